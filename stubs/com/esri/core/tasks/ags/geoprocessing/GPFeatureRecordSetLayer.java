/* Stand-in for the mapping SDK's geoprocessing feature set: a named set of graphics. */
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GPFeatureRecordSetLayer extends GPParameter {
  private final List<Graphic> graphics = new ArrayList<Graphic>();

  public GPFeatureRecordSetLayer(String paramName) {
    super(paramName);
  }

  public List<Graphic> getGraphics() {
    return graphics;
  }

  public void addGraphic(Graphic graphic) {
    graphics.add(graphic);
  }

  /** The features (a task's input) with their geometry and attributes. */
  @Override
  String toJson() throws IOException {
    StringBuilder features = new StringBuilder();
    for (Graphic g : graphics)
      features.append(features.length() == 0 ? "" : ",").append(JsonUtil.graphicToJson(g, null));
    // In this stub the JSON holds only the features array, each graphic written with no spatial
    // reference; the SDK class also has a geometry type and a spatial reference that can be set.
    return "{\"features\":[" + features + "]}";
  }

  /** One result of a task, {"paramName":..,"value":{feature set}}, from its START_OBJECT. */
  static GPFeatureRecordSetLayer fromJson(JsonParser parser) throws IOException {
    String paramName = null;
    FeatureSet value = new FeatureSet();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      parser.nextToken();
      if ("paramName".equals(name))
        paramName = parser.getText();
      else if ("value".equals(name))
        value = FeatureSet.fromJson(parser, -1);
      else
        parser.skipChildren();
    }
    GPFeatureRecordSetLayer layer = new GPFeatureRecordSetLayer(paramName);
    if (value.getGraphics() != null)
      layer.graphics.addAll(Arrays.asList(value.getGraphics()));
    return layer;
  }
}
