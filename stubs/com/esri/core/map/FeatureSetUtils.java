/* Stand-in for the mapping SDK's feature set helpers: gives a feature set the geometry type its service names. */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;

public class FeatureSetUtils {

  public static void applyGeometryType(FeatureSet featureSet, Geometry.Type type) {
    featureSet.geometryType = type;
  }
}
