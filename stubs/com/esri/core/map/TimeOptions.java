/* Stand-in for the mapping SDK's layer time options: whether a layer is drawn by time, and cumulatively. */
package com.esri.core.map;

public class TimeOptions {
  private final boolean useTime;
  private final boolean timeDataCumulative;

  public TimeOptions(boolean useTime, boolean timeDataCumulative) {
    this.useTime = useTime;
    this.timeDataCumulative = timeDataCumulative;
  }

  /** {"useTime":..,"timeDataCumulative":..} */
  public String toJson() {
    return "{\"useTime\":" + useTime + ",\"timeDataCumulative\":" + timeDataCumulative + "}";
  }
}
