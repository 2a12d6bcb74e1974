/* Stand-in for the mapping SDK's text symbol: a text of a size. */
package com.esri.core.symbol;

public class TextSymbol extends Symbol {
  private static final long serialVersionUID = 1L;

  private final float size;
  private final String text;

  public TextSymbol(float size, String text) {
    this.size = size;
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public float getSize() {
    return size;
  }
}
