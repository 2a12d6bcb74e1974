package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Unit;

/**
 * Input parameter for the ServiceArea task. 
 */
public class ServiceAreaParameters extends NAParameters {

    /**
     * Every accessor casts _params to the internal ServiceAreaParameters, so _params must always
     * hold that type. The internal class has the same simple name, which is why it is fully
     * qualified throughout.
     */
    public ServiceAreaParameters() {
        _params = new com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters();
    }

    /**
     * Package-private so ServiceAreaTask can pass the wrapped object on. The accessors below
     * repeat the cast inline instead of calling this method, but they rely on the same type rule.
     */
    com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters getInternalParams() {
        return (com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params;
    }

    /**
     * Returns the facilities specified in the service area parameters.
     */
    public NAFeatures getFacilities() {
         // Returns the object held by the internal parameters, not a copy.
         return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getFacilities();
    }

    /**
     * The facilities, also known as centers, for which service areas are
     * generated.
     */
    public void setFacilities(NAFeatures facilities) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setFacilities(facilities);
    }

    /**
     * Returns breaks specified by the user or provided by the 
     * default value in the result of getDefaultParameters method. 
     */
    public Double[] getDefaultBreaks() {
        // The array is returned as the internal parameters hold it. Changing its elements changes
        // the stored breaks.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getDefaultBreaks();
    }
    
