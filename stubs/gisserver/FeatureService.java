/* Stand-in for a GIS server's feature service of the venue's rooms and their sessions (venue-rooms.json), held in memory. */
package gisserver;

import static gisserver.GisServer.map;

import gisserver.GisServer.Failure;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The same layers below FeatureServer and MapServer: {layer}/query (a where clause of comparisons
 * joined by AND, object ids, text, an envelope, sorting), MapServer/dynamicLayer/query,
 * {layer}/queryRelatedRecords, {layer}/generateRenderer (equal interval or quantile breaks, unique
 * values), {layer}/{oid}/attachments, addAttachment (multipart), deleteAttachments and
 * {layer}/applyEdits, whose edits later requests see.
 */
@SuppressWarnings("unchecked")
final class FeatureService implements GisServer.Service {
  /** A comparison: a field, number or quoted string, an operator, a number or quoted string. */
  private static final Pattern TERM = Pattern
      .compile("(\\w+|'(?:[^']|'')*'|-?[\\d.]+)\\s*(<>|<=|>=|=|<|>|(?i:like)(?=[\\s']))\\s*('(?:[^']|'')*'|-?[\\d.]+)");
  private static final String MISSING = "Object is missing.";

  private final Object spatialReference;
  private final List<Map<String, Object>> layers;

  FeatureService() throws IOException {
    byte[] json = GisServer.readAll(FeatureService.class.getResourceAsStream("venue-rooms.json"));
    Map<String, Object> service = (Map<String, Object>) GisServer.read(new String(json, "UTF-8"));
    spatialReference = service.get("spatialReference");
    layers = (List<Map<String, Object>>) service.get("layers");
  }

  @Override
  public synchronized Object answer(GisServer.Request request) throws Exception {
    String[] path = request.path.split("/");
    Map<String, String> params = request.params;
    if (path.length < 4 || !path[1].matches("FeatureServer|MapServer"))
      throw new Failure(404, "Not found: " + request.path);
    String where = params.get("where");
    Map<String, Object> layer;
    if (path[1].equals("MapServer") && path[2].equals("dynamicLayer") && path.length == 4 && path[3].equals("query")) {
      Map<String, Object> definition = (Map<String, Object>) GisServer.read(params.getOrDefault("layer", "{}"));
      Map<String, Object> source = (Map<String, Object>) definition.get("source");
      if (source == null || !"mapLayer".equals(source.get("type")))
        throw new Failure(400, "Invalid or missing layer source.");
      layer = layer(String.valueOf(source.get("mapLayerId")));
      Object expression = definition.get("definitionExpression");
      if (expression != null)
        where = where == null || where.isEmpty() ? (String) expression : where + " AND " + expression;
    } else {
      layer = layer(path[2]);
    }
    if (path.length == 4 && path[3].equals("query"))
      return query(layer, where, params);
    if (path.length == 4 && path[3].equals("queryRelatedRecords"))
      return relatedRecords(layer, params);
    if (path.length == 4 && path[3].equals("generateRenderer"))
      return renderer(layer, params);
    if (path.length == 4 && path[3].equals("applyEdits"))
      return applyEdits(layer, params);
    if (path.length == 5 && path[3].matches("\\d+"))
      return attachments(layer, Integer.parseInt(path[3]), path[4], request);
    throw new Failure(400, "Invalid URL: " + request.path);
  }

  private Map<String, Object> layer(String id) throws Failure {
    for (Map<String, Object> layer : layers)
      if (String.valueOf(layer.get("id")).equals(id))
        return layer;
    throw new Failure(404, "Invalid layer: " + id);
  }

