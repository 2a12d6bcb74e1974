/* Stand-in for the mapping SDK's portal item. */
package com.esri.core.portal;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class PortalItem {
  private final Portal portal;
  private String itemId;
  private String owner;
  private String title;
  private String type;
  private String url;

  private PortalItem(Portal portal) {
    this.portal = portal;
  }

  /** Reads {"id", "owner", "title", "type", "url", ...}; null when there is no object. */
  public static PortalItem fromJson(JsonParser parser, Portal portal) throws IOException {
    Map<String, String> fields = Portal.readFields(parser);
    if (fields == null)
      return null;
    PortalItem item = new PortalItem(portal);
    item.itemId = fields.get("id");
    item.owner = fields.get("owner");
    item.title = fields.get("title");
    item.type = fields.get("type");
    item.url = fields.get("url");
    return item;
  }

  public Portal getPortal() {
    return portal;
  }

  public String getItemId() {
    return itemId;
  }

  public String getOwner() {
    return owner;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }
}
