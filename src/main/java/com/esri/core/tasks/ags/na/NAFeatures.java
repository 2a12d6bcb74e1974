package com.esri.core.tasks.ags.na;

/**
 * Defines a collection of locations used for network analysis services. The
 * Network analysis service supports two forms of network locations. See the
 * documentation for {@link NAFeaturesAsFeature} and {@link NAFeaturesAsString}.
 */
public interface NAFeatures {
  /**
   * Returns the text sent as the locations parameter. This may be JSON or the compact point list,
   * depending on the implementation.
   */
  String toJson() throws Exception;
}
