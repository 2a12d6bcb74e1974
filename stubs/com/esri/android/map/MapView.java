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

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
  }

  public void addLayer(Layer layer) {
    layers.add(layer);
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

  public void centerAt(Point point, boolean animated) {
    center = point;
  }

  public Point getCenter() {
    return center;
  }
}
