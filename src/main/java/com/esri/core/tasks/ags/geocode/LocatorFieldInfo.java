/*
 * Describes one input field of a locator service, filled by parsing a JSON object with name,
 * alias, required and type keys.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LocatorFieldInfo {

  /**
   * Returns the field name.
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the field alias.
   */
  public String getAlias() {
    return alias;
  }

  /**
   * Returns true if the field is required otherwise false.
   */
  public boolean isRequired() {
    return required;
  }

  /**
   * Returns the field type.
   */
  public String getType() {
    return type;
  }

  private String name;
  private String alias;
  private boolean required;
  private String type;

  /**
   * Expects the parser on an object start and otherwise throws EsriServiceException. Each pass
   * advances to a field name, then to its value; unrecognized keys skip their whole value, nested
   * or not, so the loop stays aligned. Absent keys leave nulls and required false, and the parser
   * ends on the object's END_OBJECT.
   */
  static LocatorFieldInfo fromJson(JsonParser jsonParser) throws Exception {

    if (!JsonHelper.isObjectStart(jsonParser)) {
      throw new EsriServiceException("This response cannot be parsed.");
    }
    LocatorFieldInfo fieldInfo = new LocatorFieldInfo();
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String key = jsonParser.getCurrentName();
      jsonParser.nextToken();
      if ("name".equals(key)) {
        fieldInfo.name = jsonParser.getText();
      } else if ("alias".equals(key)) {
        fieldInfo.alias = jsonParser.getText();
      } else if ("required".equals(key)) {
        fieldInfo.required = jsonParser.getBooleanValue();
      } else if ("type".equals(key)) {
        fieldInfo.type = jsonParser.getText();
      } else {
        jsonParser.skipChildren();
      }
    }
    return fieldInfo;
  }

  @Override
  public String toString() {
    return "LocatorFieldInfo [alias=" + alias + ", name=" + name
        + ", required=" + required + ", type=" + type + "]";
  }

}
