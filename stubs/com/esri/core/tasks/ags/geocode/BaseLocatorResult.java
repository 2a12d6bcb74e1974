/* Stand-in for the mapping SDK's locator result base: the location found and its spatial reference. */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

public class BaseLocatorResult {
  protected Point location;
  protected SpatialReference spatialReference;

  public Point getLocation() {
    return location;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  public void setSpatialreference(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }
}
