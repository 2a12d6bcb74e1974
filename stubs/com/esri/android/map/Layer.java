/* Stand-in for the mapping SDK's map layer: a service URL and a visibility. */
package com.esri.android.map;

public abstract class Layer {
  private final String url;
  private volatile boolean visible = true;

  protected Layer(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
