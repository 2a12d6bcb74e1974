/*
 * Stand-in for a GIS server's geocode service (GeocodeServer) over an address table of the venue's
 * rooms (Web Mercator, wkid 102100): its description, find, findAddressCandidates and
 * geocodeAddresses score each room by the share of the request's words it holds, reverseGeocode
 * gives the nearest room within the distance. Coordinates go in and out in 102100 (3857) or 4326.
 */
package gisserver;

import static gisserver.GisServer.map;

import gisserver.GisServer.Failure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@SuppressWarnings("unchecked")
final class GeocodeService implements GisServer.Service {
  private static final double RADIUS = 6378137.0;
  private static final String COUNTRY = "USA";
  private static final String[] FIELDS = { "Name", "Type", "Building", "Level" };
  /** Rooms of res/xml/rooms.xml: the values of FIELDS, then x and y. */
  private static final Object[][] ROOMS = { { "101", "Lecture Hall", "Building A", 1, -13042394.2, 3856355.1 },
      { "Exhibit Hall", "Vendors", "Building B", 1, -13042314.2, 3856325.1 },
      { "Ballroom 20", "Plenary", "Building A", 2, -13042384.2, 3856375.1 },
      { "401", "Press Room", "Building A", 4, -13042389.2, 3856350.1 },
      { "Sails Pavilion", "Lounge", "Building B", 4, -13042344.2, 3856385.1 } };

  @Override
  public Object answer(GisServer.Request request) throws Exception {
    Map<String, String> p = request.params;
    if (request.path.matches("/?"))
      return description();
    int outSR = wkid(p.get("outSR"));
    List<Object> results = new ArrayList<Object>();
    switch (request.path) {
    case "/findAddressCandidates":
      for (int[] match : match(text(p)))
        results.add(candidate(match, p.get("outFields"), outSR));
      return map("spatialReference", map("wkid", outSR), "candidates", results);
    case "/geocodeAddresses":
      for (Object record : (List<Object>) ((Map<String, Object>) GisServer.read(p.get("addresses"))).get("records")) {
        Map<String, Object> fields = (Map<String, Object>) ((Map<String, Object>) record).get("attributes");
        List<int[]> matches = match(text(fields));
        Map<String, Object> result = matches.isEmpty()
            ? map("address", "", "location", map("x", null, "y", null), "score", 0, "attributes", map())
            : candidate(matches.get(0), p.get("outFields"), outSR);
        ((Map<String, Object>) result.get("attributes")).put("ResultID", fields.get("OBJECTID"));
        results.add(result);
      }
      return map("spatialReference", map("wkid", outSR), "locations", results);
    case "/find":
      return find(p, outSR);
    case "/reverseGeocode":
      return reverse(location(p.get("location")), Double.parseDouble(p.get("distance")), outSR);
    default:
      throw new Failure(404, "Not found: " + request.path);
    }
  }

  private static Object description() {
    List<Object> candidateFields = new ArrayList<Object>();
    for (String name : FIELDS)
      candidateFields.add(field(name, false));
    return map("serviceDescription", "Rooms of the venue", "addressFields", Arrays.asList(field("Address", true),
        field("Building", false)), "singleLineAddressField", field("SingleLine", false), "candidateFields",
        candidateFields, "spatialReference", map("wkid", 102100, "latestWkid", 3857));
  }

  private static Map<String, Object> field(String name, boolean required) {
    return map("name", name, "type", name.equals("Level") ? "esriFieldTypeInteger" : "esriFieldTypeString", "alias", name,
        "required", required);
  }

  /** The rooms of the find's text, in the country, bbox and distance asked for, up to maxLocations. */
  private static Object find(Map<String, String> p, int outSR) throws Exception {
    double[] min = null, max = null;
    if (p.get("bbox") != null) {
      Map<String, Object> box = (Map<String, Object>) GisServer.read(p.get("bbox"));
      int sr = wkid(box.get("spatialReference"));
      min = toVenue(num(box.get("xmin")), num(box.get("ymin")), sr);
      max = toVenue(num(box.get("xmax")), num(box.get("ymax")), sr);
    }
    double[] near = p.get("location") == null ? null : location(p.get("location"));
    String country = p.get("sourceCountry");
    int most = p.get("maxLocations") == null ? ROOMS.length : Integer.parseInt(p.get("maxLocations"));
    List<Object> locations = new ArrayList<Object>();
    for (int[] match : match(p.get("text"))) {
      Object[] room = ROOMS[match[0]];
      double x = num(room[4]), y = num(room[5]);
      // Any sourceCountry other than USA leaves no locations at all. The bbox and distance tests
      // compare Web Mercator coordinates of the room table, not ground metres.
      if (country != null && !country.equalsIgnoreCase(COUNTRY) || locations.size() == most
          || min != null && (x < min[0] || y < min[1] || x > max[0] || y > max[1])
          || near != null && Math.hypot(x - near[0], y - near[1]) > Double.parseDouble(p.get("distance")))
        continue;
      Map<String, Object> attributes = attributes(room, p.get("outFields"));
      attributes.put("score", match[1]);
      // Each extent is a fixed square of 10 units around the room's point, whatever place was
      // found.
      double[] low = fromVenue(x - 5, y - 5, outSR), high = fromVenue(x + 5, y + 5, outSR);
      locations.add(map("name", address(room), "extent", map("xmin", low[0], "ymin", low[1], "xmax", high[0], "ymax", high[1]),
          "feature", map("geometry", point(room, outSR), "attributes", attributes)));
    }
    return map("spatialReference", map("wkid", outSR), "locations", locations);
  }

