/* Stand-in for the mapping SDK's classification definition: what a generated renderer classifies, and its colour ramp. */
package com.esri.core.internal.value;

import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

public abstract class ClassificationDefinition {
  private final String type;
  private final RampDefinition colorRamp;

  ClassificationDefinition(String type, RampDefinition colorRamp) {
    this.type = type;
    this.colorRamp = colorRamp;
  }

  /** Writes the kind's own fields into the open definition object. */
  abstract void writeFields(JsonGenerator g) throws IOException;

  /** The REST classificationDef: {"type":..,<the kind's fields>,"colorRamp":{"type":"algorithmic",..}}. */
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator g = JsonHelper.createGenerator(writer);
    g.writeStartObject();
    g.writeStringField("type", type);
    writeFields(g);
    if (colorRamp != null) {
      g.writeObjectFieldStart("colorRamp");
      g.writeStringField("type", "algorithmic");
      colorRamp.writeJson(g);
      g.writeEndObject();
    }
    g.writeEndObject();
    g.close();
    return writer.toString();
  }
}
