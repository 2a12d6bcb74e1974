/* Stand-in for the mapping SDK's dynamic layer definition: a layer id, its source and a definition expression. */
package com.esri.core.internal.value;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

public class LayerDefinition {
  private final int id;
  private final LayerSource source;
  private String definitionExpression;

  public LayerDefinition(int id, LayerSource source) {
    this.id = id;
    this.source = source;
  }

  public void setDefinitionExpression(String definitionExpression) {
    this.definitionExpression = definitionExpression;
  }

  /** {"id":n,"source":{..}[,"definitionExpression":".."]} */
  public String toJson() throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator g = JsonHelper.createGenerator(writer);
    g.writeStartObject();
    g.writeNumberField("id", id);
    g.writeFieldName("source");
    g.writeRawValue(source.toJson());
    if (definitionExpression != null)
      g.writeStringField("definitionExpression", definitionExpression);
    g.writeEndObject();
    g.close();
    return writer.toString();
  }
}
