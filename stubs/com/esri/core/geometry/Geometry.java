/* Stand-in for the mapping SDK's geometry base class (com.esri.core.geometry): the members this project calls. */
package com.esri.core.geometry;

import java.io.Serializable;

public abstract class Geometry implements Serializable {
  private static final long serialVersionUID = 1L;

  public enum Type {
    POINT, MULTIPOINT, LINE, POLYLINE, POLYGON, ENVELOPE, UNKNOWN
  }

  public abstract Type getType();

  public abstract boolean isEmpty();
}
