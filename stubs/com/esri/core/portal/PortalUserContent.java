/* Stand-in for the mapping SDK's content of a portal user: the items and folders of one folder. */
package com.esri.core.portal;

import java.util.List;

public class PortalUserContent {
  private final List<PortalItem> items;
  private final List<PortalFolder> folders;

  public PortalUserContent(List<PortalItem> items, List<PortalFolder> folders) {
    this.items = items;
    this.folders = folders;
  }

  public List<PortalItem> getItems() {
    return items;
  }

  public List<PortalFolder> getFolders() {
    return folders;
  }
}
