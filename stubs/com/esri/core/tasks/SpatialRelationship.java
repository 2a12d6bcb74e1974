/* Stand-in for the mapping SDK's spatial relationship of a query: the REST spatialRel value. */
package com.esri.core.tasks;

public enum SpatialRelationship {
  /**
   * Only INTERSECTS here; the SDK's enum also has others, such as WITHIN.
   */
  INTERSECTS("esriSpatialRelIntersects");

  private final String value;

  SpatialRelationship(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
