/* Stand-in for the mapping SDK's geometry engine: projection between WGS84 and Web Mercator. */
package com.esri.core.geometry;

public class GeometryEngine {
  private static final double EARTH_RADIUS = 6378137.0;

  private GeometryEngine() {
  }

  /** Projects a WGS84 longitude (x) and latitude (y) to the given spatial reference. */
  public static Point project(double x, double y, SpatialReference sr) {
    if (sr == null || !sr.isWebMercator())
      return new Point(x, y);
    double mx = Math.toRadians(x) * EARTH_RADIUS;
    double my = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(y) / 2)) * EARTH_RADIUS;
    return new Point(mx, my);
  }
}
