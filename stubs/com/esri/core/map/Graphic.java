/* Stand-in for the mapping SDK's graphic: a geometry, its symbol, its attributes and popup template. */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Graphic implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Geometry geometry;
  private final Symbol symbol;
  private final InfoTemplate infoTemplate;
  protected Map<String, Object> attributes = new HashMap<String, Object>();

  public Graphic(Geometry geometry, Symbol symbol) {
    this(geometry, symbol, null, null);
  }

  public Graphic(Geometry geometry, Symbol symbol, Map<String, Object> attributes, InfoTemplate infoTemplate) {
    this.geometry = geometry;
    this.symbol = symbol;
    this.infoTemplate = infoTemplate;
    if (attributes != null)
      this.attributes.putAll(attributes);
  }

  public Geometry getGeometry() {
    return geometry;
  }

  public Symbol getSymbol() {
    return symbol;
  }

  public InfoTemplate getInfoTemplate() {
    return infoTemplate;
  }

  public Map<String, Object> getAttributes() {
    return attributes;
  }

  public Object getAttributeValue(String name) {
    return attributes.get(name);
  }
}
