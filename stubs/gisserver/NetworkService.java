/* Stand-in for a GIS server's network analysis service (NAServer) over the venue's network (venue-network.json). */
package gisserver;

import static gisserver.GisServer.map;

import gisserver.GisServer.Failure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The layers' descriptions, and route, closest facility and service area solves along straight
 * segments, with lengths and times computed from the geometry.
 */
@SuppressWarnings("unchecked")
final class NetworkService implements GisServer.Service {
  /** The directions length units: REST name, metres per unit, abbreviation. */
  private static final Object[][] LENGTH_UNITS = { { "esriNAUMeters", 1.0, "m" }, { "esriNAUKilometers", 1000.0, "km" },
      { "esriNAUFeet", 0.3048, "ft" }, { "esriNAUYards", 0.9144, "yd" }, { "esriNAUMiles", 1609.344, "mi" },
      { "esriNAUNauticalMiles", 1852.0, "nmi" } };

  private final Map<String, Object> network;
  private final Map<String, Object> layers;

  NetworkService() throws IOException {
    byte[] json = GisServer.readAll(NetworkService.class.getResourceAsStream("venue-network.json"));
    Map<String, Object> venue = (Map<String, Object>) GisServer.read(new String(json, "UTF-8"));
    network = (Map<String, Object>) venue.get("networkDataset");
    layers = (Map<String, Object>) venue.get("layers");
  }

  @Override
  public Object answer(GisServer.Request request) throws Exception {
    String[] path = request.path.split("/");
    Map<String, Object> layer = path.length > 1 ? (Map<String, Object>) layers.get(path[1]) : null;
    if (layer == null || path.length > 3)
      throw new Failure(404, "Not found: " + request.path);
    // Only json and pjson are answered; other formats a real service offers, such as html, are
    // refused.
    if (!request.format().matches("p?json"))
      throw new Failure(400, "Unsupported format: " + request.format());
    if (path.length == 2) {
      Map<String, Object> description = new LinkedHashMap<String, Object>(layer);
      description.put("networkDataset", network);
      return description;
    }
    String type = (String) layer.get("layerType");
    // Only the parameters read in Solve are honoured. Others, such as barriers or
    // findBestSequence, are ignored, so a route keeps its stops in the given order.
    Solve solve = new Solve(layer, request.params);
    if (path[2].equals("solve") && type.endsWith("RouteLayer"))
      return solve.route();
    if (path[2].equals("solveClosestFacility") && type.endsWith("ClosestFacilityLayer"))
      return solve.closestFacility();
    if (path[2].equals("solveServiceArea") && type.endsWith("ServiceAreaLayer"))
      return solve.serviceArea();
    throw new Failure(400, "Invalid operation " + path[2] + " on layer " + path[1]);
  }

  private static double distance(double[] a, double[] b) {
    return Math.hypot(b[0] - a[0], b[1] - a[1]);
  }

  private static String format(double d) {
    return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
  }

  /** One solve: reads the request, with the layer's description for what it leaves out. */
  private final class Solve {
    private final Map<String, Object> layer;
    private final Map<String, String> params;
    private final Map<String, Object> answer = new LinkedHashMap<String, Object>();
    private final List<Object> routes = new ArrayList<Object>();
    private final List<Object> directions = new ArrayList<Object>();
    private Object spatialReference;

    Solve(Map<String, Object> layer, Map<String, String> params) {
      this.layer = layer;
      this.params = params;
      spatialReference = network.get("spatialReference");
    }

    private String param(String key, String layerKey) {
      String value = params.get(key);
      Object fallback = layer.get(layerKey);
      return value != null && !value.isEmpty() ? value : fallback == null ? null : fallback.toString();
    }

    private boolean flag(String key) {
      return Boolean.parseBoolean(params.get(key));
    }

