package com.esri.core.tasks.ags.na;

import com.esri.core.internal.tasks.closestfacility.RouteParameters;

/**
 * Input parameters for the routing task. 
 */
public class RoutingParameters extends NAParameters {

    /**
     * Every accessor below casts _params to RouteParameters, so _params must always hold that
     * type. Replacing it with anything else makes the cast in getInternalParams throw
     * ClassCastException.
     */
    public RoutingParameters() {
        _params = new RouteParameters();
    }

    /**
     * Package-private so RoutingTask can pass the wrapped object to the internal task. All state
     * lives in that object, and this class keeps no fields of its own.
     */
    RouteParameters getInternalParams() {
        return (RouteParameters) _params;
    }

    /**
     * Returns the stops specified in the routing parameters. 
     */
    public NAFeatures getStops() {
        // Returns the object held by the internal parameters. No copy is made here, so changes to
        // it affect these parameters.
        return getInternalParams().getStops();
    }

    /**
     * Specifies the list of Stops to use in the routing.
     */
    public void setStops(NAFeatures stops) {
        getInternalParams().setStops(stops);
    }

    /**
     * Returns true if the routing task returns directions for each route in the
     * result, false otherwise.
     */
    public boolean isReturnDirections() {
        // A primitive boolean, so there is no "not set" state. The Boolean properties further down
        // can be null to mean unset.
        return getInternalParams().isReturnDirections();
    }

    /**
     * Specifies whether the routing task should return directions for each
     * route in the result object.
     */
    public void setReturnDirections(boolean returnDirections) {
        getInternalParams().setReturnDirections(returnDirections);
    }

    /**
     * Returns true if the routing task returns routes in the result, false
     * otherwise.
     */
    public boolean isReturnRoutes() {
        // Like isReturnDirections, this is always true or false and never null.
        return getInternalParams().isReturnRoutes();
    }

    /**
     * Specifies whether the routing task returns routes in the result object.
     */
    public void setReturnRoutes(boolean returnRoutes) {
        getInternalParams().setReturnRoutes(returnRoutes);
    }
    
    /**
     * Returns true if the routing task returns stops in the result, false
     * otherwise.
     */
    public boolean isReturnStops() {
        return getInternalParams().isReturnStops();
    }
    
    /**
     * Specifies whether the routing task returns the list of stops that it uses
     * during its calculations as part of the result object.
     */
    public void setReturnStops(boolean returnStops) {
        getInternalParams().setReturnStops(returnStops);
    }

    /**
     * Returns null if no ignoreInvalidLocations value is set, otherwise returns true if
     * the task should ignore invalid objects, false if it should not.
     */
    public Boolean getIgnoreInvalidLocations() {
        return getInternalParams().getIgnoreInvalidLocations();
    }

    /**
     * Specifies whether the task should ignore invalid stops and perform the
     * route analysis.
     */
    public void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations) {
        getInternalParams().setIgnoreInvalidLocations(ignoreInvalidLocations);
    }

    /**
     * Returns true if the routing task should determine the most efficient
     * order in which to visit the non-fixed stops.
     */
    public Boolean getFindBestSequence() {
        // A Boolean, so null stands for "not set", as with the other three-state flags in this
        // class.
        return getInternalParams().getFindBestSequence();
    }

    /**
     * Specifies whether the routing task should determine the most efficient
     * order in which to visit stops.
     */
    public void setFindBestSequence(Boolean findBestSequence) {
        getInternalParams().setFindBestSequence(findBestSequence);
    }
    
    /**
     * Specifies whether the first stop of the route should be preserved as the first stop.
     */
    public void setPreserveFirstStop(Boolean preserveFirstStop) {
        // Stored as given. null clears the value instead of meaning false.
        getInternalParams().setPreserveFirstStop(preserveFirstStop);
    }
   
    /**
     * Returns true if routing task preserves the first stop of the route as
     * the first stop.
     */
    public Boolean getPreserveFirstStop() {
        return getInternalParams().getPreserveFirstStop();
    }
    
    /**
     * Specifies whether the last stop of the route should be preserved as the last stop.
     */
    public void setPreserveLastStop(Boolean preserveLastStop) {
        // Same three-state rule as setPreserveFirstStop: null, true or false.
        getInternalParams().setPreserveLastStop(preserveLastStop);
    }
    
    /**
     * Returns true if routing task preserves the last stop of the route as 
     * the last stop. 
     */
    public Boolean getPreserveLastStop() {
        return getInternalParams().getPreserveLastStop();
    }

    /**
     * Specifies whether time windows at stops should be used.
     */
    public void setUseTimeWindows(Boolean useTimeWindows) {
        // A null argument leaves time windows unset rather than turned off.
        getInternalParams().setUseTimeWindows(useTimeWindows);
    }

    /**
     * Returns whether time windows at stops are used.
     * 
     * @return null if no useTimeWindows value is set, otherwise true or false.
     */
    public Boolean getUseTimeWindows() {
        return getInternalParams().getUseTimeWindows();
    }

    /**
     * Use this parameter to set the date and time relative to the POSIX epoch
     * time, January 1, 1970 Coordinated Universal Time of the vehicle departure
     * from the starting point of the route and for stops with time windows.
     */
    public void setStartTime(Long startTime) {
        // A Long, so null means no start time is set. The value is passed through without any
        // conversion.
        getInternalParams().setStartTime(startTime);
    }

    /**
     * Use this to get the date and time relative to the POSIX Epoch January 1,
     * 1970 Coordinated Universal Time of the vehicle departure from the
     * starting point of the route and for stops with time windows.
     */
    public Long getStartTime() {
        return getInternalParams().getStartTime();
    }

    /**
     * The language to use for the route direction text.
     */
    public String getDirectionsLanguage() {
        return getInternalParams().getDirectionsLanguage();
    }

    /**
     * The language to use for the route direction text.
     */
    public void setDirectionsLanguage(String directionsLanguage) {
        getInternalParams().setDirectionsLanguage(directionsLanguage);
    }

    /**
     * The style of the output.
     */
    public DirectionsOutputType getDirectionsOutputType() {
        return getInternalParams().getDirectionsOutputType();
    }

    /**
     * The style of the output.
     */
    public void setDirectionsOutputType(DirectionsOutputType directionsOutputType) {
        getInternalParams().setDirectionsOutputType(directionsOutputType);
    }

    /**
     * The style name for the directions.
     */
    public String getDirectionsStyleName() {
        return getInternalParams().getDirectionsStyleName();
    }

    /**
     * The style name for the directions.
     */
    public void setDirectionsStyleName(String directionsStyleName) {
        getInternalParams().setDirectionsStyleName(directionsStyleName);
    }

    /**
     * The unit of length for the directions.
     */
    public DirectionsLengthUnit getDirectionsLengthUnit() {
        // The internal property is plural (DirectionsLengthUnits) while this wrapper is singular.
        // Both names refer to the same value.
        return getInternalParams().getDirectionsLengthUnits();
    }

    /**
     * The unit of length for the directions.
     */
    public void setDirectionsLengthUnit(DirectionsLengthUnit directionsLengthUnit) {
        // Writes the plural internal property read by getDirectionsLengthUnit above.
        getInternalParams().setDirectionsLengthUnits(directionsLengthUnit);
    }

    /**
     * The name of the time field to use for computing directions.
     */
    public String getDirectionsTimeAttributeName() {
        return getInternalParams().getDirectionsTimeAttributeName();
    }

    /**
     * The name of the time field to use for computing directions.
     */
    public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
        getInternalParams().setDirectionsTimeAttributeName(directionsTimeAttributeName);
    }
}
