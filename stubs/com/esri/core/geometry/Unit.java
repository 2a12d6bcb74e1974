/* Stand-in for the mapping SDK's units of measure: the unit names the REST API uses. */
package com.esri.core.geometry;

public class Unit {

  /** Units by their REST names; toString gives the name that goes on the wire. */
  public enum EsriUnit {
    UNKNOWN("esriUnknownUnits"), INCHES("esriInches"), POINTS("esriPoints"), FEET("esriFeet"),
    YARDS("esriYards"), MILES("esriMiles"), NAUTICAL_MILES("esriNauticalMiles"),
    MILLIMETERS("esriMillimeters"), CENTIMETERS("esriCentimeters"), DECIMETERS("esriDecimeters"),
    METERS("esriMeters"), KILOMETERS("esriKilometers"), DECIMAL_DEGREES("esriDecimalDegrees");

    private final String name;

    EsriUnit(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      return name;
    }

    /** The unit of a REST name, or null for a name that is not one. */
    public static EsriUnit get(String name) {
      for (EsriUnit u : values())
        if (u.name.equals(name))
          return u;
      return null;
    }
  }
}