    private double metersPer(String attribute) throws Failure {
      for (Object a : (List<Object>) network.get("networkAttributes"))
        if (((Map<String, Object>) a).get("name").equals(attribute))
          return ((Number) ((Map<String, Object>) a).get("metersPerUnit")).doubleValue();
      throw new Failure(400, "Invalid network attribute: " + attribute);
    }

    /** The point features of a parameter: features JSON, or "x,y;x,y"; each must lie on the network. */
    private List<Map<String, Object>> features(String key) throws Failure {
      String value = params.get(key);
      if (value == null || value.isEmpty())
        throw new Failure(400, "No " + key + " were given.");
      List<Map<String, Object>> features = new ArrayList<Map<String, Object>>();
      if (!value.startsWith("{")) {
        for (String xy : value.split(";")) {
          String[] c = xy.split(",");
          features.add(map("geometry", map("x", Double.valueOf(c[0]), "y", Double.valueOf(c[1])), "attributes", map()));
        }
      } else {
        Map<String, Object> json;
        try {
          json = (Map<String, Object>) GisServer.read(value);
        } catch (IOException e) {
          throw new Failure(400, "Invalid JSON in " + key + ".");
        }
        if (!(json.get("features") instanceof List))
          throw new Failure(400, "Unable to load the " + key + " from "
              + (json.containsKey("url") ? json.get("url") : json.get("layerName")) + ".");
        features = (List<Map<String, Object>>) json.get("features");
      }
      Map<String, Object> extent = (Map<String, Object>) network.get("extent");
      for (int i = 0; i < features.size(); i++) {
        Map<String, Object> g = (Map<String, Object>) features.get(i).get("geometry");
        if (g == null || !(g.get("x") instanceof Number))
          throw new Failure(400, "The " + key + " must be points.");
        double[] p = xy(features.get(i));
        if (p[0] < num(extent, "xmin") || p[0] > num(extent, "xmax")
            || p[1] < num(extent, "ymin") || p[1] > num(extent, "ymax"))
          throw new Failure(400, name(features.get(i), i) + " of the " + key + " is outside the network.");
        if (g.get("spatialReference") != null)
          spatialReference = g.get("spatialReference");
      }
      return features;
    }

    private double num(Map<String, Object> m, String key) {
      return ((Number) m.get(key)).doubleValue();
    }

    private double[] xy(Map<String, Object> feature) {
      Map<String, Object> g = (Map<String, Object>) feature.get("geometry");
      return new double[] { num(g, "x"), num(g, "y") };
    }

    private String name(Map<String, Object> feature, int i) {
      Object name = feature.get("attributes") == null ? null : ((Map<String, Object>) feature.get("attributes")).get("Name");
      return name != null ? name.toString() : "Location " + (i + 1);
    }

    private Map<String, Object> featureSet(String geometryType, List<?> features) {
      return map("geometryType", geometryType, "spatialReference", spatialReference, "features", features);
    }

