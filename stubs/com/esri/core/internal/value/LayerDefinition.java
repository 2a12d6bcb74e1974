/* Stand-in for the mapping SDK's dynamic layer definition: a layer id drawn from a source. */
package com.esri.core.internal.value;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

public class LayerDefinition {
  private final int id;
  private final LayerSource source;

  public LayerDefinition(int id, LayerSource source) {
    this.id = id;
    this.source = source;
  }

  /** {"id":n,"source":{..}} */
  public String toJson() throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator g = JsonHelper.createGenerator(writer);
    g.writeStartObject();
    g.writeNumberField("id", id);
    g.writeFieldName("source");
    g.writeRawValue(source.toJson());
    g.writeEndObject();
    g.close();
    return writer.toString();
  }
}
