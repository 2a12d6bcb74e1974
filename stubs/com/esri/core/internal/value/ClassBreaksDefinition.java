/* Stand-in for the mapping SDK's class breaks definition: a numeric field split into a number of classes. */
package com.esri.core.internal.value;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;

public class ClassBreaksDefinition extends ClassificationDefinition {

  public enum Method {
    EQUAL_INTERVAL("esriClassifyEqualInterval"), QUANTILE("esriClassifyQuantile");

    private final String value;

    Method(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return value;
    }
  }

  private final String field;
  private final Method method;
  private final int breakCount;

  public ClassBreaksDefinition(String field, Method method, int breakCount, RampDefinition colorRamp) {
    super("classBreaksDef", colorRamp);
    this.field = field;
    this.method = method;
    this.breakCount = breakCount;
  }

  @Override
  void writeFields(JsonGenerator g) throws IOException {
    g.writeStringField("classificationField", field);
    g.writeStringField("classificationMethod", method.toString());
    g.writeNumberField("breakCount", breakCount);
  }
}
