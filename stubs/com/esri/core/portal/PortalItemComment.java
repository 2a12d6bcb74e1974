/* Stand-in for the mapping SDK's comment on a portal item. */
package com.esri.core.portal;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class PortalItemComment {
  private String owner;
  private String comment;

  /** Reads {"owner", "comment", ...}. */
  public static PortalItemComment fromJson(JsonParser parser) throws IOException {
    Map<String, String> fields = Portal.readFields(parser);
    if (fields == null)
      return null;
    PortalItemComment c = new PortalItemComment();
    c.owner = fields.get("owner");
    c.comment = fields.get("comment");
    return c;
  }

  public String getOwner() {
    return owner;
  }

  public String getComment() {
    return comment;
  }
}
