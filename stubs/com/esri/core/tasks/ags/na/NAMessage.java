/* Stand-in for the mapping SDK's network analysis message: its type and description. */
package com.esri.core.tasks.ags.na;

import java.io.IOException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class NAMessage {
  private int type;
  private String description;

  public int getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  /** Reads {"type":..,"description":..} from its START_OBJECT to its END_OBJECT. */
  public static NAMessage fromJson(JsonParser parser) throws IOException {
    NAMessage message = new NAMessage();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      parser.nextToken();
      if ("type".equals(name))
        message.type = parser.getIntValue();
      else if ("description".equals(name))
        message.description = parser.getText();
      parser.skipChildren();
    }
    return message;
  }
}
