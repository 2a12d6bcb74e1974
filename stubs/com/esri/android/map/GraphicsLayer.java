/* Stand-in for the mapping SDK's graphics layer: graphics by id, in drawing order; safe to use from any thread. */
package com.esri.android.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GraphicsLayer extends Layer {
  private final LinkedHashMap<Integer, Graphic> graphics = new LinkedHashMap<Integer, Graphic>();
  private int nextId = 1;

  public GraphicsLayer() {
    super(null);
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

  public synchronized int getNumberOfGraphics() {
    return graphics.size();
  }

  public synchronized List<Graphic> getGraphics() {
    return new ArrayList<Graphic>(graphics.values());
  }
}
