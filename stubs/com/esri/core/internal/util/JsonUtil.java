/* Stand-in for the mapping SDK's JSON utilities: JsonHelper under another name, and graphics to JSON. */
package com.esri.core.internal.util;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Graphic;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Date;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class JsonUtil extends JsonHelper {

  public static boolean isValidObject(JsonParser parser) throws IOException {
    return isObjectStart(parser);
  }

  public static String graphicToJson(Graphic graphic, SpatialReference sr) throws IOException {
    return graphicToJson(graphic, sr, true);
  }

  /** {"geometry":{..},"attributes":{..}}; the geometry is left out when asked or when there is none. */
  public static String graphicToJson(Graphic graphic, SpatialReference sr, boolean includeGeometry)
      throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator g = createGenerator(writer);
    g.writeStartObject();
    if (includeGeometry && graphic.getGeometry() != null) {
      g.writeFieldName("geometry");
      g.writeRawValue(GeometryEngine.geometryToJson(sr, graphic.getGeometry()));
    }
    g.writeObjectFieldStart("attributes");
    for (Map.Entry<String, Object> e : graphic.getAttributes().entrySet()) {
      Object v = e.getValue();
      g.writeFieldName(e.getKey());
      if (v == null)
        g.writeNull();
      else if (v instanceof Integer || v instanceof Long || v instanceof Short)
        g.writeNumber(((Number) v).longValue());
      else if (v instanceof Number)
        g.writeNumber(((Number) v).doubleValue());
      else if (v instanceof Boolean)
        g.writeBoolean((Boolean) v);
      else if (v instanceof Date)
        g.writeNumber(((Date) v).getTime());
      else
        g.writeString(v.toString());
    }
    g.writeEndObject();
    g.writeEndObject();
    g.close();
    return writer.toString();
  }
}
