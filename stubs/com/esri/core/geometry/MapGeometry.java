/* Stand-in for the mapping SDK's geometry paired with its spatial reference, as read from JSON. */
package com.esri.core.geometry;

public class MapGeometry {
  private final Geometry geometry;
  private final SpatialReference spatialReference;

  public MapGeometry(Geometry geometry, SpatialReference spatialReference) {
    this.geometry = geometry;
    this.spatialReference = spatialReference;
  }

  public Geometry getGeometry() {
    return geometry;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }
}
