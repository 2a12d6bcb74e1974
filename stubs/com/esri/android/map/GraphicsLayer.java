/* Stand-in for the mapping SDK's graphics layer: graphics by id, in drawing order; safe to use from any thread. */
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphicsLayer extends Layer {
  private final LinkedHashMap<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
  private final HashSet<Integer> hidden = new HashSet<Integer>();
  private int nextId = 1;

  public GraphicsLayer() {
    super(null);
  }

  /** A layer made on a map's native surface; the stand-in has none to keep. */
  public GraphicsLayer(long handle) {
    this();
  }

  public synchronized int addGraphic(Graphic graphic) {
    int id = nextId++;
    graphics.put(id, graphic);
    return id;
  }

  public synchronized Graphic getGraphic(int id) {
    return graphics.get(id);
  }

  /** The ids of the graphics, in drawing order (the last is on top). */
  public synchronized int[] getGraphicIDs() {
    int[] ids = new int[graphics.size()];
    int i = 0;
    for (Integer id : graphics.keySet())
      ids[i++] = id;
    return ids;
  }

  /** The ids of the shown point graphics within tolerance pixels of a screen position, topmost first. */
  public synchronized int[] getGraphicIDs(float x, float y, int tolerance) {
    List<Integer> hits = new ArrayList<Integer>();
    for (Map.Entry<Integer, Graphic> e : graphics.entrySet()) {
      Geometry g = e.getValue().getGeometry();
      // Only point graphics are hit here, measured to their exact position; the SDK's hit test
      // also finds lines and polygons within the tolerance.
      Point p = map == null || !(g instanceof Point) || hidden.contains(e.getKey()) ? null : map.toScreenPoint((Point) g);
      if (p != null && Math.hypot(p.getX() - x, p.getY() - y) <= tolerance)
        hits.add(0, e.getKey());
    }
    int[] ids = new int[hits.size()];
    for (int i = 0; i < ids.length; i++)
      ids[i] = hits.get(i);
    return ids;
  }

  public synchronized void setGraphicVisible(int id, boolean visible) {
    if (visible)
      hidden.remove(id);
    else
      hidden.add(id);
  }

  public synchronized void bringToFront(int id) {
    Graphic g = graphics.remove(id);
    if (g != null)
      graphics.put(id, g);
  }

  /** Replaces the attributes of a graphic, keeping its geometry and symbol. */
  public synchronized void updateGraphic(int id, Map<String, Object> attributes) {
    Graphic g = graphics.get(id);
    if (g != null)
      graphics.put(id, new Graphic(g.getGeometry(), g.getSymbol(), attributes, g.getInfoTemplate()));
  }

  public synchronized void updateGraphic(int id, Geometry geometry) {
    Graphic g = graphics.get(id);
    if (g != null)
      graphics.put(id, new Graphic(geometry, g.getSymbol(), g.getAttributes(), g.getInfoTemplate()));
  }

  public synchronized void updateGraphic(int id, Graphic graphic) {
    if (graphics.containsKey(id))
      graphics.put(id, graphic);
  }

  public void moveGraphic(int id, Point point) {
    updateGraphic(id, (Geometry) point);
  }

  public synchronized void updateGraphic(int id, Symbol symbol) {
    Graphic g = graphics.get(id);
    if (g != null)
      graphics.put(id, new Graphic(g.getGeometry(), symbol, g.getAttributes(), g.getInfoTemplate()));
  }

  public synchronized void removeGraphic(int id) {
    graphics.remove(id);
  }

  public synchronized void removeAll() {
    graphics.clear();
  }

  /** Frees the layer's graphics. */
  public void recycle() {
    removeAll();
  }

  public synchronized int getNumberOfGraphics() {
    return graphics.size();
  }

  public synchronized List<Graphic> getGraphics() {
    return new ArrayList<Graphic>(graphics.values());
  }
}
