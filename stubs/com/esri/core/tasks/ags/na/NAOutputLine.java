/* Stand-in for the mapping SDK's network analysis output line type; toString gives the REST name. */
package com.esri.core.tasks.ags.na;

public enum NAOutputLine {
  NONE("esriNAOutputLineNone"),
  STRAIGHT("esriNAOutputLineStraight"),
  TRUE_SHAPE("esriNAOutputLineTrueShape"),
  TRUE_SHAPE_WITH_MEASURE("esriNAOutputLineTrueShapeWithMeasure"),
  SERVER_DEFAULT("default");

  private final String name;

  NAOutputLine(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }

  /** The value of a REST name, or null for a name that is not one. */
  public static NAOutputLine get(String name) {
    for (NAOutputLine v : values())
      if (v.name.equals(name))
        return v;
    return null;
  }
}