    /** Adds a route through the points in order: its feature and its directions, a step per segment. */
    private void addRoute(List<double[]> points, List<String> names, Map<String, Object> attributes) throws Failure {
      String unitName = param("directionsLengthUnits", "directionsLengthUnits");
      Object[] unit = LENGTH_UNITS[0];
      for (Object[] u : LENGTH_UNITS)
        if (u[0].equals(unitName))
          unit = u;
      double perUnit = (Double) unit[1];
      double perMinute = metersPer(param("directionsTimeAttributeName", "directionsTimeAttribute"));
      double meters = 0;
      double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
      List<Object> steps = new ArrayList<Object>();
      steps.add(step(0, 0, "Start at " + names.get(0), "esriDMTDepart"));
      for (int i = 0; i < points.size(); i++) {
        double[] p = points.get(i);
        box = new double[] { Math.min(box[0], p[0]), Math.min(box[1], p[1]),
            Math.max(box[2], p[0]), Math.max(box[3], p[1]) };
        if (i == 0)
          continue;
        // Each leg is the straight line between consecutive points, not a path along network
        // edges. Its time is only its length divided by the time attribute's metres per unit, with
        // no speeds or restrictions.
        double d = distance(points.get(i - 1), p);
        meters += d;
        String text = "Go " + Math.round(d / perUnit) + " " + unit[2] + " to " + names.get(i);
        // Directions have one straight step per leg, with no turns or street names as a real
        // solver gives.
        steps.add(step(d / perUnit, d / perMinute, text, "esriDMTStraight"));
      }
      steps.add(step(0, 0, "Finish at " + names.get(names.size() - 1), "esriDMTStop"));
      int id = routes.size() + 1;
      String routeName = names.get(0) + " - " + names.get(names.size() - 1);
      Map<String, Object> values = map("ObjectID", id, "Name", routeName);
      values.putAll(attributes);
      for (Object a : (List<Object>) network.get("networkAttributes")) {
        String attribute = (String) ((Map<String, Object>) a).get("name");
        values.put("Total_" + attribute, meters / metersPer(attribute));
      }
      Map<String, Object> feature = map("attributes", values);
      if (!"esriNAOutputLineNone".equals(param("outputLines", "outputLineType")))
        feature.put("geometry", map("paths", Collections.singletonList(points)));
      routes.add(feature);
      Map<String, Object> envelope = map("xmin", box[0], "ymin", box[1], "xmax", box[2], "ymax", box[3],
          "spatialReference", spatialReference);
      directions.add(map("routeId", id, "routeName", routeName, "summary", map("totalLength", meters / perUnit, "totalTime",
          meters / perMinute, "totalDriveTime", meters / perMinute, "envelope", envelope), "features", steps));
    }

    private Map<String, Object> step(double length, double time, String text, String maneuver) {
      return map("attributes", map("length", length, "time", time, "text", text, "maneuverType", maneuver));
    }

    private Map<String, Object> finish(boolean withRoutes, boolean withDirections) {
      if (withDirections)
        answer.put("directions", directions);
      if (withRoutes)
        answer.put("routes", featureSet("esriGeometryPolyline", routes));
      answer.put("messages", new ArrayList<Object>());
      return answer;
    }

    Object route() throws Failure {
      List<Map<String, Object>> stops = features("stops");
      if (stops.size() < 2)
        throw new Failure(400, "A route needs at least two stops.");
      List<double[]> points = new ArrayList<double[]>();
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < stops.size(); i++) {
        points.add(xy(stops.get(i)));
        names.add(name(stops.get(i), i));
      }
      addRoute(points, names, map());
      if (flag("returnStops")) {
        List<Object> out = new ArrayList<Object>();
        for (int i = 0; i < stops.size(); i++) {
          Map<String, Object> attributes = map("ObjectID", i + 1, "Name", names.get(i), "Sequence", i + 1, "RouteName",
              names.get(0) + " - " + names.get(names.size() - 1));
          out.add(map("attributes", attributes, "geometry", stops.get(i).get("geometry")));
        }
        answer.put("stops", featureSet("esriGeometryPoint", out));
      }
      return finish(flag("returnRoutes"), flag("returnDirections"));
    }

