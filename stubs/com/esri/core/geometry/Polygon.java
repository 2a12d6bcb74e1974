/* Stand-in for the mapping SDK's polygon geometry: its rings are the paths. */
package com.esri.core.geometry;

public class Polygon extends MultiPath {
  private static final long serialVersionUID = 1L;

  @Override
  public Type getType() {
    return Type.POLYGON;
  }
}
