/* Stand-in for the mapping SDK's portal group. */
package com.esri.core.portal;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class PortalGroup {
  private final Portal portal;
  private String groupId;
  private String title;
  private String owner;

  private PortalGroup(Portal portal) {
    this.portal = portal;
  }

  /** Reads {"id", "title", "owner", ...}. */
  public static PortalGroup fromJson(JsonParser parser, Portal portal) throws IOException {
    Map<String, String> fields = Portal.readFields(parser);
    if (fields == null)
      return null;
    PortalGroup group = new PortalGroup(portal);
    group.groupId = fields.get("id");
    group.title = fields.get("title");
    group.owner = fields.get("owner");
    return group;
  }

  public Portal getPortal() {
    return portal;
  }

  public String getGroupId() {
    return groupId;
  }

  public String getTitle() {
    return title;
  }

  public String getOwner() {
    return owner;
  }
}