    /** Each incident with its nearest facilities, up to the count asked and within the cutoff. */
    Object closestFacility() throws Failure {
      List<Map<String, Object>> incidents = features("incidents");
      final List<Map<String, Object>> facilities = features("facilities");
      int count = Integer.parseInt(param("defaultTargetFacilityCount", "facilityCount"));
      String cutoff = param("defaultCutoff", "defaultCutoffValue");
      double maxMeters = cutoff == null ? Double.MAX_VALUE
          : Double.parseDouble(cutoff) * metersPer(param("impedanceAttributeName", "impedance"));
      boolean fromFacility = "esriNATravelDirectionFromFacility".equals(param("travelDirection", "travelDirection"));
      for (int i = 0; i < incidents.size(); i++) {
        final double[] at = xy(incidents.get(i));
        List<Integer> nearest = new ArrayList<Integer>();
        for (int j = 0; j < facilities.size(); j++)
          nearest.add(j);
        // Facilities are ranked by straight-line distance from the incident, not by travel cost
        // along the network. The cutoff below is tested on that same straight distance.
        nearest.sort(Comparator.comparingDouble(j -> distance(at, xy(facilities.get(j)))));
        for (int rank = 0; rank < Math.min(count, nearest.size()); rank++) {
          int j = nearest.get(rank);
          double[] facility = xy(facilities.get(j));
          if (distance(at, facility) > maxMeters)
            break;
          List<double[]> points = new ArrayList<double[]>(List.of(at, facility));
          List<String> names = new ArrayList<String>(List.of(name(incidents.get(i), i), name(facilities.get(j), j)));
          if (fromFacility) {
            Collections.reverse(points);
            Collections.reverse(names);
          }
          addRoute(points, names, map("FacilityID", j + 1, "IncidentID", i + 1, "FacilityRank", rank + 1));
        }
      }
      if (flag("returnFacilities"))
        answer.put("facilities", featureSet("esriGeometryPoint", facilities));
      if (flag("returnIncidents"))
        answer.put("incidents", featureSet("esriGeometryPoint", incidents));
      return finish(flag("returnCFRoutes"), flag("returnDirections"));
    }

    /** A polygon per facility and break: a disc of the break's reach, or a ring from the break before. */
    Object serviceArea() throws Failure {
      List<Map<String, Object>> facilities = features("facilities");
      List<Double> breaks = new ArrayList<Double>();
      String given = params.get("defaultBreaks");
      if (given != null && !given.isEmpty())
        for (String b : given.split(","))
          breaks.add(Double.valueOf(b));
      else
        for (Object b : (List<Object>) layer.get("defaultBreaks"))
          breaks.add(((Number) b).doubleValue());
      Collections.sort(breaks);
      double perImpedance = metersPer(param("impedanceAttributeName", "impedance"));
      boolean split = Boolean.parseBoolean(param("splitPolygonsAtBreaks", "splitPolygonsAtBreaks"));
      List<Object> polygons = new ArrayList<Object>();
      for (int j = 0; j < facilities.size(); j++) {
        double[] c = xy(facilities.get(j));
        for (int k = 0; k < breaks.size(); k++) {
          double from = split && k > 0 ? breaks.get(k - 1) : 0;
          List<Object> rings = new ArrayList<Object>();
          // Each polygon is a 36-sided circle around the facility rather than the area reachable
          // on the network. For example, a break of 5 with 80 metres per impedance unit gives a
          // disc of radius 400.
          rings.add(circle(c, breaks.get(k) * perImpedance, false));
          if (from > 0)
            rings.add(circle(c, from * perImpedance, true));
          String name = name(facilities.get(j), j) + " : " + format(from) + " - " + format(breaks.get(k));
          Map<String, Object> attributes = map("ObjectID", polygons.size() + 1, "FacilityID", j + 1, "Name", name,
              "FromBreak", from, "ToBreak", breaks.get(k));
          polygons.add(map("attributes", attributes, "geometry", map("rings", rings)));
        }
      }
      if (!"esriNAOutputPolygonNone".equals(param("outputPolygons", "outputPolygons")))
        answer.put("saPolygons", featureSet("esriGeometryPolygon", polygons));
      if (flag("returnFacilities"))
        answer.put("facilities", featureSet("esriGeometryPoint", facilities));
      return finish(false, false);
    }

    /** A closed ring of 36 segments: clockwise for an outer ring, the other way for a hole. */
    private List<double[]> circle(double[] c, double r, boolean hole) {
      List<double[]> ring = new ArrayList<double[]>();
      for (int i = 0; i <= 36; i++) {
        double a = (hole ? 1 : -1) * Math.PI * 2 * (i % 36) / 36;
        ring.add(new double[] { c[0] + r * Math.cos(a), c[1] + r * Math.sin(a) });
      }
      return ring;
    }
  }
}
