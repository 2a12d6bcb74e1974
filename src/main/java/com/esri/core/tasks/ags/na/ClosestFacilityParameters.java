package com.esri.core.tasks.ags.na;


/**
 * The input parameters for a Closest Facility task.
 * 
 * @see ClosestFacilityTask
 *
 */
public class ClosestFacilityParameters extends NAParameters {

  /**
   * Constructs an empty parameters instance. You can obtain populated
   * {@link ClosestFacilityParameters} from the {@link ClosestFacilityTask}
   * itself.
   * 
   */
  public ClosestFacilityParameters() {
    // Every accessor casts _params to the internal ClosestFacilityParameters, so the constructor has to
    // install that type. Any other request type here makes each getter and setter throw
    // ClassCastException.
    this._params = new com.esri.core.internal.tasks.closestfacility.ClosestFacilityParameters();
  }
  
  /**
   * Returns the live request object, not a copy. The task sends this same object, so setters
   * called after handing it over still change what is sent.
   */
  com.esri.core.internal.tasks.closestfacility.ClosestFacilityParameters getParams() {
    return (com.esri.core.internal.tasks.closestfacility.ClosestFacilityParameters) _params;
  }

  /**
   * @return The candidate facilities to travel to.
   */
  public NAFeatures getFacilities() {
    // Reads straight from the request object; no default is applied at this level.
    return this.getParams().getFacilities();
  }

  /**
   * Sets the candidate facilities to travel to.
   * 
   * @param facilities
   */
  public void setFacilities(NAFeatures facilities) {
    // Stores the reference as given; later changes to the facilities object are seen by the
    // request.
    this.getParams().setFacilities(facilities);
  }

  /**
   * @return The incidents for which the closest facilities are searched.
   */
  public NAFeatures getIncidents() {
    return this.getParams().getIncidents();
  }

  /**
   * Sets the incidents for which the closest facilities are searched.
   * 
   * @param incidents
   */
  public void setIncidents(NAFeatures incidents) {
    // Stores the reference as given, like the facilities setter.
    this.getParams().setIncidents(incidents);
  }

  /**
   * @return Set this to true to have driving directions returned.
   */
  public boolean isReturnDirections() {
    // Delegates to the request object; nothing is cached in this wrapper.
    return this.getParams().isReturnDirections();
  }

  /**
   * Set this to true to have driving directions returned.
   * 
   * @param returnDirections
   */
  public void setReturnDirections(boolean returnDirections) {
    this.getParams().setReturnDirections(returnDirections);
  }

  /**
   * @return The language code to get the driving directions in.
   */
  public String getDirectionsLanguage() {
    return this.getParams().getDirectionsLanguage();
  }

  /**
   * Sets the language code to get the driving directions in.
   * 
   * @param directionsLanguage
   */
  public void setDirectionsLanguage(String directionsLanguage) {
    this.getParams().setDirectionsLanguage(directionsLanguage);
  }

  /**
   * @return The type of driving directions. See {@link DirectionsOutputType}
   *         for supported types.
   */
  public DirectionsOutputType getDirectionsOutputType() {
    // May be null when the service defaults did not set it and no value was assigned.
    return this.getParams().getDirectionsOutputType();
  }

  /**
   * Sets the type of driving directions. See {@link DirectionsOutputType} for
   * supported types.
   * 
   * @param directionsOutputType
   */
  public void setDirectionsOutputType(DirectionsOutputType directionsOutputType) {
    this.getParams().setDirectionsOutputType(directionsOutputType);
  }

  /**
   * @return The driving directions style name.
   */
  public String getDirectionsStyleName() {
    return this.getParams().getDirectionsStyleName();
  }

  /**
   * Sets the driving directions style name.
   * 
   * @param directionsStyleName
   */
  public void setDirectionsStyleName(String directionsStyleName) {
    this.getParams().setDirectionsStyleName(directionsStyleName);
  }

  /**
   * @return The length unit to use when generating directions.
   */
  public DirectionsLengthUnit getDirectionsLengthUnit() {
    // The enum's toString gives the service name, for example "esriNAUMiles" for MILES.
    return this.getParams().getDirectionsLengthUnit();
  }

  /**
   * Specifies the length unit to use when generating directions.
   * 
   * @param directionsLengthUnit
   */
  public void setDirectionsLengthUnit(DirectionsLengthUnit directionsLengthUnit) {
    this.getParams().setDirectionsLengthUnit(directionsLengthUnit);
  }

