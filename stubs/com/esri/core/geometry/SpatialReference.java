/* Stand-in for the mapping SDK's spatial reference: a well-known id (or text). */
package com.esri.core.geometry;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class SpatialReference implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final int WKID_WGS84 = 4326;
  public static final int WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE = 102100;

  private final int id;
  private final String text;

  private SpatialReference(int id, String text) {
    this.id = id;
    this.text = text;
  }

  public static SpatialReference create(int wkid) {
    return new SpatialReference(wkid, null);
  }

  public static SpatialReference create(String wkt) {
    return new SpatialReference(0, wkt);
  }

  /**
   * Reads {"wkid":..,"latestWkid":..} or {"wkt":..} from the parser at its START_OBJECT and leaves
   * it on the matching END_OBJECT; null when it holds neither.
   */
  public static SpatialReference fromJson(JsonParser parser) throws IOException {
    if (parser.getCurrentToken() == null)
      parser.nextToken();
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      parser.skipChildren();
      return null;
    }
    int wkid = 0;
    String wkt = null;
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      parser.nextToken();
      if ("wkid".equals(name))
        wkid = parser.getIntValue();
      else if ("wkt".equals(name))
        wkt = parser.getText();
      else
        parser.skipChildren();
    }
    return wkid != 0 ? create(wkid) : wkt != null ? create(wkt) : null;
  }

  public int getID() {
    return id;
  }

  /** The latest id of a well-known id: 102100 and 102113 are 3857 now. */
  public int getLatestID() {
    return isWebMercator() ? 3857 : id;
  }

  /** Degrees for a geographic reference (ids 4000 to 4999, or GEOGCS text), else metres. */
  public Unit getUnit() {
    // A projected reference in feet still gets metres here; the SDK gives each reference its own
    // unit.
    boolean geographic = text != null ? text.startsWith("GEOGCS") : id >= 4000 && id < 5000;
    return Unit.create(geographic ? 9102 : 9001);
  }

  public String getText() {
    return text;
  }

  boolean isWebMercator() {
    return id == 102100 || id == 102113 || id == 3857 || id == 900913;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SpatialReference))
      return false;
    SpatialReference sr = (SpatialReference) o;
    return getLatestID() == sr.getLatestID() && (text == null ? sr.text == null : text.equals(sr.text));
  }

  @Override
  public int hashCode() {
    return getLatestID() * 31 + (text == null ? 0 : text.hashCode());
  }

  @Override
  public String toString() {
    return text != null ? text : String.valueOf(id);
  }
}