  /** The nearest room within the distance; none is the service's error. */
  private static Object reverse(double[] at, double distance, int outSR) throws Failure {
    Object[] nearest = null;
    // The distance is read in the Web Mercator units of the room table, not in metres on the
    // ground as a real reverse geocode takes it.
    double best = distance;
    for (Object[] room : ROOMS) {
      double d = Math.hypot(num(room[4]) - at[0], num(room[5]) - at[1]);
      if (d <= best) {
        best = d;
        nearest = room;
      }
    }
    if (nearest == null)
      throw new Failure(400, "No address was found within " + distance + " of the location.");
    Map<String, Object> address = map("Address", address(nearest));
    address.putAll(attributes(nearest, "*"));
    Map<String, Object> location = point(nearest, outSR);
    location.put("spatialReference", map("wkid", outSR));
    return map("address", address, "location", location);
  }

  /** The text of an address: its single line, else its Address and Building fields. */
  private static String text(Map<String, ?> fields) {
    Object single = fields.get("SingleLine");
    return single != null ? single.toString()
        : Objects.toString(fields.get("Address"), "") + " " + Objects.toString(fields.get("Building"), "");
  }

  /** The rooms holding words of the text, best first: room index and score (percent of the text's words held). */
  private static List<int[]> match(String text) {
    // Only exact shared lowercase words count, so a misspelt or partial word matches nothing,
    // where a real geocoder also scores near spellings.
    Set<String> words = words(text);
    List<int[]> matches = new ArrayList<int[]>();
    for (int i = 0; i < ROOMS.length; i++) {
      Set<String> held = words(address(ROOMS[i]) + " " + ROOMS[i][1]);
      held.retainAll(words);
      if (!held.isEmpty())
        matches.add(new int[] { i, 100 * held.size() / words.size() });
    }
    matches.sort((a, b) -> b[1] - a[1]);
    return matches;
  }

  private static Set<String> words(String text) {
    Set<String> words = new LinkedHashSet<String>();
    for (String word : Objects.toString(text, "").toLowerCase(Locale.ROOT).split("[^a-z0-9]+"))
      if (!word.isEmpty())
        words.add(word);
    return words;
  }

  private static String address(Object[] room) {
    return room[0] + ", " + room[2];
  }

  private static Map<String, Object> candidate(int[] match, String outFields, int outSR) {
    Object[] room = ROOMS[match[0]];
    return map("address", address(room), "location", point(room, outSR), "score", match[1], "attributes",
        attributes(room, outFields));
  }

  /** The room's values of the fields asked for ("*" for all). */
  private static Map<String, Object> attributes(Object[] room, String outFields) {
    List<String> wanted = Arrays.asList(String.valueOf(outFields).split(","));
    Map<String, Object> attributes = map();
    for (int i = 0; i < FIELDS.length; i++)
      if (wanted.contains("*") || wanted.contains(FIELDS[i]))
        attributes.put(FIELDS[i], room[i]);
    return attributes;
  }

  private static Map<String, Object> point(Object[] room, int wkid) {
    double[] xy = fromVenue(num(room[4]), num(room[5]), wkid);
    return map("x", xy[0], "y", xy[1]);
  }

  /** A point given as "x,y" in the service's reference, or as point JSON with its own. */
  private static double[] location(String value) throws Exception {
    if (value == null)
      throw new Failure(400, "No location was given.");
    if (!value.startsWith("{")) {
      String[] xy = value.split(",");
      return new double[] { Double.parseDouble(xy[0]), Double.parseDouble(xy[1]) };
    }
    Map<String, Object> point = (Map<String, Object>) GisServer.read(value);
    return toVenue(num(point.get("x")), num(point.get("y")), wkid(point.get("spatialReference")));
  }

  private static double num(Object value) {
    return ((Number) value).doubleValue();
  }

  /** The wkid of a parameter or spatial reference JSON: 102100 when absent; 102100, 3857 or 4326. */
  private static int wkid(Object sr) throws Failure {
    Object id = sr instanceof Map ? ((Map<String, Object>) sr).get("wkid") : sr;
    int wkid = id == null || id.toString().isEmpty() ? 102100 : Integer.parseInt(id.toString());
    // Only these three references are accepted, where a real service also projects to other wkids.
    if (wkid != 102100 && wkid != 3857 && wkid != 4326)
      throw new Failure(400, "Invalid spatial reference: " + wkid);
    return wkid;
  }

  /** Web Mercator to WGS84 longitude and latitude when 4326 is asked for. */
  private static double[] fromVenue(double x, double y, int wkid) {
    if (wkid != 4326)
      return new double[] { x, y };
    return new double[] { Math.toDegrees(x / RADIUS), Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2) };
  }

  private static double[] toVenue(double x, double y, int wkid) {
    if (wkid != 4326)
      return new double[] { x, y };
    return new double[] { Math.toRadians(x) * RADIUS, Math.log(Math.tan(Math.PI / 4 + Math.toRadians(y) / 2)) * RADIUS };
  }
}
