/* Stand-in for the mapping SDK's marker symbol: a symbol of a size. */
package com.esri.core.symbol;

public abstract class MarkerSymbol extends Symbol {
  private static final long serialVersionUID = 1L;

  public abstract float getWidth();

  public abstract float getHeight();
}
