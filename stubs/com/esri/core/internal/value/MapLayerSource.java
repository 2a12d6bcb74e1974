/* Stand-in for the mapping SDK's map layer source: a dynamic layer drawn from a layer of the map service. */
package com.esri.core.internal.value;

public class MapLayerSource extends LayerSource {
  private final int mapLayerId;

  public MapLayerSource(int mapLayerId) {
    this.mapLayerId = mapLayerId;
    setLayerType(LayerType.MAPLAYER);
  }

  /** {"type":"mapLayer","mapLayerId":n} */
  @Override
  public String toJson() {
    return "{\"type\":\"" + getLayerType() + "\",\"mapLayerId\":" + mapLayerId + "}";
  }
}
