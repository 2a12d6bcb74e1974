/* Stand-in for the mapping SDK's field description: a name and a field type. */
package com.esri.core.map;

import java.io.Serializable;

public class Field implements Serializable {
  private static final long serialVersionUID = 1L;

  public static final int esriFieldTypeDate = 50;

  private final String name;
  private final int fieldType;

  public Field(String name, int fieldType) {
    this.name = name;
    this.fieldType = fieldType;
  }

  public String getName() {
    return name;
  }

  public int getFieldType() {
    return fieldType;
  }
}
