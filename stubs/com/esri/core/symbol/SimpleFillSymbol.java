/* Stand-in for the mapping SDK's simple fill symbol: a fill colour and an outline. */
package com.esri.core.symbol;

public class SimpleFillSymbol extends Symbol {
  private static final long serialVersionUID = 1L;

  private final int color;
  private SimpleLineSymbol outline;

  public SimpleFillSymbol(int color) {
    this.color = color;
  }

  public void setOutline(SimpleLineSymbol outline) {
    this.outline = outline;
  }
}
