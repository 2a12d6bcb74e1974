/* Stand-in for the mapping SDK's service area output polygon type; toString gives the REST name. */
package com.esri.core.tasks.ags.na;

public enum NAOutputPolygon {
  NONE("esriNAOutputPolygonNone"),
  SIMPLIFIED("esriNAOutputPolygonSimplified"),
  DETAILED("esriNAOutputPolygonDetailed"),
  SERVER_DEFAULT("default");

  private final String name;

  NAOutputPolygon(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  /** The value of a REST name, or null for a name that is not one. */
  public static NAOutputPolygon get(String name) {
    for (NAOutputPolygon v : values())
      if (v.name.equals(name))
        return v;
    return null;
  }
}
