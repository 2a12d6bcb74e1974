/* Stand-in for the mapping SDK's folder of a portal user's content. */
package com.esri.core.portal;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class PortalFolder {
  private String folderId;
  private String title;

  /** Reads {"id", "title", ...}. */
  public static PortalFolder fromJson(JsonParser parser) throws IOException {
    Map<String, String> fields = Portal.readFields(parser);
    if (fields == null)
      return null;
    PortalFolder folder = new PortalFolder();
    folder.folderId = fields.get("id");
    folder.title = fields.get("title");
    return folder;
  }

  public String getFolderId() {
    return folderId;
  }

  public String getTitle() {
    return title;
  }
}
