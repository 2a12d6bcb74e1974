/* Stand-in for the mapping SDK's geometry engine: projection from WGS84 to Web Mercator, buffers of points, geometry JSON. */
package com.esri.core.geometry;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GeometryEngine {
  private static final double EARTH_RADIUS = 6378137.0;
  private static final JsonFactory JSON = new JsonFactory();

  private GeometryEngine() {
  }

  /** Projects a WGS84 longitude (x) and latitude (y) to the given spatial reference. */
  public static Point project(double x, double y, SpatialReference sr) {
    // Only Web Mercator is projected, and any other reference gets the degrees back unchanged,
    // whereas the SDK projects to the reference it is given.
    if (sr == null || !sr.isWebMercator())
      return new Point(x, y);
    double mx = Math.toRadians(x) * EARTH_RADIUS;
    double my = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(y) / 2)) * EARTH_RADIUS;
    return new Point(mx, my);
  }

  /** Projects a point or an envelope from WGS84 to the second reference; one already there is kept. */
  public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
    if (from != null && from.equals(to))
      return geometry;
    // The source is taken as WGS84 whatever from is, and only points and envelopes are handled,
    // any other geometry failing the cast, whereas the SDK projects any geometry between two
    // references.
    if (geometry instanceof Point)
      return project(((Point) geometry).getX(), ((Point) geometry).getY(), to);
    Envelope e = (Envelope) geometry;
    Point min = project(e.getXMin(), e.getYMin(), to);
    Point max = project(e.getXMax(), e.getYMax(), to);
    return new Envelope(min.getX(), min.getY(), max.getX(), max.getY());
  }

  /** The circle (36 vertices) of the points within the distance, given in unit, of a point in sr (same kind of unit). */
  public static Polygon buffer(Geometry geometry, SpatialReference sr, double distance, Unit unit) {
    double r = distance * unit.conversionFactor / sr.getUnit().conversionFactor;
    // Only a point is buffered, any other geometry failing the cast, whereas the SDK buffers any
    // geometry.
    Point c = (Point) geometry;
    Polygon circle = new Polygon();
    circle.startPath(c.getX() + r, c.getY());
    for (int i = 1; i < 36; i++)
      circle.lineTo(c.getX() + r * Math.cos(i * Math.PI / 18), c.getY() + r * Math.sin(i * Math.PI / 18));
    return circle;
  }

  /**
   * Reads a geometry object (point, envelope, polyline or polygon, told apart by its keys) and its
   * spatial reference. The parser is at the object's START_OBJECT, or fresh, and is left on the
   * matching END_OBJECT.
   */
  public static MapGeometry jsonToGeometry(JsonParser parser) throws IOException {
    if (parser.getCurrentToken() == null)
      parser.nextToken();
    double[] xy = { Double.NaN, Double.NaN, Double.NaN };
    double[] box = new double[4];
    String[] boxKeys = { "xmin", "ymin", "xmax", "ymax" };
    boolean isPoint = false, isBox = false;
    MultiPath multiPath = null;
    SpatialReference sr = null;
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      JsonToken value = parser.nextToken();
      int coord = "x".equals(name) ? 0 : "y".equals(name) ? 1 : "z".equals(name) ? 2 : -1;
      int corner = indexOf(boxKeys, name);
      if (coord >= 0) {
        isPoint = true;
        xy[coord] = value == JsonToken.VALUE_NULL ? Double.NaN : parser.getValueAsDouble(Double.NaN);
      } else if (corner >= 0) {
        isBox = true;
        box[corner] = parser.getDoubleValue();
      } else if ("paths".equals(name) || "rings".equals(name)) {
        multiPath = "paths".equals(name) ? new Polyline() : new Polygon();
        readPaths(parser, multiPath);
      } else if ("spatialReference".equals(name)) {
        sr = SpatialReference.fromJson(parser);
      } else {
        parser.skipChildren();
      }
    }
    Geometry geometry = multiPath != null ? multiPath
        : isBox ? new Envelope(box[0], box[1], box[2], box[3])
        : isPoint ? new Point(xy[0], xy[1], xy[2]) : null;
    return new MapGeometry(geometry, sr);
  }

  private static int indexOf(String[] names, String name) {
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(name))
        return i;
    return -1;
  }

  private static void readPaths(JsonParser parser, MultiPath multiPath) throws IOException {
    while (parser.nextToken() == JsonToken.START_ARRAY) {
      boolean first = true;
      while (parser.nextToken() == JsonToken.START_ARRAY) {
        List<Double> c = new ArrayList<Double>();
        while (parser.nextToken() != JsonToken.END_ARRAY)
          c.add(parser.getDoubleValue());
        Point p = c.size() > 2 ? new Point(c.get(0), c.get(1), c.get(2)) : new Point(c.get(0), c.get(1));
        if (first)
          multiPath.startPath(p);
        else
          multiPath.lineTo(p);
        first = false;
      }
    }
  }

  /** Writes a geometry as REST JSON, with the spatial reference when one is given. */
  public static String geometryToJson(SpatialReference sr, Geometry geometry) {
    try {
      StringWriter writer = new StringWriter();
      JsonGenerator g = JSON.createJsonGenerator(writer);
      g.writeStartObject();
      if (geometry instanceof Point) {
        Point p = (Point) geometry;
        if (p.isEmpty()) {
          g.writeNullField("x");
        } else {
          g.writeNumberField("x", p.getX());
          g.writeNumberField("y", p.getY());
          if (!Double.isNaN(p.getZ()))
            g.writeNumberField("z", p.getZ());
        }
      } else if (geometry instanceof Envelope) {
        Envelope e = (Envelope) geometry;
        g.writeNumberField("xmin", e.getXMin());
        g.writeNumberField("ymin", e.getYMin());
        g.writeNumberField("xmax", e.getXMax());
        g.writeNumberField("ymax", e.getYMax());
      } else if (geometry instanceof MultiPath) {
        MultiPath m = (MultiPath) geometry;
        // Rings are written with their stored points only, whereas the SDK closes each ring by
        // repeating its first point.
        g.writeArrayFieldStart(geometry instanceof Polygon ? "rings" : "paths");
        for (int path = 0; path < m.getPathCount(); path++) {
          g.writeStartArray();
          int start = m.getPathStart(path);
          for (int i = start; i < start + m.getPathSize(path); i++) {
            Point p = m.getPoint(i);
            g.writeStartArray();
            g.writeNumber(p.getX());
            g.writeNumber(p.getY());
            if (!Double.isNaN(p.getZ()))
              g.writeNumber(p.getZ());
            g.writeEndArray();
          }
          g.writeEndArray();
        }
        g.writeEndArray();
      }
      if (sr != null) {
        g.writeObjectFieldStart("spatialReference");
        if (sr.getText() != null)
          g.writeStringField("wkt", sr.getText());
        else
          g.writeNumberField("wkid", sr.getID());
        g.writeEndObject();
      }
      g.writeEndObject();
      g.close();
      return writer.toString();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
