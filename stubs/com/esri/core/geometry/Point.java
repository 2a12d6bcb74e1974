/* Stand-in for the mapping SDK's point geometry: x, y and an optional z. */
package com.esri.core.geometry;

public class Point extends Geometry {
  private static final long serialVersionUID = 1L;

  private double x = Double.NaN;
  private double y = Double.NaN;
  private double z = Double.NaN;

  public Point() {
  }

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public Point(double x, double y, double z) {
    this(x, y);
    this.z = z;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }

  public void setXY(double x, double y) {
    this.x = x;
    this.y = y;
  }

  @Override
  public Type getType() {
    return Type.POINT;
  }

  @Override
  public boolean isEmpty() {
    return Double.isNaN(x) || Double.isNaN(y);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Point))
      return false;
    Point p = (Point) o;
    return Double.compare(x, p.x) == 0 && Double.compare(y, p.y) == 0 && Double.compare(z, p.z) == 0;
  }

  @Override
  public int hashCode() {
    return Double.hashCode(x) * 31 + Double.hashCode(y);
  }

  @Override
  public String toString() {
    return "Point(" + x + ", " + y + ")";
  }
}