    /**
     * The list of break values to calculate service areas for around the facilities.
     * Service areas are created for travel limits within each break value for
     * each facilities.
     */
    public void setDefaultBreaks(Double[] defaultBreaks) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setDefaultBreaks(defaultBreaks);
    }
    
    /**
     * Returns list of facilities that should be excluded from polygon generation.
     */
    public String[] getExcludeSourcesFromPolygons() {
        // Sources are identified by name as strings. The array is returned as stored.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getExcludeSourcesFromPolygons();
    }
    
    /**
     * Specifies which facilities should be excluded from polygon generation.
     */
    public void setExcludeSourcesFromPolygons(String[] excludeSourcesFromPolygons) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setExcludeSourcesFromPolygons(excludeSourcesFromPolygons);
    }
    
    /**
     * Returns null if no mergeSimilarPolygonRanges value is set, otherwise
     * it returns true if the task should merge similar ranges,
     * false if it should not.
     */
    public Boolean getMergeSimilarPolygonRanges() {
        // A Boolean, where null means "not set" as opposed to false.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getMergeSimilarPolygonRanges();
    }

    /**
     * Specifies whether the task should merge similar polygon ranges.
     */
    public void setMergeSimilarPolygonRanges(Boolean mergeSimilarPolygonRanges) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setMergeSimilarPolygonRanges(mergeSimilarPolygonRanges);
    }

    /**
     * Returns the type of polygon output 
     * specified in the service area parameters. 
     */
    public NAOutputPolygon getOutputPolygons() {
        // Returns the enum value stored internally.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getOutputPolygons();
    }
    
    /**
     * Specify whether the output polygons
     * will be simple, detailed, or both simple and detailed.
     */
    public void setOutputPolygons(NAOutputPolygon outputPolygons) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setOutputPolygons(outputPolygons);
    }

    /**
     * Returns null if no overlapLines value is set,
     * otherwise it returns true 
     * if the routing task should generate
     * overlapping service areas for lines, false otherwise. 
     */
    public Boolean getOverlapLines() {
        // Three-state: null when unset, otherwise true or false.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getOverlapLines();
    }

    /**
     * Specifies whether service areas for lines around the same source
     * or barrier should overlap.
     */
    public void setOverlapLines(Boolean overlapLines) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setOverlapLines(overlapLines);
    }

    /**
     * Returns null if no overlapPolygons value is set,
     * otherwise returns true 
     * if the routing task should generate overlapping polygons, false otherwise.
     */
    public Boolean getOverlapPolygons() {
        // Same three-state rule as getOverlapLines.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getOverlapPolygons();
    }

    /**
     * Specifies whether polygons around the same source or
     * barrier should overlap.
     */
    public void setOverlapPolygons(Boolean overlapPolygons) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setOverlapPolygons(overlapPolygons);
    }

    /**
     * Returns null if no splitLinesAtBreaks value is set,
     * otherwise it returns true or false.
     */
    public Boolean getSplitLinesAtBreaks() {
        // null when unset. It is independent of splitPolygonsAtBreaks.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getSplitLinesAtBreaks();
    }

    /**
     * Specifies whether lines should be split at the service area's break values.
     */
    public void setSplitLinesAtBreaks(Boolean splitLinesAtBreaks) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setSplitLinesAtBreaks(splitLinesAtBreaks);
    }

    /**
     * Returns null if no splitPolygonsAtBreaks value is set,
     * otherwise it returns true if the task will split polygons 
     * at the service area's break value.
     */
    public Boolean getSplitPolygonsAtBreaks() {
        // null when unset. It applies to polygons only and does not affect lines.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getSplitPolygonsAtBreaks();
    }

    /**
     * Specifies whether polygons should be split at the service area's break values.
     */
    public void setSplitPolygonsAtBreaks(Boolean splitPolygonsAtBreaks) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setSplitPolygonsAtBreaks(splitPolygonsAtBreaks);
    }

    /**
     * Returns null if no trimOuterPolygon value is set,
     * otherwise returns true if polygons are trimmed,
     * false otherwise.
     */
    public Boolean getTrimOuterPolygon() {
        // When this is true, trimPolygonDistance and trimPolygonDistanceUnits together give the
        // trim amount.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getTrimOuterPolygon();
    }

    /**
     * Specifies whether the edges of the service area's outermost polygon should be trimmed. 
     * The distance to which the outer polygon should be trimmed is 
     * defined by trimPolygonDistance with unit set by trimPolygonDistanceUnits. 
     */
    public void setTrimOuterPolygon(Boolean trimOuterPolygon) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setTrimOuterPolygon(trimOuterPolygon);
    }


    /**
     * Returns trimPolygonDistance value, null if none is set.
     */
    public Double getTrimPolygonDistance() {
        // Only meaningful when trimOuterPolygon is true. Its unit comes from
        // trimPolygonDistanceUnits, not from this value.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getTrimPolygonDistance();
    }
    
    /**
     * Specifies the distance that the polygon for the outermost range extends from the roads.
     * It is only applicable if the trimOuterPolygon property is set to true.
     */
    public void setTrimPolygonDistance(Double trimPolygonDistance) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setTrimPolygonDistance(trimPolygonDistance);
    }

    /**
     * Returns trimPolygonDistanceUnits value, null if none is set.
     */
    public Unit.EsriUnit getTrimPolygonDistanceUnits() {
        // Pairs with trimPolygonDistance. A distance without a unit leaves the amount incomplete.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getTrimPolygonDistanceUnits();
    }
    
    /**
     * Specifies the units of the polygon. It is only applicable 
     * if the trimOuterPolygon property is set to true. 
     */
    public void setTrimPolygonDistanceUnits(Unit.EsriUnit trimPolygonDistanceUnits) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setTrimPolygonDistanceUnits(trimPolygonDistanceUnits);
    }

    /**
     * Returns true if the routing task returns facilities in the result,
     * false otherwise.
     */
    public boolean isReturnFacilities() {
        // The public name uses "is" while the internal getter uses "get". Both refer to the same
        // returnFacilities value.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getReturnFacilities();
    }

    /**
     * Specifies whether the task will return the list of facilities that it
     * uses during its calculations as part of the result object.
     */
    public void setReturnFacilities(boolean returnFacilities) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setReturnFacilities(returnFacilities);
    }

    /**
     * Returns timeOfDay value in UTC time.
     */
    public Long getTimeOfDay() {
        // Milliseconds since the POSIX epoch, which are UTC by definition. No time zone conversion
        // happens here.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getTimeOfDay();
    }

    /**
     * The time of day, in milliseconds since January 1, 1970 (POSIX time).
     */
    public void setTimeOfDay(Long timeOfDay) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setTimeOfDay(timeOfDay);
    }
    
    /**
     * Returns travelDirection value, null if none is set. 
     */
    public NATravelDirection getTravelDirection() {
        // null when unset. Otherwise it is the direction of travel relative to the facilities.
        return ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).getTravelDirection();
    }
    
    /**
     * The direction of travel with respect to the facilities 
     * for which the service areas are calculated. 
     */
    public void setTravelDirection(NATravelDirection travelDirection) {
        ((com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters) _params).setTravelDirection(travelDirection);
    }
}
