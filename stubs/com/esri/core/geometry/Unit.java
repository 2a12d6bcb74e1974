/* Stand-in for the mapping SDK's units of measure: the unit names the REST API uses, metres and degrees. */
package com.esri.core.geometry;

public class Unit {

  public enum UnitType {
    ANGULAR, LINEAR
  }

  private final UnitType unitType;
  /** The size of one unit in metres (linear) or radians (angular). */
  final double conversionFactor;

  private Unit(UnitType unitType, double conversionFactor) {
    this.unitType = unitType;
    this.conversionFactor = conversionFactor;
  }

  /** The unit of a well-known id: 9001 metre, 9102 degree. */
  public static Unit create(int wkid) {
    if (wkid == 9001)
      return new Unit(UnitType.LINEAR, 1);
    if (wkid == 9102)
      return new Unit(UnitType.ANGULAR, Math.PI / 180);
    // Any id but these two throws here; the SDK knows many more units, such as 9002 for the foot.
    throw new IllegalArgumentException("Unknown unit " + wkid);
  }

  public UnitType getUnitType() {
    return unitType;
  }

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
