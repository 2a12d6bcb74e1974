/*
 * Parses a closest facility solve response from JSON into route, facility, incident, barrier and
 * message collections and exposes them through copying getters. fromJson reads every top-level
 * field in one pass, holding route directions by id and route graphics in a list. Only after the
 * whole object is read does it join each graphic to its directions. The result also carries the
 * barrier and message fields inherited from NAResult.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The response to a Closest Facility task. The results include the best routes
 * found in the Closest Facility task.
 * 
 * @see ClosestFacilityParameters#getPointBarriers()
 *
 */
public class ClosestFacilityResult extends NAResult {

  /**
   * Never null after construction; fromJson appends to this list instead of replacing it.
   */
  private List<Route> routes;
  private FeatureSet facilities;
  private FeatureSet incidents;

  public ClosestFacilityResult() {
    routes = new ArrayList<Route>();
    facilities = null;
    incidents = null;
  }

  /**
   * @return The best routes found in the ClosestFacility operation.
   */
  public List<Route> getRoutes() {
    // Shallow copy, so adding to or removing from the returned list leaves this result unchanged,
    // but the Route objects are shared.
    return new ArrayList<Route>(routes);
  }

  /**
   * @return The facilities input to the Closest Facility task.
   * 
   * @see ClosestFacilityParameters#isReturnFacilities()
   */
  public FeatureSet getFacilities() {
    // The returned FeatureSet is new but shares the graphics and spatial reference; null when the
    // response had no facilities field.
    FeatureSet result = null;
    if (this.facilities != null) {
      result = new FeatureSet();
      result.setGraphics(this.facilities.getGraphics());
      result.setSpatialReference(this.facilities.getSpatialReference());
    }

    return result;
  }

  /**
   * @return The incidents input to the Closest Facility task.
   * 
   * @see ClosestFacilityParameters#isReturnIncidents()
   */
  public FeatureSet getIncidents() {
    // Same copying rule as getFacilities; null when the response had no incidents field.
    FeatureSet result = null;
    if (this.incidents != null) {
      result = new FeatureSet();
      result.setGraphics(this.incidents.getGraphics());
      result.setSpatialReference(this.incidents.getSpatialReference());
    }

    return result;
  }

