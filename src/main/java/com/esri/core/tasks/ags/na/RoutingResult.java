/*
 * Holds the output of a route solve: the solved routes and the stop features, plus the barrier and
 * message fields inherited from NAResult, all filled by fromJson from a server JSON response.
 * fromJson walks the top-level object once. It collects each route's directions into a map keyed
 * by route id and the route geometries into a list, then joins the two after the loop, so the JSON
 * fields may arrive in either order. The accessors hand out fresh containers rather than the
 * stored fields, and equality and hashing look only at the route list and the stop set.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The output from the RoutingTask is a RoutingResult
 *
 */
public class RoutingResult extends NAResult {

    /**
     * Filled only by fromJson; it starts empty and is never null after construction.
     */
    private List<Route> routeList;

    /**
     * Stays null when the response has no stops field, and getStops then returns null.
     */
    private FeatureSet stopSet;

    public RoutingResult() {
        routeList = new ArrayList<Route>();
        stopSet = null;
    }

    /**
     * Returns an ArrayList of solved routes.
     */
    public List<Route> getRoutes() {
        // A new list on each call, so callers can add or remove entries without changing this
        // result; the Route objects themselves are shared.
        return new ArrayList<Route>(routeList);
    }

    /**
     * Returns a FeatureSet of stops in the solved route.
     */
    public FeatureSet getStops() {
        FeatureSet set;
        if (stopSet == null) {
            set = null;
        } else {
            // Only the graphics and spatial reference are set on a fresh FeatureSet, so replacing
            // the graphics on the returned set leaves this result unchanged.
            set = new FeatureSet();
            set.setGraphics(stopSet.getGraphics());
            set.setSpatialReference(stopSet.getSpatialReference());
        }
        return set;
    }

    /**
     * Returns null when JsonHelper.isStartObject rejects the current token; otherwise reads up to
     * the matching END_OBJECT and returns a populated result.
     */
    public static RoutingResult fromJson(JsonParser parser) throws Exception {
        RoutingResult result = null;
        if (JsonHelper.isStartObject(parser)) {
            result = new RoutingResult();
            HashMap<Integer, Route> hmRoutes = new HashMap<Integer, Route>();
            ArrayList<Graphic> listRouteGraphics = new ArrayList<Graphic>();

            // Any field other than the ones listed is skipped whole with skipChildren, so its
            // nested values never reach this field-name loop.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                // Each pass reads a field name, then steps onto its value, so every branch below
                // starts at the value token.
                parser.nextToken();
                if ("directions".equals(name)) {
                    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        // parse the array of directions objects
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            // parse each direction object
                            Route route = new Route();
                            while (parser.nextToken() != JsonToken.END_OBJECT) {
                                String directionField = parser.getCurrentName();
                                parser.nextToken();
                                if ("routeId".equals(directionField)) {
                                    route.routeID = parser.getIntValue();
                                } else if ("routeName".equals(directionField)) {
                                    route.routeName = parser.getText();
                                } else if ("summary".equals(directionField)) {
                                    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                                        // parse the route summaries
                                        while (parser.nextToken() != JsonToken.END_OBJECT) {
                                            String summaryField = parser.getCurrentName();
                                            parser.nextToken();
                                            if ("totalLength".equals(summaryField)) {
                                                route.totalLength = parser.getDoubleValue();
                                            } else if ("totalTime".equals(summaryField)) {
                                                route.totalTime = parser.getDoubleValue();
                                            } else if ("totalDriveTime".equals(summaryField)) {
                                                route.totalDriveTime = parser.getDoubleValue();
                                            } else if ("envelope".equals(summaryField)) {
                                                if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
                                                    route.envelope = (Envelope) GeometryEngine.jsonToGeometry(parser).getGeometry();
                                                }
                                            }
                                        }
                                    }
                                } else if ("features".equals(directionField)) {
                                    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                                        // parse route directions
                                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                                            // RoutingDirection.fromJson receives the parser on
                                            // each element's start token and must leave it on that
                                            // element's end, or the next nextToken would land
                                            // inside the element.
                                            route.routingDirections.add(RoutingDirection.fromJson(parser));
                                        }
                                    }
                                }
                            }
                            // Keyed by routeId, so a later directions entry with the same id
                            // replaces an earlier one.
                            hmRoutes.put(route.routeID, route);
                        }
                    }
                } else if ("routes".equals(name)) {
                    FeatureSet fs = FeatureSet.fromJson(parser, false, -1);
                    Graphic[] featureGraphics = fs.getGraphics();
                    // Only the graphics are kept from this set; its spatial reference is not
                    // stored.
                    for (Graphic g : featureGraphics)
                        listRouteGraphics.add(g);
                } else if ("stops".equals(name)) {
                    result.stopSet = FeatureSet.fromJson(parser, false, -1);
                } else if ("barriers".equals(name)) {
                    result.pointBarriers = FeatureSet.fromJson(parser, false, -1);
                } else if ("polylineBarriers".equals(name)) {
                    result.polylineBarriers = FeatureSet.fromJson(parser, false, -1);
                } else if ("polygonBarriers".equals(name)) {
                    result.polygonBarriers = FeatureSet.fromJson(parser, false, -1);
                } else if ("messages".equals(name)) {
                    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        result.messages = new ArrayList<NAMessage>();
                        while (parser.nextToken() != JsonToken.END_ARRAY) {
                            result.messages.add(NAMessage.fromJson(parser));
                        }
                    }
                } else
                    parser.skipChildren();
            }
            // When directions were present, a route graphic joins the directions whose routeId
            // equals its ObjectID.
            if (!hmRoutes.isEmpty()) {
                // put geometry in their respective Route object and add all Route objects
                // to result.routeList
                Integer routeID = null;
                // The resulting order puts unmatched graphics first, in response order, followed
                // by all directions-backed routes in HashMap iteration order, which need not
                // follow routeId; a directions route with no matching graphic is still added, with
                // no graphic set here.
                for (Graphic g : listRouteGraphics) {
                    // A graphic without an ObjectID attribute yields null here, which matches no
                    // map entry and so becomes a bare Route.
                    routeID = (Integer) g.getAttributeValue("ObjectID");
                    Route route = hmRoutes.get(routeID);
                    // A graphic without matching directions becomes a bare Route, as when no
                    // directions came.
                    if (route == null) {
                        route = new Route();
                        result.routeList.add(route);
                    }
                    route.route = g;
                }
                // add all routes from hmRoutes to result.routeList
                result.routeList.addAll(hmRoutes.values());
            } else {
                // create Routes from the listRouteGraphics
                for (Graphic g : listRouteGraphics) {
                    // Without directions, each route graphic becomes one Route, in response order.
                    Route route = new Route();
                    route.route = g;
                    result.routeList.add(route);
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Combines the two fields with the usual 31 multiplier: for an empty route list (List
        // hashCode 1) and null stops, the value is 31 * (31 * 1 + 1) + 0 = 992.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((routeList == null) ? 0 : routeList.hashCode());
        result = prime * result + ((stopSet == null) ? 0 : stopSet.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // An exact class match is required, so a subclass instance never equals a RoutingResult.
        if (getClass() != obj.getClass())
            return false;
        RoutingResult other = (RoutingResult) obj;
        // Only routeList and stopSet are compared, the routes element by element in list order;
        // barriers and messages play no part.
        if (routeList == null) {
            if (other.routeList != null)
                return false;
        } else if (!routeList.equals(other.routeList))
            return false;
        if (stopSet == null) {
            if (other.stopSet != null)
                return false;
        } else if (!stopSet.equals(other.stopSet))
            return false;
        return true;
    }
}
