/* Stand-in for the mapping SDK's map request parameters base: a spatial reference as its id, or its JSON. */
package com.esri.core.internal.tasks.requests;

import com.esri.core.geometry.SpatialReference;

public abstract class MapRequestParameters extends ExportParams {
  private static final long serialVersionUID = 1L;

  public boolean isSpatialReferenceStringSupported() {
    return isJsonSpatialReferenceSupported();
  }

  public boolean isSpatialReferenceStringEnabled() {
    return isJsonSpatialReferenceEnabled();
  }

  /** The well-known id of a reference that has one, else its JSON; null for none. */
  public String spatialReferenceToString(SpatialReference sr) {
    return sr != null && sr.getText() == null ? Integer.toString(sr.getID()) : spatialReferenceToJson(sr);
  }
}
