/* Stand-in for the mapping SDK's JSON helpers (JsonUtil is the same class under another name). */
package com.esri.core.internal.util;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.Renderer;

import java.io.IOException;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The start checks all mean one thing: step onto the first token of a fresh parser, then tell
 * whether it is at the start of an object.
 */
public class JsonHelper {
  private static final JsonFactory JSON = new JsonFactory();
  private static final Geometry.Type[] TYPES = { Geometry.Type.POINT, Geometry.Type.MULTIPOINT,
      Geometry.Type.POLYLINE, Geometry.Type.POLYGON, Geometry.Type.ENVELOPE };
  private static final String[] TYPE_NAMES = { "esriGeometryPoint", "esriGeometryMultipoint",
      "esriGeometryPolyline", "esriGeometryPolygon", "esriGeometryEnvelope" };

  public static JsonGenerator createGenerator(Writer writer) throws IOException {
    return JSON.createJsonGenerator(writer);
  }

  public static JsonGenerator createJsonGenerator(Writer writer) throws IOException {
    return createGenerator(writer);
  }

  public static boolean isObjectStart(JsonParser parser) throws IOException {
    if (parser.getCurrentToken() == null)
      parser.nextToken();
    return parser.getCurrentToken() == JsonToken.START_OBJECT;
  }

  public static boolean checkObjectStart(JsonParser parser) throws IOException {
    return isObjectStart(parser);
  }

  public static boolean isStartObject(JsonParser parser) throws IOException {
    return isObjectStart(parser);
  }

  public static boolean isValidResponse(JsonParser parser) throws IOException {
    return isObjectStart(parser);
  }

  /** Writes an ARGB colour as the REST [r, g, b, a] array. */
  public static void writeColor(JsonGenerator g, String name, int argb) throws IOException {
    g.writeArrayFieldStart(name);
    g.writeNumber((argb >> 16) & 0xFF);
    g.writeNumber((argb >> 8) & 0xFF);
    g.writeNumber(argb & 0xFF);
    g.writeNumber((argb >>> 24) & 0xFF);
    g.writeEndArray();
  }

  public static MapGeometry readMapGeometry(JsonParser parser) throws IOException {
    return GeometryEngine.jsonToGeometry(parser);
  }

  /** The type of a REST geometry type name such as "esriGeometryPoint"; null for another name. */
  public static Geometry.Type parseGeometryType(String name) {
    for (int i = 0; i < TYPE_NAMES.length; i++)
      if (TYPE_NAMES[i].equals(name))
        return TYPES[i];
    return null;
  }

  public static String toJsonGeometryType(Geometry.Type type) {
    for (int i = 0; i < TYPES.length; i++)
      if (TYPES[i] == type)
        return TYPE_NAMES[i];
    return null;
  }

  /** Reads a feature {"attributes":{..},"geometry":{..}} from its START_OBJECT to its END_OBJECT. */
  public static Graphic parseGraphic(JsonParser parser) throws IOException {
    Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    Geometry geometry = null;
    if (isObjectStart(parser)) {
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String name = parser.getCurrentName();
        JsonToken value = parser.nextToken();
        if ("geometry".equals(name) && value == JsonToken.START_OBJECT) {
          geometry = GeometryEngine.jsonToGeometry(parser).getGeometry();
        } else if ("attributes".equals(name) && value == JsonToken.START_OBJECT) {
          while (parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            attributes.put(key, readValue(parser, parser.nextToken()));
          }
        } else {
          parser.skipChildren();
        }
      }
    }
    return new Graphic(geometry, null, attributes, null);
  }

  /** Reads a service's renderer JSON (class breaks or unique values). */
  public static Renderer<?> parseRenderer(JsonParser parser) throws IOException {
    return Renderer.fromJson(parser);
  }

  /** A scalar value: whole numbers as Integer (Long when larger), others as Double, String, Boolean. */
  private static Object readValue(JsonParser parser, JsonToken token) throws IOException {
    switch (token) {
    case VALUE_NUMBER_INT:
      return parser.getNumberValue();
    case VALUE_NUMBER_FLOAT:
      return parser.getDoubleValue();
    case VALUE_TRUE:
    case VALUE_FALSE:
      return parser.getBooleanValue();
    case VALUE_STRING:
      return parser.getText();
    default:
      parser.skipChildren();
      return null;
    }
  }
}
