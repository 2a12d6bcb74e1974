package com.esri.core.tasks.ags.na;

import com.esri.core.internal.util.JsonUtil;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents the name of the attribute parameter, the network attribute name to
 * which the parameter applies, and the parameter value. Parameters are used in
 * various service calls to configure a particular network analysis.
 */
public class AttributeParameterValue {

  private String attributeName;
  private String parameterName;
  private String value;

  public AttributeParameterValue() {
  }

  /**
   * 
   * @param attributeName
   *          The name of an evaluator attribute used in a network dataset.
   * @param parameterName
   *          The name of a restriction-attribute parameter as set in a network
   *          dataset.
   * @param value
   *          The value of a restriction attribute parameter as set in a network
   *          dataset.
   */
  public AttributeParameterValue(String attributeName, String parameterName,
      String value) {
    this.attributeName = attributeName;
    this.parameterName = parameterName;
    this.value = value;
  }

  /**
   * @return The name of an evaluator attribute used in a network dataset.
   */
  public String getAttributeName() {
    return attributeName;
  }

  public void setAttributeName(String attributeName) {
    this.attributeName = attributeName;
  }

  /**
   * @return The name of a restriction-attribute parameter as set in a network
   *         dataset.
   */
  public String getParameterName() {
    return parameterName;
  }

  public void setParamterName(String parameterName) {
    this.parameterName = parameterName;
  }

  /**
   * @return The value of a restriction attribute parameter as set in a network
   *         dataset.
   */
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Reads one JSON object into a new instance. Returns null when the parser is not at an object
   * start. Any of the three fields missing from the JSON stays null.
   */
  public static AttributeParameterValue fromJson(JsonParser parser)
      throws Exception {
    if (!JsonUtil.isObjectStart(parser))
      return null;

    AttributeParameterValue result = new AttributeParameterValue();

    // Each pass reads a field name and then moves to its value. Unknown fields are skipped whole,
    // so a nested value cannot push the loop out of step with the object's own END_OBJECT.
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      // get the current token as the field name
      String fieldName = parser.getCurrentName();
      parser.nextToken();

      // Values are taken as text whatever their JSON type, so a number or boolean value ends up
      // stored as its string form.
      if ("attributeName".equals(fieldName))
        result.attributeName = parser.getText();
      else if ("parameterName".equals(fieldName))
        result.parameterName = parser.getText();
      else if ("value".equals(fieldName))
        result.value = parser.getText();
      else {
        // unrecognized field, consume it.
        parser.skipChildren();
      }
    }

    return result;
  }

  /**
   * Mixes all three fields, with null counted as 0, so that objects equal under equals get equal
   * hash codes.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((attributeName == null) ? 0 : attributeName.hashCode());
    result = prime * result
        + ((parameterName == null) ? 0 : parameterName.hashCode());
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  /**
   * Requires the exact same class, so a subclass instance is never equal to a base instance even
   * when every field matches.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    AttributeParameterValue other = (AttributeParameterValue) obj;
    if (attributeName == null) {
      if (other.attributeName != null)
        return false;
    } else if (!attributeName.equals(other.attributeName))
      return false;
    if (parameterName == null) {
      if (other.parameterName != null)
        return false;
    } else if (!parameterName.equals(other.parameterName))
      return false;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }
}
