/*
 * Checks what the routing, closest facility and service area tasks send to the server. Default
 * parameters are fetched with a GET, and the solve POST sends those defaults back along with the
 * caller's changes. Null or unknown choices are left out, invalid input is refused before any
 * request is made, and tokens and server errors are handled as shown. The shared local GisServer
 * records each request, and received reads the latest one after checking its method and path.
 */
package com.esri.core.tasks.ags.na;

import static com.esri.core.tasks.ags.na.NetworkAnalysisTest.features;
import static com.esri.core.tasks.ags.na.NetworkAnalysisTest.stop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.core.geometry.Unit;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import gisserver.GisServer;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the network analysis parameters send, and how errors and credentials go, as the GIS server stand-in receives them. */
public class NARequestRulesTest {
  static GisServer server;
  static String naServer;

  @BeforeClass
  public static void startServer() throws Exception {
    server = GisServer.start();
    naServer = server.url() + "/rest/services/Venue/NAServer";
  }

  /**
   * Checking the method and path first ensures a test reads the parameters of the call it expects
   * and not some other request.
   */
  static Map<String, String> received(String method, String path) {
    assertEquals(method, server.last().method);
    assertEquals(path, server.last().path);
    return server.last().params;
  }

  @Test
  public void routeDefaultsComeByGetAndGoBackWithTheSolvePost() throws Exception {
    RoutingTask task = new RoutingTask(naServer + "/Route");
    RoutingParameters params = task.getDefaultParameters();
    // getDefaultParameters made a GET on the task's own path with f=json.
    assertEquals("json", received("GET", "/Route").get("f"));
    params.setStops(features(stop("A", 0, 0), stop("B", 0, 10)));
    // The null entry is dropped during serialization, which leaves the one-element array checked
    // below.
    params.setAttributeParameterValues(new AttributeParameterValue[] { null, new AttributeParameterValue("Height", "Max", "2") });
    task.solve(params);

    Map<String, String> sent = received("POST", "/Route/solve");
    assertEquals("json", sent.get("f"));
    // Apart from stops and attribute parameter values, every value checked here comes from the
    // defaults fetched above.
    assertEquals("WalkTime", sent.get("impedanceAttributeName"));
    assertEquals("Length", sent.get("accumulateAttributeNames"));
    assertEquals("esriNFSBAllowBacktrack", sent.get("restrictUTurns"));
    assertEquals("102100", sent.get("outSR"));
    assertEquals("esriNAOutputLineTrueShape", sent.get("outputLines"));
    assertEquals("esriNAUMeters", sent.get("directionsLengthUnits"));
    assertEquals("esriDOTStandard", sent.get("directionsOutputType"));
    assertEquals("esriUnknownUnits", sent.get("outputGeometryPrecisionUnits"));
    assertEquals("[{\"attributeName\":\"Height\",\"parameterName\":\"Max\",\"value\":\"2\"}]", sent.get("attributeParameterValues"));
    assertEquals("true", sent.get("preserveFirstStop"));
    // No restriction names were given, so the key is absent rather than sent empty.
    assertFalse(sent.containsKey("restrictionAttributeNames"));
    assertTrue(sent.get("stops").startsWith("{\"type\":\"features\",\"hasZ\":\"false\",\"features\":[{\"geometry\":{\"x\":"));
  }

  @Test
  public void routeWithOneStopIsRefusedBeforeAnyRequest() throws Exception {
    RoutingParameters params = new RoutingParameters();
    params.setStops(features(stop("A", 0, 0)));
    // Records the last request so that assertSame can show the refusal happened without any new
    // request reaching the server.
    GisServer.Request before = server.last();
    try {
      new RoutingTask(naServer + "/Route").solve(params);
      fail();
    } catch (IllegalArgumentException expected) {
      assertSame(before, server.last());
    }
  }

  @Test
  public void closestFacilitySendsItsCountCutoffAndLengthUnit() throws Exception {
    ClosestFacilityTask task = new ClosestFacilityTask(naServer + "/ClosestFacility");
    ClosestFacilityParameters params = task.getDefaultParameters();
    params.setFacilities(features(stop("Cafe", 100, 0)));
    params.setIncidents(features(stop("Me", 0, 0)));
    // With kilometers chosen, the 100-unit leg to the Cafe comes back as a total length of 0.1.
    params.setDirectionsLengthUnit(DirectionsLengthUnit.KILOMETERS);
    Route route = task.solve(params).getRoutes().get(0);

    Map<String, String> sent = received("POST", "/ClosestFacility/solveClosestFacility");
    // The count, cutoff, travel direction and time-of-day usage were not set by the test, so they
    // are the fetched defaults sent back unchanged.
    assertEquals("1", sent.get("defaultTargetFacilityCount"));
    assertEquals("30.0", sent.get("defaultCutoff"));
    assertEquals("esriNATravelDirectionToFacility", sent.get("travelDirection"));
    assertEquals("esriNATimeOfDayUseAsStartTime", sent.get("timeOfDayUsage"));
    assertEquals("true", sent.get("returnCFRoutes"));
    assertEquals(0.1, route.getTotalLength(), 1e-9);
  }

