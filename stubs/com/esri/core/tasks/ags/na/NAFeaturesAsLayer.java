/* Stand-in for the mapping SDK's network analysis input taken from a layer of the service, by name. */
package com.esri.core.tasks.ags.na;

import com.esri.core.internal.util.JsonHelper;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

public class NAFeaturesAsLayer implements NAFeatures {
  private String layerName;

  public NAFeaturesAsLayer(String layerName) {
    this.layerName = layerName;
  }

  public String getLayerName() {
    return layerName;
  }

  public void setLayerName(String layerName) {
    this.layerName = layerName;
  }

  @Override
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator g = JsonHelper.createGenerator(writer);
    g.writeStartObject();
    g.writeStringField("type", "layer");
    g.writeStringField("layerName", layerName);
    g.writeEndObject();
    g.close();
    return writer.toString();
  }
}