  /**
   * @return The attribute that is used as a measure of travel time in the
   *         directions.
   */
  public String getDirectionsTimeAttributeName() {
    return this.getParams().getDirectionsTimeAttributeName();
  }

  /**
   * Specifies the attribute that is used as a measure of travel time in the
   * directions.
   * 
   * @param directionsTimeAttributeName
   */
  public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
    this.getParams().setDirectionsTimeAttributeName(directionsTimeAttributeName);
  }

  /**
   * @return When set to {@code true} the closest facility routes from the
   *         facilities to the incidents are returned as part of the result.
   */
  public boolean isReturnCFRoutes() {
    return this.getParams().isReturnCFRoutes();
  }

  /**
   * Specifies whether closest facility routes from the facilities to the
   * incidents are returned as part of the result.
   * 
   * @param returnCFRoutes
   */
  public void setReturnCFRoutes(boolean returnCFRoutes) {
    this.getParams().setReturnCFRoutes(returnCFRoutes);
  }

  /**
   * @return When set to {@code true} the facilities that were loaded into the
   *         analysis are returned as part of the response.
   */
  public boolean isReturnFacilities() {
    return this.getParams().isReturnFacilities();
  }

  /**
   * Specifies whether the facilities that were loaded into the analysis are
   * returned as part of the response.
   * 
   * @param returnFacilities
   */
  public void setReturnFacilities(boolean returnFacilities) {
    this.getParams().setReturnFacilities(returnFacilities);
  }

  /**
   * @return When set to {@code true} the incidents that were loaded into the
   *         analysis are returned as part of the response.
   */
  public boolean isReturnIncidents() {
    return this.getParams().isReturnIncidents();
  }

  /**
   * Specifies whether the incidents that were loaded into the analysis are
   * returned as part of the response.
   * 
   * @param returnIncidents
   */
  public void setReturnIncidents(boolean returnIncidents) {
    this.getParams().setReturnIncidents(returnIncidents);
  }

  /**
   * @return The default travel time for facilities that do not specify a
   *         cut-off.
   */
  public Double getDefaultCutoff() {
    // Boxed so that null can mean no default cutoff was set.
    return this.getParams().getDefaultCutoff();
  }

  /**
   * Sets a default travel time for facilities that do not specify a cut-off.
   * 
   * @param defaultCutoff
   */
  public void setDefaultCutoff(Double defaultCutoff) {
    // Null clears the value rather than storing zero.
    this.getParams().setDefaultCutoff(defaultCutoff);
  }

  /**
   * @return The default number of facilities to find with each incident
   *         source.
   */
  public Integer getDefaultTargetFacilityCount() {
    // Boxed, so null means unset rather than zero facilities.
    return this.getParams().getDefaultTargetFacilityCount();
  }

  /**
   * Sets a default number of facilities to find with each incident source.
   * 
   * @param defaultTargetFacilityCount
   */
  public void setDefaultTargetFacilityCount(Integer defaultTargetFacilityCount) {
    this.getParams().setDefaultTargetFacilityCount(defaultTargetFacilityCount);
  }

  /**
   * @return The direction traveling to or from the facility.
   */
  public NATravelDirection getTravelDirection() {
    // Null when neither the defaults nor a caller set a direction.
    return this.getParams().getTravelDirection();
  }

  /**
   * Specifies the direction traveling to or from the facility.
   * 
   * @param travelDirection
   */
  public void setTravelDirection(NATravelDirection travelDirection) {
    this.getParams().setTravelDirection(travelDirection);
  }

  /**
   * @return The time of day for the start of the analysis.
   */
  public Long getTimeOfDay() {
    // Boxed, so null means no start time was given.
    return this.getParams().getTimeOfDay();
  }

  /**
   * Specifies the time of day for the start of the analysis.
   * 
   * @param timeOfDay
   */
  public void setTimeOfDay(Long timeOfDay) {
    this.getParams().setTimeOfDay(timeOfDay);
  }

  /**
   * @return How the timeOfDay property should be interpreted by the service.
   */
  public NATimeOfDayUsage getTimeOfDayUsage() {
    // Only has meaning together with the time of day; both are passed through unchanged.
    return this.getParams().getTimeOfDayUsage();
  }

  /**
   * Specifies how the timeOfDay property should be interpreted by the service.
   * 
   * @param timeOfDayUsage
   */
  public void setTimeOfDayUsage(NATimeOfDayUsage timeOfDayUsage) {
    this.getParams().setTimeOfDayUsage(timeOfDayUsage);
  }

}
