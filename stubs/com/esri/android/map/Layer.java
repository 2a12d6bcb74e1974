/* Stand-in for the mapping SDK's map layer: a service URL, a visibility and an opacity. */
package com.esri.android.map;

public abstract class Layer {
  private final String url;
  private volatile boolean visible = true;
  private volatile float opacity = 1;
  /** The map view the layer was added to. */
  volatile MapView map;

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

  public float getOpacity() {
    return opacity;
  }

  public void setOpacity(float opacity) {
    this.opacity = opacity;
  }
}
