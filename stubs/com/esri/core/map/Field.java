/* Stand-in for the mapping SDK's field description: a name and a field type. */
package com.esri.core.map;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class Field implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final int esriFieldTypeDate = 50;

  /** The REST field types; a type's number is ten times its place here (the date type is 50). */
  private static final String[] TYPES = { "esriFieldTypeSmallInteger", "esriFieldTypeInteger",
      "esriFieldTypeSingle", "esriFieldTypeDouble", "esriFieldTypeString", "esriFieldTypeDate",
      "esriFieldTypeOID", "esriFieldTypeGeometry", "esriFieldTypeBlob", "esriFieldTypeRaster",
      "esriFieldTypeGUID", "esriFieldTypeGlobalID", "esriFieldTypeXML" };

  private final String name;
  private final int fieldType;

  public Field(String name, int fieldType) {
    this.name = name;
    this.fieldType = fieldType;
  }

  /** Reads {"name":..,"type":"esriFieldType.."} from its START_OBJECT to its END_OBJECT; -1 for another type. */
  public static Field fromJson(JsonParser parser) throws IOException {
    String name = null;
    int type = -1;
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      if ("name".equals(key))
        name = parser.getText();
      else if ("type".equals(key))
        for (int i = 0; i < TYPES.length; i++)
          if (TYPES[i].equals(parser.getText()))
            type = i * 10;
      parser.skipChildren();
    }
    return new Field(name, type);
  }

  public String getName() {
    return name;
  }

  public int getFieldType() {
    return fieldType;
  }
}
