/*
 * Runs the portal tasks against the sharing/rest endpoint of the local GisServer. The tests cover
 * version and portal info, one item with its data, comments and related items, groups and their
 * users, a user's content, paged group search, and the error for an unknown item. One
 * PortalContext wrapping a Portal for that endpoint is shared by every test. groups builds a new
 * context that holds the same portal plus a query, because the group task takes its query only
 * from the context. ids reduces a page of groups to their ids, in order, for comparison.
 */
package com.esri.core.internal.tasks.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.esri.core.io.EsriServiceException;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalGroup;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.PortalItemComment;
import com.esri.core.portal.PortalQueryParams;
import com.esri.core.portal.PortalQueryResultSet;
import com.esri.core.portal.PortalUserContent;

import gisserver.GisServer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The portal tasks as a caller of the SDK runs them, against the GIS server stand-in's portal. */
public class PortalTasksTest {
  static GisServer server;
  static String rest;
  static PortalContext context;

  @BeforeClass
  public static void startServer() throws Exception {
    server = GisServer.start();
    rest = server.url() + "/sharing/rest";
    // The shared context carries no query; tasks that need one get their own context.
    context = new PortalContext(new Portal(rest, null));
  }

  static PortalQueryResultSet<PortalGroup> groups(PortalQueryParams query) throws Exception {
    // A fresh context per search keeps the query out of the shared context.
    return new PortalGroupsTask(new PortalContext(context.portal, query), rest, null).queryGroups();
  }

  static List<String> ids(PortalQueryResultSet<PortalGroup> page) {
    List<String> ids = new ArrayList<String>();
    for (PortalGroup group : page.getResults())
      ids.add(group.getGroupId());
    return ids;
  }

  @Test
  public void infoAndVersionComeFromThePortal() throws Exception {
    assertEquals("2.1", new PortalVersionTask(context, rest, null).fetchVersion());
    PortalInfoTask task = new PortalInfoTask(context, rest, null);
    assertEquals("UC 2013 venue portal", task.fetchPortalInfo().getPortalName());
    // The portal info is expected to come from /portals/self.
    assertEquals("/portals/self", server.last().path);
  }

  @Test
  public void itemWithItsDataCommentsAndRelatedItems() throws Exception {
    PortalItem item = new PortalItemTask(context, rest, "i1", null).fetchPortalItem();
    assertEquals("Venue map", item.getTitle());
    assertEquals("Web Map", item.getType());
    assertEquals("amy", item.getOwner());
    // The item data comes back as a raw stream, which the next assertion reads in full and
    // compares as UTF-8 text.
    InputStream data = new PortalItemDataTask(context, rest, "i1", null).fetchData();
    assertEquals("{\"operationalLayers\":[{\"id\":\"floors\",\"itemId\":\"i2\"}],\"baseMap\":{\"title\":\"Streets\"}}",
        new String(data.readAllBytes(), "UTF-8"));
    List<PortalItemComment> comments = new PortalItemCommentsTask(context, rest, "i1", null).fetchComments();
    assertEquals(2, comments.size());
    assertEquals("ben", comments.get(0).getOwner());
    assertEquals("Fixed.", comments.get(1).getComment());
    List<PortalItem> related = new RelatedItemsTask(context, rest, "i1", null).fetchRelatedItems();
    assertEquals(1, related.size());
    assertEquals("Venue floors", related.get(0).getTitle());
    assertEquals("/rest/services/Venue/MapServer", related.get(0).getUrl());
  }

  @Test
  public void groupsOfAnOwnerAndTheirUsers() throws Exception {
    // The query owner:amy, starting at result 1 with up to 10 per page, gives groups g1 and g3.
    PortalQueryResultSet<PortalGroup> page = groups(new PortalQueryParams("owner:amy", 1, 10));
    assertEquals(List.of("g1", "g3"), ids(page));
    assertEquals("Venue events", page.getResults().get(1).getTitle());
    // For g3 both lists of the pair hold amy and ben; for g2 the second list holds ben alone.
    StringListPair users = new GroupUsersTask(context, rest, "g3", null).fetchUsers();
    assertEquals(List.of("amy", "ben"), users.getFirst());
    assertEquals(List.of("amy", "ben"), users.getSecond());
    assertEquals(List.of("ben"), new GroupUsersTask(context, rest, "g2", null).fetchUsers().getSecond());
  }

  @Test
  public void userContentAtTheRootAndInAFolder() throws Exception {
    // A null folder id lists the user's root, which holds one item and one folder.
    PortalUserContent root = new PortalUserContentTask(context, rest, "amy", null, null).fetchUserContent();
    assertEquals(1, root.getItems().size());
    assertEquals("i1", root.getItems().get(0).getItemId());
    assertEquals(1, root.getFolders().size());
    assertEquals("Floor plans", root.getFolders().get(0).getTitle());
    // The folder id comes from the root listing; passing it to the same task lists that folder,
    // which has no subfolders.
    String folderId = root.getFolders().get(0).getFolderId();
    PortalUserContent folder = new PortalUserContentTask(context, rest, "amy", folderId, null).fetchUserContent();
    assertEquals("Venue floors", folder.getItems().get(0).getTitle());
    assertEquals(0, folder.getFolders().size());
  }

  @Test
  public void groupsQueryPagesOnFromNextStart() throws Exception {
    // Three groups match venue, and num=2 limits the first page to g1 and g2.
    PortalQueryResultSet<PortalGroup> first = groups(new PortalQueryParams("venue", 1, 2));
    assertEquals(3, first.getTotalResults());
    assertEquals(List.of("g1", "g2"), ids(first));
    assertEquals("2", server.last().params.get("num"));
    PortalQueryParams next = first.getNextQueryParams();
    // The next start is 3, one past the two results that began at 1; after the last page the next
    // start is -1.
    assertEquals(3, next.getStartIndex());
    PortalQueryResultSet<PortalGroup> second = groups(next);
    assertEquals(List.of("g3"), ids(second));
    assertEquals(-1, second.getNextQueryParams().getStartIndex());
  }

  @Test
  public void unknownItemGetsThePortalsError() throws Exception {
    try {
      new PortalItemTask(context, rest, "nope", null).fetchPortalItem();
      fail("no error for an unknown item");
    } catch (EsriServiceException e) {
      // The portal's own error text becomes the exception message.
      assertEquals("Item does not exist or is inaccessible.", e.getMessage());
    }
  }
}