  @Test
  public void serviceAreaSendsItsBreaksAndRefusesStraightLines() throws Exception {
    ServiceAreaTask task = new ServiceAreaTask(naServer + "/ServiceArea");
    ServiceAreaParameters params = task.getDefaultParameters();
    params.setFacilities(features(stop("Lobby", 0, 0)));
    // UNKNOWN is treated as no choice and left out, while the trim distance of 100 is still sent.
    params.setTrimPolygonDistanceUnits(Unit.EsriUnit.UNKNOWN);
    task.solve(params);

    Map<String, String> sent = received("POST", "/ServiceArea/solveServiceArea");
    // The two breaks, 5 and 10, are sent as doubles joined by a comma.
    assertEquals("5.0,10.0", sent.get("defaultBreaks"));
    assertEquals("esriNAOutputPolygonSimplified", sent.get("outputPolygons"));
    assertEquals("esriNAOutputLineNone", sent.get("outputLines"));
    assertEquals("100.0", sent.get("trimPolygonDistance"));
    assertFalse(sent.containsKey("trimPolygonDistanceUnits"));
    assertEquals("false", sent.get("returnFacilities"));

    // The service area task itself rejects straight output lines, before any request is made.
    params.setOutputLineType(NAOutputLine.STRAIGHT);
    GisServer.Request before = server.last();
    try {
      task.solve(params);
      fail();
    } catch (IllegalArgumentException expected) {
      assertSame(before, server.last());
    }
  }

  @Test
  public void nullChoicesAreLeftOutLikeTheServerDefault() throws Exception {
    ServiceAreaTask task = new ServiceAreaTask(naServer + "/ServiceArea");
    ServiceAreaParameters area = task.getDefaultParameters();
    area.setFacilities(features(stop("Lobby", 0, 0)));
    // Each setter given null removes its key entirely, so no null value or stale default reaches
    // the server.
    area.setOutputLineType(null);
    area.setOutputPolygons(null);
    area.setTrimPolygonDistanceUnits(null);
    area.setTravelDirection(null);
    area.setUTurnRestriction(null);
    task.solve(area);
    Map<String, String> sent = received("POST", "/ServiceArea/solveServiceArea");
    for (String key : new String[] { "outputLines", "outputPolygons", "trimPolygonDistanceUnits", "travelDirection", "restrictUTurns" })
      assertFalse(key, sent.containsKey(key));

    RoutingTask routing = new RoutingTask(naServer + "/Route");
    RoutingParameters route = routing.getDefaultParameters();
    route.setStops(features(stop("A", 0, 0), stop("B", 0, 10)));
    route.setOutputLineType(null);
    route.setDirectionsLengthUnit(null);
    routing.solve(route);
    sent = received("POST", "/Route/solve");
    assertFalse(sent.containsKey("outputLines") || sent.containsKey("directionsLengthUnits"));
  }

  @Test
  public void closestFacilityDefaultsAskWithTheTasksToken() throws Exception {
    UserCredentials credentials = new UserCredentials();
    credentials.setUserToken("t0k/en");
    // getDefaultParameters is itself a request, and it carries the token of the credentials given
    // to the task.
    new ClosestFacilityTask(naServer + "/ClosestFacility", credentials).getDefaultParameters();
    assertEquals("t0k/en", received("GET", "/ClosestFacility").get("token"));
  }

  @Test
  public void anErrorAnswerRaisesTheServersMessage() throws Exception {
    // Parameters made with new have no incidents and no fetched defaults, so the server answers
    // with an error whose message becomes the exception's message.
    ClosestFacilityParameters params = new ClosestFacilityParameters();
    params.setFacilities(features(stop("Cafe", 100, 0)));
    try {
      new ClosestFacilityTask(naServer + "/ClosestFacility").solve(params);
      fail();
    } catch (EsriServiceException e) {
      assertEquals("No incidents were given.", e.getMessage());
    }
  }

  @Test
  public void theCredentialsTokenGoesOutAsGivenToTheTask() throws Exception {
    UserCredentials credentials = new UserCredentials();
    credentials.setUserToken("t0k/en");
    RoutingTask task = new RoutingTask(naServer + "/Route", credentials);
    // The token is changed after the task was built, yet both the defaults GET and the solve POST
    // still carry the original value.
    credentials.setUserToken("changed");
    RoutingParameters params = task.getDefaultParameters();
    assertEquals("t0k/en", server.last().params.get("token"));
    params.setStops(features(stop("A", 0, 0), stop("B", 0, 10)));
    task.solve(params);
    assertEquals("t0k/en", received("POST", "/Route/solve").get("token"));
  }
}
