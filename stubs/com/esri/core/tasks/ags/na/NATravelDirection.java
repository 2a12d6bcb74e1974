/* Stand-in for the mapping SDK's travel direction relative to the facilities; toString gives the REST name. */
package com.esri.core.tasks.ags.na;

public enum NATravelDirection {
  FROM_FACILITY("esriNATravelDirectionFromFacility"),
  TO_FACILITY("esriNATravelDirectionToFacility"),
  SERVER_DEFAULT("default");

  private final String name;

  NATravelDirection(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  /** The value of a REST name, or null for a name that is not one. */
  public static NATravelDirection get(String name) {
    for (NATravelDirection v : values())
      if (v.name.equals(name))
        return v;
    return null;
  }
}
