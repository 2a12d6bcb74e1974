/* Stand-in for the mapping SDK's envelope geometry: an axis-aligned rectangle. */
package com.esri.core.geometry;

public class Envelope extends Geometry {
  private static final long serialVersionUID = 1L;

  private double xmin = Double.NaN;
  private double ymin = Double.NaN;
  private double xmax = Double.NaN;
  private double ymax = Double.NaN;

  public Envelope() {
  }

  /**
   * The corners are kept as given, whereas the SDK's envelope swaps a minimum that lies above its
   * maximum.
   */
  public Envelope(double xmin, double ymin, double xmax, double ymax) {
    this.xmin = xmin;
    this.ymin = ymin;
    this.xmax = xmax;
    this.ymax = ymax;
  }

  public double getXMin() {
    return xmin;
  }

  public void setXMin(double xmin) {
    this.xmin = xmin;
  }

  public double getYMin() {
    return ymin;
  }

  public void setYMin(double ymin) {
    this.ymin = ymin;
  }

  public double getXMax() {
    return xmax;
  }

  public void setXMax(double xmax) {
    this.xmax = xmax;
  }

  public double getYMax() {
    return ymax;
  }

  public void setYMax(double ymax) {
    this.ymax = ymax;
  }

  @Override
  public Type getType() {
    return Type.ENVELOPE;
  }

  @Override
  public boolean isEmpty() {
    return Double.isNaN(xmin) || Double.isNaN(ymin) || Double.isNaN(xmax) || Double.isNaN(ymax);
  }
}
