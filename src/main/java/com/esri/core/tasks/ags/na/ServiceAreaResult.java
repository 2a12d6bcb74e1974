/*
 * Holds the output of a service area solve: the polygon and polyline service areas and the
 * facilities, alongside the inherited barrier and message fields, parsed from the server's JSON
 * response by fromJson. The parser walks the top-level object once and maps each known field to a
 * FeatureSet or to the message list. The getters return fresh FeatureSet wrappers, and equals and
 * hashCode combine the NAResult state with the three sets.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.FeatureSet;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The result from a ServiceAreaTask. 
 */
public class ServiceAreaResult extends NAResult {

    /**
     * Each of these three sets stays null when its field is absent from the response, and its
     * getter then returns null.
     */
    private FeatureSet polygonSet;

    private FeatureSet polylineSet;

    private FeatureSet facilitySet;

    public ServiceAreaResult() {
        polygonSet = null;
        polylineSet = null;
        facilitySet = null;
    }

    /**
     * Returns the output service area polygons as a FeatureSet. 
     */
    public FeatureSet getServiceAreaPolygons() {
        FeatureSet set;
        if (polygonSet == null) {
            set = null;
        } else {
            // Only the graphics and spatial reference are set on the new set, so swapping the
            // graphics on the returned object leaves this result unchanged.
            set = new FeatureSet();
            set.setGraphics(polygonSet.getGraphics());
            set.setSpatialReference(polygonSet.getSpatialReference());
        }
        return set;
    }

    /**
     * Returns the output service area polylines as a FeatureSet.
     */
    public FeatureSet getServiceAreaPolylines() {
        FeatureSet set;
        if (polylineSet == null) {
            set = null;
        } else {
            // Same wrapping as the polygon getter, applied to the polylines.
            set = new FeatureSet();
            set.setGraphics(polylineSet.getGraphics());
            set.setSpatialReference(polylineSet.getSpatialReference());
        }
        return set;
    }

    /**
     * Returns the input facilities specified in the service area parameters.
     */
    public FeatureSet getFacilities() {
        FeatureSet set;
        if (facilitySet == null) {
            set = null;
        } else {
            // Same wrapping again, for the facilities.
            set = new FeatureSet();
            set.setGraphics(facilitySet.getGraphics());
            set.setSpatialReference(facilitySet.getSpatialReference());
        }
        return set;
    }
    
    /**
     * Returns null unless JsonHelper.isStartObject accepts the current token; field order in the
     * response does not matter because each field is stored on its own.
     */
    public static ServiceAreaResult fromJson(JsonParser parser) throws Exception {
        ServiceAreaResult output = null;
        if(JsonHelper.isStartObject(parser)) {
            output = new ServiceAreaResult();
            // Unrecognized fields are skipped whole with skipChildren, nested content included.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                // Steps from the field name onto its value, which every branch below expects as
                // its starting token.
                parser.nextToken();
                if(("saPolygons").equals(name)) {
                    output.polygonSet = FeatureSet.fromJson(parser, false, -1);
                }
                else if(("saPolylines").equals(name)) {
                    output.polylineSet = FeatureSet.fromJson(parser, false, -1);
                }
                else if(("facilities").equals(name)) {
                    // A field name that appears twice overwrites the set parsed earlier.
                    output.facilitySet = FeatureSet.fromJson(parser, false, -1);
                }
                else if(("barriers").equals(name)) {
                    output.pointBarriers = FeatureSet.fromJson(parser, false, -1);
                }
                else if(("polylineBarriers").equals(name)) {
                    output.polylineBarriers = FeatureSet.fromJson(parser, false, -1);
                }
                else if(("polygonBarriers").equals(name)) {
                    output.polygonBarriers = FeatureSet.fromJson(parser, false, -1);
                }
                else if(("messages").equals(name)) {
                    // A messages value that is not an array leaves the messages field as it was.
                    if(parser.getCurrentToken() == JsonToken.START_ARRAY) {
                        output.messages = new ArrayList<NAMessage>();
                        while(parser.nextToken() != JsonToken.END_ARRAY) {
                            // NAMessage.fromJson must leave the parser on each element's closing
                            // token for this loop to advance correctly.
                            output.messages.add(NAMessage.fromJson(parser));
                        }
                    }
                }
                else
                    parser.skipChildren();
            }
        }
        return (output);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from NAResult's hash so the inherited state affects the value, then folds in the
        // three sets with the 31 multiplier; a null set adds 0.
        int result = super.hashCode();
        result = prime * result + ((polygonSet == null) ? 0 : polygonSet.hashCode());
        result = prime * result + ((polylineSet == null) ? 0 : polylineSet.hashCode());
        result = prime * result + ((facilitySet == null) ? 0 : facilitySet.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // A false from NAResult.equals ends the check before the class comparison and the cast.
        if (!super.equals(obj))
            return false;
        // An exact class match is required, so a subclass instance never compares equal.
        if (getClass() != obj.getClass())
            return false;
        ServiceAreaResult other = (ServiceAreaResult) obj;
        if (polygonSet == null) {
            if (other.polygonSet != null)
                return false;
        } else if (!polygonSet.equals(other.polygonSet))
            return false;
        if (polylineSet == null) {
            if (other.polylineSet != null)
                return false;
        } else if (!polylineSet.equals(other.polylineSet))
            return false;
        if (facilitySet == null) {
            if (other.facilitySet != null)
                return false;
        } else if (!facilitySet.equals(other.facilitySet))
            return false;
        return true;
    }
}
