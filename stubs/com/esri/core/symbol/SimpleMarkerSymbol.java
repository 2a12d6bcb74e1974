/* Stand-in for the mapping SDK's simple marker symbol: a colour, a size and a shape. */
package com.esri.core.symbol;

public class SimpleMarkerSymbol extends MarkerSymbol {
  private static final long serialVersionUID = 1L;

  public enum STYLE {
    CIRCLE, CROSS, DIAMOND, SQUARE, X
  }

  private final int color;
  private final int size;
  private final STYLE style;

  public SimpleMarkerSymbol(int color, int size, STYLE style) {
    this.color = color;
    this.size = size;
    this.style = style;
  }

  public int getColor() {
    return color;
  }

  public STYLE getStyle() {
    return style;
  }

  @Override
  public float getWidth() {
    return size;
  }

  @Override
  public float getHeight() {
    return size;
  }
}
