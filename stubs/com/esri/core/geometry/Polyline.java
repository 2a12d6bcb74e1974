/* Stand-in for the mapping SDK's polyline geometry. */
package com.esri.core.geometry;

public class Polyline extends MultiPath {
  private static final long serialVersionUID = 1L;

  @Override
  public Type getType() {
    return Type.POLYLINE;
  }
}