  public static ClosestFacilityResult fromJson(JsonParser parser)
      throws Exception {

    // A parser not positioned on an object start yields null rather than an empty result.
    if (!JsonUtil.isObjectStart(parser))
      return null;

    ClosestFacilityResult result = new ClosestFacilityResult();
    // Keyed by routeId; a repeated routeId replaces the earlier Route.
    Map<Integer, Route> routesMap = new HashMap<Integer, Route>();
    // Graphics are held until the loop ends because the directions and routes fields can arrive in
    // either order.
    ArrayList<Graphic> routeGraphics = new ArrayList<Graphic>();

    while (parser.nextToken() != JsonToken.END_OBJECT) {
      // get the current token as the field name
      String fieldName = parser.getCurrentName();
      parser.nextToken();

      if ("directions".equals(fieldName)) {
        // Directions that are not an array are left unread here.
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            Route r = new Route();
            // Each array element is an object whose fields fill one Route until its END_OBJECT.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
              fieldName = parser.getCurrentName();
              parser.nextToken();

              if ("routeId".equals(fieldName))
                r.routeID = parser.getIntValue();
              else if ("routeName".equals(fieldName))
                r.routeName = parser.getText();
              else if ("summary".equals(fieldName)) {
                if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                  while (parser.nextToken() != JsonToken.END_OBJECT) {
                    fieldName = parser.getCurrentName();
                    parser.nextToken();
                    if ("totalLength".equals(fieldName))
                      r.totalLength = parser.getDoubleValue();
                    else if ("totalTime".equals(fieldName))
                      r.totalTime = parser.getDoubleValue();
                    else if ("totalDriveTime".equals(fieldName))
                      r.totalDriveTime = parser.getDoubleValue();
                    else if ("envelope".equals(fieldName)) {
                      if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                        // The envelope is taken only when the value is an object.
                        r.envelope = (Envelope) GeometryEngine.jsonToGeometry(parser).getGeometry();
                      }
                    }
                  }
                }
              } else if ("features".equals(fieldName)) {
                if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                  // Each array element is parsed into one RoutingDirection, appended in response
                  // order.
                  while (parser.nextToken() != JsonToken.END_ARRAY)
                    r.routingDirections.add(RoutingDirection.fromJson(parser));
                }
              }
            }

            routesMap.put(r.routeID, r);
          }
        }
      } else if ("routes".equals(fieldName)) {
        // Only the graphics are kept; the route FeatureSet itself is discarded.
        FeatureSet fs = FeatureSet.fromJson(parser, false, -1);
        for (Graphic g : fs.getGraphics())
          routeGraphics.add(g);
      } else if ("facilities".equals(fieldName))
        result.facilities = FeatureSet.fromJson(parser, false, -1);
      else if ("incidents".equals(fieldName))
        result.incidents = FeatureSet.fromJson(parser, false, -1);
      else if ("barriers".equals(fieldName))
        result.pointBarriers = FeatureSet.fromJson(parser, false, -1);
      else if ("polylineBarriers".equals(fieldName))
        result.polylineBarriers = FeatureSet.fromJson(parser, false, -1);
      else if ("polygonBarriers".equals(fieldName))
        result.polygonBarriers = FeatureSet.fromJson(parser, false, -1);
      else if ("messages".equals(fieldName)) {
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
          // Created only when messages arrive as an array.
          result.messages = new ArrayList<NAMessage>();
          while (parser.nextToken() != JsonToken.END_ARRAY)
            result.messages.add(NAMessage.fromJson(parser));
        }
      } else {
        // unrecognized field, consume it.
        parser.skipChildren();
      }
    }

    // If have routesMap create route objects from them and link with graphics.
    // Otherwise they are not available so just
    // create route objects from the graphics.
    if (!routesMap.isEmpty()) {
      // Graphics are matched to directions by their ObjectID attribute. Example: directions with
      // ids 1 and 2 and graphics with ObjectID 1 and 3 give three routes. Route 1 gets its
      // graphic, graphic 3 becomes a bare Route, and route 2 keeps no graphic.
      for (Graphic g : routeGraphics) {
        Route r = routesMap.get(g.getAttributeValue("ObjectID"));
        // A graphic without matching directions becomes a bare Route, as when no directions came.
        if (r == null) {
          r = new Route();
          result.routes.add(r);
        }
        r.route = g;
      }

      // Every directions Route is appended after the unmatched-graphic routes, in HashMap order,
      // whether or not a graphic was linked.
      result.routes.addAll(routesMap.values());
    } else {
      // Create routes from the graphics
      for (Graphic g : routeGraphics) {
        // Without directions, each graphic becomes one Route in response order.
        Route r = new Route();
        r.route = g;
        result.routes.add(r);
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the NAResult hash so inherited fields count too.
    int result = super.hashCode();
    result = prime * result
        + ((facilities == null) ? 0 : facilities.hashCode());
    result = prime * result
        + ((incidents == null) ? 0 : incidents.hashCode());
    result = prime * result + ((routes == null) ? 0 : routes.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // Inherited fields are compared first; routes are compared as lists, so order matters.
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    ClosestFacilityResult other = (ClosestFacilityResult) obj;
    if (facilities == null) {
      if (other.facilities != null)
        return false;
    } else if (!facilities.equals(other.facilities))
      return false;
    if (incidents == null) {
      if (other.incidents != null)
        return false;
    } else if (!incidents.equals(other.incidents))
      return false;
    if (routes == null) {
      if (other.routes != null)
        return false;
    } else if (!routes.equals(other.routes))
      return false;
    return true;
  }
}
