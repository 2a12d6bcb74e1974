/* Stand-in for a portal's sharing REST API, over the small portal of venue-portal.json. */
package gisserver;

import static gisserver.GisServer.map;

import gisserver.GisServer.Failure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the portal's root (its version), portals/self, content/items/{id}[/data|/comments|/relatedItems],
 * community/groups (search with q, start, num), community/groups/{id}/users and
 * content/users/{user}[/{folder}]. An unknown id gets the portal's error answer.
 */
@SuppressWarnings("unchecked")
final class PortalService implements GisServer.Service {
  private static final String[] ITEM_ONLY = { "data", "comments", "related" };

  private final Map<String, Object> portal;

  PortalService() throws IOException {
    byte[] json = GisServer.readAll(PortalService.class.getResourceAsStream("venue-portal.json"));
    portal = (Map<String, Object>) GisServer.read(new String(json, "UTF-8"));
  }

  @Override
  public Object answer(GisServer.Request request) throws Exception {
    String[] path = request.path.replaceAll("^/|/$", "").split("/");
    String resource = String.join("/", path);
    if (resource.isEmpty())
      return map("currentVersion", portal.get("currentVersion"));
    if (resource.equals("portals/self"))
      return portal.get("self");
    if (resource.startsWith("content/items/") && path.length <= 4)
      return item(find("items", path[2], "Item does not exist or is inaccessible."), path.length == 4 ? path[3] : "",
          request.params);
    if (resource.equals("community/groups"))
      return searchGroups(request.params);
    if (resource.startsWith("community/groups/") && path.length == 4 && path[3].equals("users")) {
      Map<String, Object> group = find("groups", path[2], "Group does not exist or is inaccessible.");
      return map("owner", group.get("owner"), "admins", group.get("admins"), "users", group.get("users"));
    }
    if (resource.startsWith("content/users/") && path.length <= 4)
      return userContent(path[2], path.length == 4 ? path[3] : null);
    throw new Failure(400, "Invalid URL: " + request.path);
  }

  private Map<String, Object> find(String kind, String id, String message) throws Failure {
    for (Map<String, Object> entry : (List<Map<String, Object>>) portal.get(kind))
      if (entry.get("id").equals(id))
        return entry;
    throw new Failure(400, message);
  }

  private Object item(Map<String, Object> item, String part, Map<String, String> params) throws Failure {
    switch (part) {
    case "":
      return describe(item);
    case "data":
      return item.get("data");
    case "comments":
      return map("comments", item.get("comments"));
    case "relatedItems":
      List<Object> related = new ArrayList<Object>();
      String type = params.get("relationshipType");
      for (Map<String, Object> relation : (List<Map<String, Object>>) item.get("related"))
        if (type == null || type.equals(relation.get("relationshipType")))
          related.add(describe(find("items", (String) relation.get("itemId"), "Related item is missing.")));
      return map("total", related.size(), "relatedItems", related);
    default:
      throw new Failure(400, "Invalid URL: content/items/" + item.get("id") + "/" + part);
    }
  }

  /** An item as the portal describes it: its own fields, without its data, comments and relations. */
  private static Map<String, Object> describe(Map<String, Object> item) {
    Map<String, Object> description = new LinkedHashMap<String, Object>(item);
    for (String key : ITEM_ONLY)
      description.remove(key);
    return description;
  }

  /** The page [start, start + num) of the groups matching every term of q (field:value, or a word of title or tags). */
  private Object searchGroups(Map<String, String> params) throws Failure {
    // Terms match whole words of title and tags, or of one named field, without regard to case,
    // and every term must match; the portal's own group search also takes OR, wildcards, quoted
    // phrases and sortField, none of which this stub handles.
    String q = params.getOrDefault("q", "");
    int start = Integer.parseInt(params.getOrDefault("start", "1"));
    int num = Integer.parseInt(params.getOrDefault("num", "10"));
    if (start < 1 || num < 0)
      throw new Failure(400, "Invalid start or num");
    List<Object> matches = new ArrayList<Object>();
    for (Map<String, Object> group : (List<Map<String, Object>>) portal.get("groups")) {
      boolean all = true;
      for (String term : q.trim().split("\\s+"))
        all &= term.isEmpty() || term.equals("AND") || matches(group, term.toLowerCase());
      if (all)
        matches.add(describe(group));
    }
    int total = matches.size();
    int end = Math.min(total, start - 1 + num);
    List<Object> page = start - 1 < end ? matches.subList(start - 1, end) : new ArrayList<Object>();
    return map("query", q, "total", total, "start", start, "num", num, "nextStart", end < total ? end + 1 : -1,
        "results", page);
  }

  private static boolean matches(Map<String, Object> group, String term) {
    int colon = term.indexOf(':');
    String value = term.substring(colon + 1);
    for (String field : colon < 0 ? new String[] { "title", "tags" } : new String[] { term.substring(0, colon) }) {
      Object v = group.get(field);
      for (Object word : v instanceof List ? (List<Object>) v : List.of(String.valueOf(v).split("\\s+")))
        if (String.valueOf(word).toLowerCase().equals(value))
          return true;
    }
    return false;
  }

  /** A user's items and folders at the root, or the items of one of the user's folders. */
  private Object userContent(String username, String folderId) throws Failure {
    Map<String, Object> user = (Map<String, Object>) ((Map<String, Object>) portal.get("users")).get(username);
    if (user == null)
      throw new Failure(400, "User not found: " + username);
    Object folder = null;
    for (Map<String, Object> f : (List<Map<String, Object>>) user.get("folders"))
      if (f.get("id").equals(folderId))
        folder = f;
    if (folderId != null && folder == null)
      throw new Failure(400, "Folder does not exist or is inaccessible.");
    List<Object> items = new ArrayList<Object>();
    for (Map<String, Object> item : (List<Map<String, Object>>) portal.get("items"))
      if (username.equals(item.get("owner")) && String.valueOf(folderId).equals(String.valueOf(item.get("ownerFolder"))))
        items.add(describe(item));
    // The start and num parameters are not read here, so every matching item comes back on one
    // page, whereas the portal's user-content listing pages its items by those parameters.
    return map("username", username, "total", items.size(), "start", 1, "num", items.size(), "nextStart", -1,
        "currentFolder", folder, "items", items, "folders", folder == null ? user.get("folders") : new ArrayList<Object>());
  }
}
