/* Stand-in for the mapping SDK's use of the time of day; toString gives the REST name. */
package com.esri.core.tasks.ags.na;

public enum NATimeOfDayUsage {
  START_TIME("esriNATimeOfDayUseAsStartTime"),
  END_TIME("esriNATimeOfDayUseAsEndTime"),
  SERVER_DEFAULT("default");

  private final String name;

  NATimeOfDayUsage(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  /** The value of a REST name, or null for a name that is not one. */
  public static NATimeOfDayUsage get(String name) {
    for (NATimeOfDayUsage v : values())
      if (v.name.equals(name))
        return v;
    return null;
  }
}
