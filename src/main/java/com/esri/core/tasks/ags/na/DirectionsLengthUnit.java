/*
 * Maps each directions length unit to the string the service uses for it. toString returns that
 * string, and get reverses the mapping.
 */
package com.esri.core.tasks.ags.na;

/** 
 * This helper class defines what length units are supported for directions.
 * 
 */
public enum DirectionsLengthUnit {
  FEET("esriNAUFeet"), KILOMETERS("esriNAUKilometers"), METERS(
      "esriNAUMeters"), MILES("esriNAUMiles"), NAUTICAL_MILES(
      "esriNAUNauticalMiles"), YARDS("esriNAUYards"), SERVER_DEFAULT("default");

  String apiName;

  DirectionsLengthUnit(String n) {
    apiName = n;
  }

  @Override
  public String toString() {
    return apiName;
  }

  public static DirectionsLengthUnit get(String n) {
    for (DirectionsLengthUnit dlu : DirectionsLengthUnit.values())
      if (dlu.apiName.equals(n))
        return dlu;

    // An unknown or null name matches no constant and gives null.
    return null;
  }
}
