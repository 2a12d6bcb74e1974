/* Stand-in for the venue's map and routing server (127.0.0.1:8080): routes between two points on the venue's floors. */
package com.brivadex.uc2013.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the routing service's execute (routing_url + "/execute", parameter Stops: a start and an
 * end point with their floors) with the paths RouteParser reads: a path on the start floor to the
 * stairs or escalator, the transition between floors, a path on the end floor; running totals of
 * length (metres, 3D) and walk time (seconds).
 */
public class RoutingServer {
  static final String EXECUTE = "/arcgis/rest/services/Route/GPServer/Route/execute";
  static final double FLOOR_HEIGHT = 6.0;
  static final double RUN_PER_FLOOR = 4.0;
  static final double WALK_SPEED = 1.2;
  /** The foot of the stairs (transitionType 1) and of the escalator (2); both link every floor. */
  static final double[][] CONNECTORS = { { -13042374.2, 3856345.1 }, { -13042324.2, 3856345.1 } };

  /** Starts the server once per JVM. */
  public static synchronized void start() throws IOException {
    if (Boolean.getBoolean("uc2013.routing")) return;
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
    server.createContext(EXECUTE, exchange -> {
      String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] body;
      try {
        JSONArray stops = new JSONObject(param(form, "Stops")).getJSONArray("features");
        body = route(stops.getJSONObject(0), stops.getJSONObject(stops.length() - 1)).getBytes(StandardCharsets.UTF_8);
      } catch (JSONException e) {
        throw new IOException(e);
      }
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    System.setProperty("uc2013.routing", "true");
  }

  private static String param(String form, String name) {
    for (String pair : form.split("&"))
      if (pair.startsWith(name + "="))
        return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
    return null;
  }

  static String route(JSONObject start, JSONObject end) throws JSONException {
    double[] a = point(start), b = point(end);
    int fromFloor = start.getJSONObject("attributes").getInt("floor");
    int toFloor = end.getJSONObject("attributes").getInt("floor");
    StringBuilder features = new StringBuilder();
    if (fromFloor == toFloor) {
      path(features, a, b, "\"floor\":" + fromFloor + ",\"transitionType\":\"NA\"", 0, 0);
    } else {
      int floors = Math.abs(toFloor - fromFloor);
      int best = 0;
      for (int i = 1; i < CONNECTORS.length; i++)
        if (via(a, b, CONNECTORS[i], floors) < via(a, b, CONNECTORS[best], floors)) best = i;
      double[] foot = CONNECTORS[best], top = { foot[0] + RUN_PER_FLOOR * floors, foot[1] };
      double length = path(features, a, foot, "\"floor\":" + fromFloor + ",\"transitionType\":\"NA\"", 0, 0);
      length = path(features, foot, top, "\"transitionType\":\"" + (best + 1) + "\"", length, FLOOR_HEIGHT * floors);
      path(features, top, b, "\"floor\":" + toFloor + ",\"transitionType\":\"NA\"", length, 0);
    }
    return "{\"results\":[{\"paramName\":\"Route\",\"dataType\":\"GPFeatureRecordSetLayer\",\"value\":"
        + "{\"geometryType\":\"esriGeometryPolyline\",\"spatialReference\":{\"wkid\":102100},\"features\":["
        + features + "]}}],\"messages\":[]}";
  }

  private static double[] point(JSONObject feature) throws JSONException {
    JSONObject g = feature.getJSONObject("geometry");
    return new double[] { g.getDouble("x"), g.getDouble("y") };
  }

  private static double distance(double[] a, double[] b, double rise) {
    return Math.sqrt((b[0] - a[0]) * (b[0] - a[0]) + (b[1] - a[1]) * (b[1] - a[1]) + rise * rise);
  }

  /** The walk on both floors through a connector. */
  private static double via(double[] a, double[] b, double[] foot, int floors) {
    return distance(a, foot, 0) + distance(new double[] { foot[0] + RUN_PER_FLOOR * floors, foot[1] }, b, 0);
  }

  /** Appends a two-point path with its attribute and running totals; returns the new total length. */
  private static double path(StringBuilder json, double[] from, double[] to, String attribute, double length, double rise) {
    length += distance(from, to, rise);
    if (json.length() > 0) json.append(',');
    json.append(String.format(Locale.US, "{\"geometry\":{\"paths\":[[[%s,%s],[%s,%s]]]},\"attributes\":{%s,"
        + "\"MAX_Cumul_Length3D\":%s,\"MAX_Cumul_WalkTime\":%s}}", from[0], from[1], to[0], to[1], attribute,
        length, length / WALK_SPEED));
    return length;
  }
}
