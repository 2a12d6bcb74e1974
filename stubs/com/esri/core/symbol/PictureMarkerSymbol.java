/* Stand-in for the mapping SDK's picture marker symbol: a drawable shown at a point. */
package com.esri.core.symbol;

import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol extends MarkerSymbol {
  private static final long serialVersionUID = 1L;

  private final transient Drawable drawable;

  public PictureMarkerSymbol(Drawable drawable) {
    this.drawable = drawable;
  }

  public Drawable getDrawable() {
    return drawable;
  }

  @Override
  public float getWidth() {
    return drawable == null ? 0 : drawable.getIntrinsicWidth();
  }

  @Override
  public float getHeight() {
    return drawable == null ? 0 : drawable.getIntrinsicHeight();
  }
}
