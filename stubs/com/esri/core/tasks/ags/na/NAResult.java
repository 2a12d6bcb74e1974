/* Stand-in for the mapping SDK's network analysis result: the barriers and messages every solve returns. */
package com.esri.core.tasks.ags.na;

import com.esri.core.map.FeatureSet;

import java.util.List;
import java.util.Objects;

public abstract class NAResult {
  FeatureSet pointBarriers;
  FeatureSet polylineBarriers;
  FeatureSet polygonBarriers;
  List<NAMessage> messages;

  public FeatureSet getPointBarriers() {
    return pointBarriers;
  }

  public FeatureSet getPolylineBarriers() {
    return polylineBarriers;
  }

  public FeatureSet getPolygonBarriers() {
    return polygonBarriers;
  }

  public List<NAMessage> getMessages() {
    return messages;
  }

  @Override
  public int hashCode() {
    return Objects.hash(pointBarriers, polylineBarriers, polygonBarriers, messages);
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof NAResult))
      return false;
    NAResult other = (NAResult) obj;
    return Objects.equals(pointBarriers, other.pointBarriers) && Objects.equals(polylineBarriers, other.polylineBarriers)
        && Objects.equals(polygonBarriers, other.polygonBarriers) && Objects.equals(messages, other.messages);
  }
}
