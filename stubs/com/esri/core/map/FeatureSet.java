/* Stand-in for the mapping SDK's feature set: graphics, their spatial reference and fields, read from REST JSON. */
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureSet implements Serializable {
  private static final long serialVersionUID = 1L;

  private Graphic[] graphics = new Graphic[0];
  private SpatialReference spatialReference;
  private List<Field> fields;
  Geometry.Type geometryType;

  public Graphic[] getGraphics() {
    return graphics;
  }

  public void setGraphics(Graphic[] graphics) {
    this.graphics = graphics;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  public void setSpatialReference(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }

  public Geometry.Type getGeometryType() {
    return geometryType;
  }

  public List<Field> getFields() {
    return fields;
  }

  public void setFields(List<Field> fields) {
    this.fields = fields;
  }

  /** As fromJson(parser, layerId); the flag asks for nothing more here. */
  public static FeatureSet fromJson(JsonParser parser, boolean flag, int layerId) throws IOException {
    return fromJson(parser, layerId);
  }

  /**
   * Reads {"spatialReference":..,"fields":[..],"features":[..]} from its START_OBJECT (or a fresh
   * parser) to its END_OBJECT; other keys are skipped. Nothing here depends on the layer id.
   */
  public static FeatureSet fromJson(JsonParser parser, int layerId) throws IOException {
    FeatureSet set = new FeatureSet();
    if (!JsonHelper.isObjectStart(parser)) {
      parser.skipChildren();
      return set;
    }
    List<Graphic> graphics = new ArrayList<Graphic>();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      JsonToken value = parser.nextToken();
      if ("spatialReference".equals(name)) {
        set.spatialReference = SpatialReference.fromJson(parser);
      } else if ("fields".equals(name) && value == JsonToken.START_ARRAY) {
        set.fields = new ArrayList<Field>();
        while (parser.nextToken() != JsonToken.END_ARRAY)
          set.fields.add(Field.fromJson(parser));
      } else if ("features".equals(name) && value == JsonToken.START_ARRAY) {
        while (parser.nextToken() != JsonToken.END_ARRAY)
          graphics.add(JsonHelper.parseGraphic(parser));
      } else {
        parser.skipChildren();
      }
    }
    set.graphics = graphics.toArray(new Graphic[0]);
    return set;
  }
}