  private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
    return (List<Map<String, Object>>) m.get(key);
  }

  private static String oidField(Map<String, Object> layer) {
    return (String) layer.get("objectIdField");
  }

  private static Map<String, Object> attributes(Map<String, Object> feature) {
    return (Map<String, Object>) feature.get("attributes");
  }

  private static Map<String, Object> feature(Map<String, Object> layer, int oid) {
    for (Map<String, Object> feature : list(layer, "features"))
      if (((Number) attributes(feature).get(oidField(layer))).intValue() == oid)
        return feature;
    return null;
  }

  /** The layer's name of a field, named in any case. */
  private static String field(Map<String, Object> layer, String name) throws Failure {
    for (Map<String, Object> field : list(layer, "fields"))
      if (((String) field.get("name")).equalsIgnoreCase(name))
        return (String) field.get("name");
    throw new Failure(400, "Invalid field: " + name);
  }

  /** Comma-separated ids, in order; null when none are given. */
  private static Set<Integer> ids(String ids) throws Failure {
    if (ids == null || ids.trim().isEmpty())
      return null;
    Set<Integer> set = new LinkedHashSet<Integer>();
    try {
      for (String id : ids.split(","))
        set.add(Integer.valueOf(id.trim()));
    } catch (NumberFormatException e) {
      throw new Failure(400, "Invalid ids: " + ids);
    }
    return set;
  }

  /** The features that meet the where clause, object ids, text (on the display field) and envelope given. */
  private List<Map<String, Object>> select(Map<String, Object> layer, String where, Map<String, String> params) throws Exception {
    Set<Integer> ids = ids(params.get("objectIds"));
    String text = params.get("text");
    double[] box = null;
    if (params.get("geometry") != null && !params.get("geometry").isEmpty()) {
      Map<String, Object> g = (Map<String, Object>) GisServer.read(params.get("geometry"));
      // Only an envelope can filter here, and spatialRel is never read; the server also takes
      // point, multipoint, polyline and polygon geometries and applies the spatial relationship
      // requested (intersects by default).
      if (!g.containsKey("xmin"))
        throw new Failure(400, "Only envelopes are supported as query geometry.");
      box = new double[] { num(g, "xmin"), num(g, "ymin"), num(g, "xmax"), num(g, "ymax") };
    }
    List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> feature : list(layer, "features")) {
      Map<String, Object> a = attributes(feature);
      Map<String, Object> g = (Map<String, Object>) feature.get("geometry");
      if ((ids == null || ids.contains(a.get(oidField(layer))))
          && (text == null || String.valueOf(a.get(layer.get("displayField"))).contains(text))
          && (box == null || g != null && num(g, "x") >= box[0] && num(g, "y") >= box[1] && num(g, "x") <= box[2] && num(g, "y") <= box[3])
          && matches(layer, where, a))
        found.add(feature);
    }
    return found;
  }

  private static double num(Map<String, Object> m, String key) {
    return ((Number) m.get(key)).doubleValue();
  }

  /** Whether the attributes meet a where clause: comparisons joined by AND ("1=1" for all). */
  private static boolean matches(Map<String, Object> layer, String where, Map<String, Object> attributes) throws Failure {
    if (where == null || where.trim().isEmpty())
      return true;
    // Only comparisons joined by AND are understood: a clause with OR, IN, IS NULL, parentheses or
    // functions matches no term and fails with 400, whereas the server accepts a general SQL where
    // clause.
    for (String term : where.trim().split("(?i)\\s+and\\s+")) {
      Matcher m = TERM.matcher(term);
      if (!m.matches())
        throw new Failure(400, "Unable to complete operation: invalid where clause: " + where);
      Object a = operand(layer, m.group(1), attributes), b = operand(layer, m.group(3), attributes);
      String op = m.group(2).toUpperCase();
      if (a == null || b == null)
        return false;
      if (op.equals("LIKE")) {
        if (!a.toString().matches("\\Q" + b.toString().replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q") + "\\E"))
          return false;
        continue;
      }
      int c = compare(a, b);
      if (!(op.equals("=") ? c == 0 : op.equals("<>") ? c != 0 : op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0))
        return false;
    }
    return true;
  }

  private static Object operand(Map<String, Object> layer, String token, Map<String, Object> attributes) throws Failure {
    if (token.startsWith("'"))
      return token.substring(1, token.length() - 1).replace("''", "'");
    if (token.matches("-?[\\d.]+"))
      return Double.valueOf(token);
    return attributes.get(field(layer, token));
  }

  private static int compare(Object a, Object b) {
    if (a instanceof Number && b instanceof Number)
      return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    return String.valueOf(a).compareTo(String.valueOf(b));
  }

  /** The fields named ("*" for all; the object id field when none are named). */
  private static List<Map<String, Object>> outFields(Map<String, Object> layer, String names) throws Failure {
    List<Map<String, Object>> fields = new ArrayList<Map<String, Object>>();
    for (String name : (names == null || names.trim().isEmpty() ? oidField(layer) : names).split(",")) {
      if (name.trim().equals("*"))
        return list(layer, "fields");
      String canonical = field(layer, name.trim());
      for (Map<String, Object> field : list(layer, "fields"))
        if (field.get("name").equals(canonical))
          fields.add(field);
    }
    return fields;
  }

  /** A feature as answered: the attributes of the fields given, and its geometry when asked. */
  private static Map<String, Object> output(Map<String, Object> feature, List<Map<String, Object>> fields, boolean geometry) {
    Map<String, Object> attributes = new LinkedHashMap<String, Object>();
    for (Map<String, Object> field : fields)
      attributes.put((String) field.get("name"), attributes(feature).get(field.get("name")));
    Map<String, Object> out = map("attributes", attributes);
    if (geometry && feature.get("geometry") != null)
      out.put("geometry", feature.get("geometry"));
    return out;
  }

  /** The head of a feature set: object id field, geometry type and spatial reference (of a layer with geometry), fields. */
  private Map<String, Object> featureSet(Map<String, Object> layer, List<Map<String, Object>> fields) {
    Map<String, Object> set = map("objectIdFieldName", oidField(layer));
    if (layer.get("geometryType") != null) {
      set.put("geometryType", layer.get("geometryType"));
      set.put("spatialReference", spatialReference);
    }
    set.put("fields", fields);
    return set;
  }

  private Object query(Map<String, Object> layer, String where, Map<String, String> params) throws Exception {
    // Every layer of this stub refuses outStatistics, whereas the server computes statistics for
    // any layer that supports them.
    if (params.containsKey("outStatistics"))
      throw new Failure(400, "Layer " + layer.get("name") + " does not support statistics.");
    List<Map<String, Object>> found = select(layer, where, params);
    String orderBy = params.get("orderByFields");
    if (orderBy != null && !orderBy.trim().isEmpty()) {
      Comparator<Map<String, Object>> order = null;
      for (String clause : orderBy.split(",")) {
        String[] words = clause.trim().split("\\s+");
        String name = field(layer, words[0]);
        Comparator<Map<String, Object>> c = (a, b) -> compare(attributes(a).get(name), attributes(b).get(name));
        c = words.length > 1 && words[1].equalsIgnoreCase("desc") ? c.reversed() : c;
        order = order == null ? c : order.thenComparing(c);
      }
      found.sort(order);
    }
    if ("true".equals(params.get("returnIdsOnly"))) {
      List<Object> ids = new ArrayList<Object>();
      for (Map<String, Object> feature : found)
        ids.add(attributes(feature).get(oidField(layer)));
      return map("objectIdFieldName", oidField(layer), "objectIds", ids);
    }
    List<Map<String, Object>> fields = outFields(layer, params.get("outFields"));
    List<Object> features = new ArrayList<Object>();
    for (Map<String, Object> feature : found)
      features.add(output(feature, fields, !"false".equals(params.get("returnGeometry"))));
    Map<String, Object> answer = featureSet(layer, fields);
    answer.put("features", features);
    return answer;
  }

  /** For each object id given, the records of the related layer whose key field holds the object's key. */
  private Object relatedRecords(Map<String, Object> layer, Map<String, String> params) throws Exception {
    Set<Integer> ids = ids(params.get("objectIds"));
    Map<String, Object> relationship = null;
    for (Map<String, Object> r : list(layer, "relationships"))
      if (String.valueOf(r.get("id")).equals(params.get("relationshipId")))
        relationship = r;
    if (ids == null || relationship == null)
      throw new Failure(400, "Unable to complete operation: objectIds and a valid relationshipId are required.");
    Map<String, Object> related = layer(String.valueOf(relationship.get("relatedTableId")));
    String key = (String) relationship.get("keyField");
    List<Map<String, Object>> fields = outFields(related, params.get("outFields"));
    List<Object> groups = new ArrayList<Object>();
    for (Map<String, Object> feature : list(layer, "features")) {
      if (!ids.contains(attributes(feature).get(oidField(layer))))
        continue;
      List<Object> records = new ArrayList<Object>();
      for (Map<String, Object> record : list(related, "features"))
        if (Objects.equals(attributes(record).get(key), attributes(feature).get(key))
            && matches(related, params.get("definitionExpression"), attributes(record)))
          records.add(output(record, fields, !"false".equals(params.get("returnGeometry"))));
      if (!records.isEmpty())
        groups.add(map("objectId", attributes(feature).get(oidField(layer)), "relatedRecords", records));
    }
    Map<String, Object> answer = featureSet(related, fields);
    answer.put("relatedRecordGroups", groups);
    return answer;
  }

  /** A class breaks or unique value renderer over the values of the features that meet the where clause. */
  private Object renderer(Map<String, Object> layer, Map<String, String> params) throws Exception {
    if (params.get("classificationDef") == null)
      throw new Failure(400, "classificationDef is required.");
    Map<String, Object> def = (Map<String, Object>) GisServer.read(params.get("classificationDef"));
    List<Map<String, Object>> features = select(layer, params.get("where"), params);
    Map<String, Object> ramp = (Map<String, Object>) def.get("colorRamp");
    Map<String, Object> base = def.get("baseSymbol") != null ? (Map<String, Object>) def.get("baseSymbol")
        : map("type", "esriSMS", "style", "esriSMSCircle", "size", 8);
    List<Object> infos = new ArrayList<Object>();
    if ("classBreaksDef".equals(def.get("type"))) {
      String field = field(layer, (String) def.get("classificationField"));
      String method = (String) def.get("classificationMethod");
      int count = ((Number) def.get("breakCount")).intValue();
      double[] values = features.stream().map(f -> attributes(f).get(field)).filter(v -> v instanceof Number)
          .mapToDouble(v -> ((Number) v).doubleValue()).sorted().toArray();
      if (values.length == 0 || count < 1)
        throw new Failure(400, "Nothing to classify.");
      // Only equal interval and quantile breaks are computed here; the server also offers natural
      // breaks, standard deviation and geometrical interval classification.
      if (!method.matches("esriClassify(EqualInterval|Quantile)"))
        throw new Failure(400, "Unsupported classification method: " + method);
      double low = values[0];
      for (int i = 1; i <= count; i++) {
        double max = method.equals("esriClassifyEqualInterval") ? values[0] + (values[values.length - 1] - values[0]) * i / count
            : values[(int) Math.ceil((double) values.length * i / count) - 1];
        infos.add(map("classMaxValue", max, "label", label(low) + " - " + label(max), "description", "", "symbol", symbol(base, ramp, i - 1, count)));
        low = max;
      }
      return map("type", "classBreaks", "field", field, "minValue", values[0], "classBreakInfos", infos);
    }
    if ("uniqueValueDef".equals(def.get("type"))) {
      List<Object> names = (List<Object>) def.get("uniqueValueFields");
      String delimiter = def.get("fieldDelimiter") != null ? (String) def.get("fieldDelimiter") : ",";
      Set<String> values = new TreeSet<String>();
      for (Map<String, Object> feature : features) {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < names.size(); i++)
          value.append(i > 0 ? delimiter : "").append(attributes(feature).get(field(layer, (String) names.get(i))));
        values.add(value.toString());
      }
      for (String value : values)
        infos.add(map("value", value, "label", value, "description", "", "symbol", symbol(base, ramp, infos.size(), values.size())));
      Map<String, Object> answer = map("type", "uniqueValue");
      for (int i = 0; i < 3; i++)
        answer.put("field" + (i + 1), i < names.size() ? field(layer, (String) names.get(i)) : null);
      answer.put("fieldDelimiter", delimiter);
      answer.put("uniqueValueInfos", infos);
      return answer;
    }
    throw new Failure(400, "Invalid classificationDef type: " + def.get("type"));
  }

  private static String label(double d) {
    return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
  }

  /** The base symbol in the colour i of n along the ramp: through hue, saturation and value for esriHSVAlgorithm, else through RGB. */
  private static Map<String, Object> symbol(Map<String, Object> base, Map<String, Object> ramp, int i, int n) {
    Map<String, Object> symbol = new LinkedHashMap<String, Object>(base);
    if (ramp == null)
      return symbol;
    float t = n < 2 ? 0 : (float) i / (n - 1);
    int[] from = rgba(ramp.get("fromColor")), to = rgba(ramp.get("toColor")), c = new int[4];
    for (int k = 0; k < 4; k++)
      c[k] = Math.round(from[k] + (to[k] - from[k]) * t);
    // Only esriHSVAlgorithm is honoured; a ramp with esriCIELabAlgorithm or esriLabLChAlgorithm
    // falls back to straight RGB steps here, whereas the server interpolates in those colour
    // spaces.
    if ("esriHSVAlgorithm".equals(ramp.get("algorithm"))) {
      float[] a = Color.RGBtoHSB(from[0], from[1], from[2], null), b = Color.RGBtoHSB(to[0], to[1], to[2], null);
      int rgb = Color.HSBtoRGB(a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t, a[2] + (b[2] - a[2]) * t);
      c[0] = rgb >> 16 & 255;
      c[1] = rgb >> 8 & 255;
      c[2] = rgb & 255;
    }
    symbol.put("color", Arrays.asList(c[0], c[1], c[2], c[3]));
    return symbol;
  }

  private static int[] rgba(Object color) {
    int[] c = new int[4];
    for (int k = 0; k < 4; k++)
      c[k] = ((Number) ((List<Object>) color).get(k)).intValue();
    return c;
  }

  /** An edit result; a failed one carries its error. */
  private static Map<String, Object> result(int id, String error) {
    // Every edit result carries a null globalId, whereas the server fills it in for layers that
    // keep global ids.
    Map<String, Object> result = map("objectId", id, "globalId", null, "success", error == null);
    if (error != null)
      result.put("error", map("code", 1019, "description", error));
    return result;
  }

  private Object attachments(Map<String, Object> layer, int oid, String operation, GisServer.Request request) throws Exception {
    boolean exists = feature(layer, oid) != null;
    List<Map<String, Object>> all = list(layer, "attachments");
    Set<Integer> ids = ids(request.params.get("attachmentIds"));
    if (operation.equals("attachments")) {
      if (!exists)
        throw new Failure(404, "Feature " + oid + " does not exist.");
      List<Object> infos = new ArrayList<Object>();
      for (Map<String, Object> a : all)
        if (a.get("parentObjectId").equals(oid) && (ids == null || ids.contains(a.get("id"))))
          infos.add(map("id", a.get("id"), "contentType", a.get("contentType"), "size", a.get("size"), "name", a.get("name")));
      return map("attachmentInfos", infos);
    }
    if (operation.equals("addAttachment")) {
      if (!exists)
        return map("addAttachmentResult", result(-1, MISSING));
      // Only the file's name, content type and byte size are recorded, not its bytes, and no path
      // of this stub returns an attachment's data, unlike the server, which stores the file and
      // serves it under the feature's attachments/{id}.
      Map<String, Object> attachment = filePart(request.body);
      int id = all.stream().mapToInt(a -> ((Number) a.get("id")).intValue()).max().orElse(0) + 1;
      attachment.put("parentObjectId", oid);
      attachment.put("id", id);
      all.add(attachment);
      return map("addAttachmentResult", result(id, null));
    }
    if (operation.equals("deleteAttachments")) {
      if (ids == null)
        throw new Failure(400, "attachmentIds is required.");
      List<Object> results = new ArrayList<Object>();
      for (int id : ids)
        results.add(result(id, all.removeIf(a -> a.get("parentObjectId").equals(oid) && a.get("id").equals(id)) ? null : MISSING));
      return map("deleteAttachmentResults", results);
    }
    throw new Failure(400, "Invalid URL: " + request.path);
  }

  /** The name, content type and size of the multipart body's part "attachment". */
  private static Map<String, Object> filePart(byte[] body) throws Failure {
    String text = new String(body, StandardCharsets.ISO_8859_1);
    int eol = text.indexOf("\r\n"), at = text.indexOf("name=\"attachment\"");
    int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
    int end = eol < 0 || start < 0 ? -1 : text.indexOf("\r\n" + text.substring(0, eol), start + 4);
    if (end < 0)
      throw new Failure(400, "No attachment was given.");
    Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(at, start));
    Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(text.substring(at, start));
    return map("name", name.find() ? name.group(1) : "attachment", "contentType", type.find() ? type.group(1) : "application/octet-stream",
        "size", end - start - 4);
  }

  /** Adds, then updates (by object id), then deletes features; each edit gets its result. */
  private Object applyEdits(Map<String, Object> layer, Map<String, String> params) throws Exception {
    // rollbackOnFailure is never read: edits already applied stay when a later edit in the same
    // request fails or throws, whereas the server by default undoes the whole request when any
    // edit fails.
    List<Map<String, Object>> features = list(layer, "features");
    String oid = oidField(layer);
    List<Object> adds = new ArrayList<Object>(), updates = new ArrayList<Object>(), deletes = new ArrayList<Object>();
    for (Map<String, Object> add : edits(params.get("adds"))) {
      int id = features.stream().mapToInt(f -> ((Number) attributes(f).get(oid)).intValue()).max().orElse(0) + 1;
      Map<String, Object> attributes = new LinkedHashMap<String, Object>();
      for (Map.Entry<String, Object> e : attributes(add).entrySet())
        attributes.put(field(layer, e.getKey()), e.getValue());
      attributes.put(oid, id);
      features.add(map("attributes", attributes, "geometry", geometry(add.get("geometry"))));
      adds.add(result(id, null));
    }
    for (Map<String, Object> update : edits(params.get("updates"))) {
      Object id = attributes(update).get(oid);
      Map<String, Object> feature = id instanceof Number ? feature(layer, ((Number) id).intValue()) : null;
      if (feature != null) {
        for (Map.Entry<String, Object> e : attributes(update).entrySet())
          attributes(feature).put(field(layer, e.getKey()), e.getValue());
        if (update.get("geometry") != null)
          feature.put("geometry", geometry(update.get("geometry")));
      }
      updates.add(result(id instanceof Number ? ((Number) id).intValue() : -1, feature == null ? MISSING : null));
    }
    Set<Integer> ids = ids(params.get("deletes"));
    for (int id : ids == null ? new LinkedHashSet<Integer>() : ids) {
      Map<String, Object> feature = feature(layer, id);
      if (feature != null) {
        features.remove(feature);
        list(layer, "attachments").removeIf(a -> a.get("parentObjectId").equals(id));
      }
      deletes.add(result(id, feature == null ? MISSING : null));
    }
    return map("addResults", adds, "updateResults", updates, "deleteResults", deletes);
  }

  private static List<Map<String, Object>> edits(String json) throws Exception {
    if (json == null || json.isEmpty())
      return new ArrayList<Map<String, Object>>();
    Object edits = GisServer.read(json);
    if (!(edits instanceof List))
      throw new Failure(400, "Edits must be a JSON array.");
    return (List<Map<String, Object>>) edits;
  }

  /** A geometry as the layer keeps it, without a spatial reference of its own. */
  private static Object geometry(Object geometry) {
    if (geometry == null)
      return null;
    Map<String, Object> g = new LinkedHashMap<String, Object>((Map<String, Object>) geometry);
    g.remove("spatialReference");
    return g;
  }
}
