/* Stand-in for the mapping SDK's edit result: the id of the edited feature or attachment, and whether the edit succeeded. */
package com.esri.core.map;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class FeatureEditResult implements Serializable {
  private static final long serialVersionUID = 1L;

  private int objectId = -1;
  private String globalId;
  private boolean success;
  private int errorCode;
  private String errorDescription;

  /** Reads {"objectId","globalId","success","error":{"code","description"}} from its START_OBJECT to its END_OBJECT. */
  public static FeatureEditResult fromJson(JsonParser parser) throws IOException {
    FeatureEditResult result = new FeatureEditResult();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      JsonToken value = parser.nextToken();
      if ("objectId".equals(name))
        result.objectId = parser.getIntValue();
      else if ("globalId".equals(name) && value != JsonToken.VALUE_NULL)
        result.globalId = parser.getText();
      else if ("success".equals(name))
        result.success = parser.getBooleanValue();
      else if ("error".equals(name) && value == JsonToken.START_OBJECT)
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          String key = parser.getCurrentName();
          parser.nextToken();
          if ("code".equals(key))
            result.errorCode = parser.getIntValue();
          else if ("description".equals(key))
            result.errorDescription = parser.getText();
          parser.skipChildren();
        }
      else
        parser.skipChildren();
    }
    return result;
  }

  public int getObjectId() {
    return objectId;
  }

  public String getGlobalId() {
    return globalId;
  }

  public boolean isSuccess() {
    return success;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorDescription() {
    return errorDescription;
  }
}
