/* Stand-in for the mapping SDK's attachment description: id, name, content type and size of a feature's attachment. */
package com.esri.core.map;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class AttachmentInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private int id = -1;
  private String name;
  private String contentType;
  private long size;

  /** Reads {"id","contentType","size","name"} from its START_OBJECT to its END_OBJECT. */
  public static AttachmentInfo fromJson(JsonParser parser) throws IOException {
    AttachmentInfo info = new AttachmentInfo();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      if ("id".equals(key))
        info.id = parser.getIntValue();
      else if ("name".equals(key))
        info.name = parser.getText();
      else if ("contentType".equals(key))
        info.contentType = parser.getText();
      else if ("size".equals(key))
        info.size = parser.getLongValue();
      parser.skipChildren();
    }
    return info;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getContentType() {
    return contentType;
  }

  public long getSize() {
    return size;
  }
}
