/* Stand-in for the mapping SDK's unique value definition: one class for each distinct value of up to three fields. */
package com.esri.core.internal.value;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;

public class UniqueValueDefinition extends ClassificationDefinition {
  private final String[] fields;

  public UniqueValueDefinition(String[] fields, RampDefinition colorRamp) {
    super("uniqueValueDef", colorRamp);
    this.fields = fields;
  }

  /** The fields, and "," between their values in a class's value. */
  @Override
  void writeFields(JsonGenerator g) throws IOException {
    g.writeArrayFieldStart("uniqueValueFields");
    for (String field : fields)
      g.writeString(field);
    g.writeEndArray();
    g.writeStringField("fieldDelimiter", ",");
  }
}
