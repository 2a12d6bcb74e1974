/*
 * Runs routing, closest facility and service area solves against a local GisServer and checks the
 * parsed results against distances worked out from stop offsets. Every stop sits at an x and y
 * offset from one fixed point, so lengths follow from plain geometry. Times and polygon sizes
 * follow a rate of 75 per time unit, as the expected values show. NARequestRulesTest reuses stop
 * and features.
 */
package com.esri.core.tasks.ags.na;

import static org.junit.Assert.assertEquals;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;

import gisserver.GisServer;

import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/** The network analysis jobs as a caller of the SDK runs them, against the GIS server stand-in. */
public class NetworkAnalysisTest {
  /**
   * The base point that every stop is offset from. Only the offsets drive the expected lengths.
   */
  static final double X = -13042414.2, Y = 3856345.1;
  static String naServer;

  @BeforeClass
  public static void startServer() throws Exception {
    naServer = GisServer.start().url() + "/rest/services/Venue/NAServer";
  }

  static StopGraphic stop(String name, double dx, double dy) {
    StopGraphic stop = new StopGraphic(new Point(X + dx, Y + dy));
    stop.setName(name);
    return stop;
  }

  static NAFeaturesAsFeature features(StopGraphic... stops) {
    NAFeaturesAsFeature features = new NAFeaturesAsFeature();
    features.setFeatures(stops);
    return features;
  }

  @Test
  public void routeGoesThroughTheStopsInOrder() throws Exception {
    RoutingTask task = new RoutingTask(naServer + "/Route");
    RoutingParameters params = task.getDefaultParameters();
    // Lobby to Hall A is 50, the hypotenuse of a 30-40 triangle, and Hall A to Room 6 is 120
    // straight down. That gives a total of 170 and a time of 170/75.
    params.setStops(features(stop("Lobby", 0, 0), stop("Hall A", 30, 40), stop("Room 6", 30, -80)));
    params.setReturnStops(true);

    RoutingResult result = task.solve(params);

    Route route = result.getRoutes().get(0);
    assertEquals("Lobby - Room 6", route.getRouteName());
    assertEquals(170, route.getTotalLength(), 1e-6);
    assertEquals(170 / 75.0, route.getTotalTime(), 1e-6);
    // Room 6, at Y - 80, is the lowest stop and so sets the envelope's minimum y.
    assertEquals(Y - 80, route.getEnvelope().getYMin(), 1e-6);
    Polyline line = (Polyline) route.getRoute().getGeometry();
    // The line has three vertices, one per stop, and the middle one is Hall A at X + 30.
    assertEquals(3, line.getPointCount());
    assertEquals(X + 30, line.getPoint(1).getX(), 1e-6);
    List<RoutingDirection> directions = route.getRoutingDirections();
    // Of the four directions, index 1 is the 50 leg and index 2 is the 120 leg.
    assertEquals(4, directions.size());
    assertEquals("Go 50 m to Hall A", directions.get(1).getText());
    assertEquals(120, directions.get(2).getLength(), 1e-6);
    Graphic[] stops = result.getStops().getGraphics();
    assertEquals("Hall A", stops[1].getAttributeValue("Name"));
    // Sequence numbers start at 1, so the second stop has sequence 2.
    assertEquals(2, stops[1].getAttributeValue("Sequence"));
  }

  @Test
  public void closestFacilityPairsTheIncidentWithItsNearestFacilities() throws Exception {
    ClosestFacilityTask task = new ClosestFacilityTask(naServer + "/ClosestFacility");
    ClosestFacilityParameters params = task.getDefaultParameters();
    // From Me at the base point, Desk is 60 away, Cafe 100 and Exit 200. With a target count of 2,
    // Exit is dropped and Desk, being nearest, ranks first.
    params.setFacilities(features(stop("Cafe", 100, 0), stop("Desk", 0, 60), stop("Exit", -200, 0)));
    params.setIncidents(features(stop("Me", 0, 0)));
    params.setDefaultTargetFacilityCount(2);

    List<Route> routes = task.solve(params).getRoutes();

    assertEquals(2, routes.size());
    assertEquals("Me - Desk", routes.get(0).getRouteName());
    assertEquals(60, routes.get(0).getTotalLength(), 1e-6);
    assertEquals(1, routes.get(0).getRoute().getAttributeValue("FacilityRank"));
    assertEquals("Me - Cafe", routes.get(1).getRouteName());
    assertEquals(100 / 75.0, routes.get(1).getTotalTime(), 1e-6);
  }

  @Test
  public void serviceAreaGivesAPolygonPerFacilityAndBreak() throws Exception {
    ServiceAreaTask task = new ServiceAreaTask(naServer + "/ServiceArea");
    ServiceAreaParameters params = task.getDefaultParameters();
    // Two facilities times the two default breaks give four polygons, and the last is Hall's 5 to
    // 10 band.
    params.setFacilities(features(stop("Lobby", 0, 0), stop("Hall", 200, 0)));

    Graphic[] areas = task.solve(params).getServiceAreaPolygons().getGraphics();

    assertEquals(4, areas.length);
    assertEquals("Hall : 5 - 10", areas[3].getAttributeValue("Name"));
    Polygon ring = (Polygon) areas[3].getGeometry();
    // The 5 to 10 band is a ring with two paths. The first point of the outer path lies 10 × 75 =
    // 750 east of the Hall, and the first point of the hole lies 5 × 75 = 375 east.
    assertEquals(2, ring.getPathCount());
    assertEquals(X + 200 + 750, ring.getPoint(0).getX(), 1e-6);
    assertEquals(X + 200 + 375, ring.getPoint(ring.getPathStart(1)).getX(), 1e-6);
  }

  @Test
  public void aRouteGraphicWithoutItsDirectionsIsStillARoute() throws Exception {
    // One route has directions but no Name attribute, and the other has a Name but no directions,
    // yet both parsers still return two routes.
    String json = "{\"directions\":[{\"routeId\":1,\"routeName\":\"Me - Cafe\"}],"
        + "\"routes\":{\"features\":[{\"attributes\":{\"ObjectID\":1}},{\"attributes\":{\"Name\":\"Me - Desk\"}}]}}";
    assertEquals(2, ClosestFacilityResult.fromJson(new JsonFactory().createJsonParser(json)).getRoutes().size());
    assertEquals(2, RoutingResult.fromJson(new JsonFactory().createJsonParser(json)).getRoutes().size());
  }
}
