/* Stand-in for the mapping SDK's kind of a directions string; toString gives the REST name. */
package com.esri.core.tasks.ags.na;

public enum DirectionsStringType {
  GENERAL("esriDSTGeneral"),
  DEPART("esriDSTDepart"),
  ARRIVE("esriDSTArrive"),
  LENGTH("esriDSTLength"),
  TIME("esriDSTTime"),
  SUMMARY("esriDSTSummary"),
  TIME_WINDOW("esriDSTTimeWindow"),
  VIOLATION_TIME("esriDSTViolationTime"),
  WAIT_TIME("esriDSTWaitTime"),
  SERVICE_TIME("esriDSTServiceTime"),
  ESTIMATED_ARRIVAL_TIME("esriDSTEstimatedArrivalTime"),
  CUMULATIVE_LENGTH("esriDSTCumulativeLength"),
  STREET_NAME("esriDSTStreetName"),
  ALT_NAME("esriDSTAltName"),
  BRANCH("esriDSTBranch"),
  TOWARD("esriDSTToward"),
  CROSS_STREET("esriDSTCrossStreet"),
  EXIT("esriDSTExit");

  private final String name;

  DirectionsStringType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  /** The value of a REST name, or null for a name that is not one. */
  public static DirectionsStringType get(String name) {
    for (DirectionsStringType v : values())
      if (v.name.equals(name))
        return v;
    return null;
  }
}
