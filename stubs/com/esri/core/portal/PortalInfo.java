/* Stand-in for the mapping SDK's portal information (the portal's self description). */
package com.esri.core.portal;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class PortalInfo {
  private final Portal portal;
  private String portalName;

  private PortalInfo(Portal portal) {
    this.portal = portal;
  }

  /** Reads {"name", ...}; null when the answer is not an object. */
  public static PortalInfo fromJson(JsonParser parser, Portal portal) throws IOException {
    Map<String, String> fields = Portal.readFields(parser);
    if (fields == null)
      return null;
    PortalInfo info = new PortalInfo(portal);
    info.portalName = fields.get("name");
    return info;
  }

  public Portal getPortal() {
    return portal;
  }

  public String getPortalName() {
    return portalName;
  }
}
