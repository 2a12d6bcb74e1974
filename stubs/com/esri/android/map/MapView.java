/*
 * Stand-in for the mapping SDK's map view. The real one is a renderer; this one holds its layers,
 * its spatial reference and its centre, and draws nothing of the map but a plain background.
 */
package com.esri.android.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
  private final List<Layer> layers = new ArrayList<Layer>();
  private SpatialReference spatialReference = SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE);
  private Point center = new Point();
  private LocationService locationService;
  private volatile boolean recycled;
  /** The map's drawing surface, named to the layers made on it by its handle. */
  final NativeMap nativeMap = new NativeMap();
  /** The view's size in pixels. */
  int width, height;

  static final class NativeMap {
    long getHandle() {
      return System.identityHashCode(this);
    }
  }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
  }

  public void addLayer(Layer layer) {
    layers.add(layer);
    layer.map = this;
  }

  public void removeLayer(Layer layer) {
    layers.remove(layer);
  }

  public Layer[] getLayers() {
    return layers.toArray(new Layer[0]);
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  /**
   * The animated flag is ignored and the centre moves at once, where the SDK's map view pans there
   * with an animation when it is true.
   */
  public void centerAt(Point point, boolean animated) {
    center = point;
  }

  public Point getCenter() {
    return center;
  }

  /** The screen position of a map point: the centre is the middle of the view, one map unit a pixel (no zoom). */
  public Point toScreenPoint(Point point) {
    return new Point(width / 2.0 + point.getX() - center.getX(), height / 2.0 - point.getY() + center.getY());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    width = w;
    height = h;
  }

  /** Loaded once the map knows its spatial reference, which the stand-in has from the start. */
  public boolean isLoaded() {
    return spatialReference != null;
  }

  /** The display of the device's location; its layer joins the map's layers. */
  public LocationService getLocationService() {
    if (locationService == null) {
      locationService = new LocationService(this);
      addLayer(locationService.layer);
    }
    return locationService;
  }

  /** Ends the map: the location display stops. */
  public void recycle() {
    recycled = true;
    if (locationService != null)
      locationService.shutdown();
  }

  public boolean isRecycled() {
    return recycled;
  }
}
