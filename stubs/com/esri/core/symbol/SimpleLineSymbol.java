/* Stand-in for the mapping SDK's simple line symbol: a colour, a width and a dash style. */
package com.esri.core.symbol;

public class SimpleLineSymbol extends Symbol {
  private static final long serialVersionUID = 1L;

  public enum STYLE {
    SOLID, DASH, DOT, NULL
  }

  private final int color;
  private final float width;
  private final STYLE style;

  public SimpleLineSymbol(int color, float width) {
    this(color, width, STYLE.SOLID);
  }

  public SimpleLineSymbol(int color, float width, STYLE style) {
    this.color = color;
    this.width = width;
    this.style = style;
  }

  public int getColor() {
    return color;
  }

  public float getWidth() {
    return width;
  }

  public STYLE getStyle() {
    return style;
  }
}
