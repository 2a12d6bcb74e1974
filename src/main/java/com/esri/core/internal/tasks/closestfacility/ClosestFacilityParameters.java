package com.esri.core.internal.tasks.closestfacility;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.DirectionsLengthUnit;
import com.esri.core.tasks.ags.na.DirectionsOutputType;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.NATimeOfDayUsage;
import com.esri.core.tasks.ags.na.NATravelDirection;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Parameters defining the closest facility operation. The service defaults can
 * be fetched using {@link ClosestFacilityTask#fetchDefaultParameters}.
 */
public class ClosestFacilityParameters extends RouteParametersBase {

  private static final long serialVersionUID = 1L;

  /**
   * Facilities and incidents stay null until set, and generateRequestParams then omits them.
   */
  private NAFeatures facilities = null;
  private NAFeatures incidents = null;
  /**
   * When an object is built with fromJson, these initial values remain for any field the response
   * leaves out.
   */
  private boolean returnDirections = true;
  private String directionsLanguage = null;
  private DirectionsOutputType directionsOutputType = DirectionsOutputType.STANDARD;
  private String directionsStyleName = null;
  private DirectionsLengthUnit directionsLengthUnit = DirectionsLengthUnit.SERVER_DEFAULT;
  private String directionsTimeAttributeName = null;

  private boolean returnCFRoutes = true;
  private boolean returnFacilities = false;
  private boolean returnIncidents = false;
  /**
   * A null wrapper means "not specified", and the matching request parameter is left out.
   */
  private Double defaultCutoff = null;
  private Integer defaultTargetFacilityCount = null;
  /**
   * SERVER_DEFAULT values are never sent, which leaves the choice to the service.
   */
  private NATravelDirection travelDirection = NATravelDirection.SERVER_DEFAULT;

  private Long timeOfDay = null;
  private NATimeOfDayUsage timeOfDayUsage = NATimeOfDayUsage.SERVER_DEFAULT;

  /**
   * Getter for facilities.
   * 
   * @return collection of facilities (destinations).
   */
  public NAFeatures getFacilities() {
    return facilities;
  }

  /**
   * Setter for facilities.
   * 
   * @param facilities
   *          -- collection of facilities (destinations).
   */
  public void setFacilities(NAFeatures facilities) {
    this.facilities = facilities;
  }

  /**
   * Getter for incidents.
   * 
   * @return collection of incidents (origins).
   */
  public NAFeatures getIncidents() {
    return incidents;
  }

  /**
   * Setter for incidents.
   * 
   * @param incidents
   *          -- collection of incidents (origins).
   */
  public void setIncidents(NAFeatures incidents) {
    this.incidents = incidents;
  }

  /**
   * Whether to return directions for the results.
   * 
   * @return whether to return directions for the results.
   */
  public boolean isReturnDirections() {
    return returnDirections;
  }

  /**
   * Setter for returnDirections.
   * 
   * @param returnDirections
   *          -- Whether to return directions for the results.
   */
  public void setReturnDirections(boolean returnDirections) {
    this.returnDirections = returnDirections;
  }

  /**
   * Getter for directionsLanguage.
   * 
   * @return language for the directions.
   */
  public String getDirectionsLanguage() {
    return directionsLanguage;
  }

  /**
   * Setter for directionsLanguage.
   * 
   * @param directionsLanguage
   *          -- language for the directions.
   */
  public void setDirectionsLanguage(String directionsLanguage) {
    this.directionsLanguage = directionsLanguage;
  }

  /**
   * Getter for directionsOutputType.
   * 
   * @return output type of the directions.
   */
  public DirectionsOutputType getDirectionsOutputType() {
    return directionsOutputType;
  }

  /**
   * Setter for directionsOutputType.
   * 
   * @param directionsOutputType
   *          -- output type of the directions.
   */
  public void setDirectionsOutputType(DirectionsOutputType directionsOutputType) {
    this.directionsOutputType = directionsOutputType;
  }

  /**
   * Getter for directionsStyleName.
   * 
   * @return style of the directions.
   */
  public String getDirectionsStyleName() {
    return directionsStyleName;
  }

  /**
   * Setter for directionsStyleName.
   * 
   * @param directionsStyleName
   *          -- style of the directions.
   */
  public void setDirectionsStyleName(String directionsStyleName) {
    this.directionsStyleName = directionsStyleName;
  }

  /**
   * Getter for directionsLengthUnit.
   * 
   * @return length unit of the driving directions.
   */
  public DirectionsLengthUnit getDirectionsLengthUnit() {
    return directionsLengthUnit;
  }

  /**
   * Setter for directionsLengthUnit.
   * 
   * @param directionsLengthUnit
   *          -- length unit of the driving directions.
   */
  public void setDirectionsLengthUnit(DirectionsLengthUnit directionsLengthUnit) {
    this.directionsLengthUnit = directionsLengthUnit;
  }

  /**
   * Getter for directionsTimeAttributeName.
   * 
   * @return time attribute used for the directions.
   */
  public String getDirectionsTimeAttributeName() {
    return directionsTimeAttributeName;
  }

  /**
   * Setter for directionsTimeAttributeName.
   * 
   * @param directionsTimeAttributeName
   *          -- time attribute used for the directions.
   */
  public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
    this.directionsTimeAttributeName = directionsTimeAttributeName;
  }

  /**
   * Whether to return closest facility routes.
   * 
   * @return whether to return closest facility routes.
   */
  public boolean isReturnCFRoutes() {
    return returnCFRoutes;
  }

  /**
   * Setter for returnCFRoutes.
   * 
   * @param returnCFRoutes
   *          -- whether to return closest facility routes.
   */
  public void setReturnCFRoutes(boolean returnCFRoutes) {
    this.returnCFRoutes = returnCFRoutes;
  }

  /**
   * Whether to return facilities.
   * 
   * @return whether to return facilities.
   */
  public boolean isReturnFacilities() {
    return returnFacilities;
  }

  /**
   * Setter for returnFacilities.
   * 
   * @param returnFacilities
   *          -- whether to return facilities.
   */
  public void setReturnFacilities(boolean returnFacilities) {
    this.returnFacilities = returnFacilities;
  }

  /**
   * Whether to return incidents.
   * 
   * @return whether to return incidents.
   */
  public boolean isReturnIncidents() {
    return returnIncidents;
  }

  /**
   * Setter for returnIncidents.
   * 
   * @param returnIncidents
   *          -- whether to return incidents.
   */
  public void setReturnIncidents(boolean returnIncidents) {
    this.returnIncidents = returnIncidents;
  }

  /**
   * Getter for defaultCutoff.
   * 
   * @return default cutoff value.
   */
  public Double getDefaultCutoff() {
    return defaultCutoff;
  }

  /**
   * Setter for defaultCutoff.
   * 
   * @param defaultCutoff
   *          -- default cutoff value.
   */
  public void setDefaultCutoff(Double defaultCutoff) {
    this.defaultCutoff = defaultCutoff;
  }

  /**
   * Getter for defaultTargetFacilityCount.
   * 
   * @return number of facilities to find.
   */
  public Integer getDefaultTargetFacilityCount() {
    return defaultTargetFacilityCount;
  }

  /**
   * Setter for defaultTargetFacilityCount.
   * 
   * @param defaultTargetFacilityCount
   *          -- number of facilities to find.
   */
  public void setDefaultTargetFacilityCount(Integer defaultTargetFacilityCount) {
    this.defaultTargetFacilityCount = defaultTargetFacilityCount;
  }

  /**
   * Getter for travelDirection.
   * 
   * @return the travel direction.
   */
  public NATravelDirection getTravelDirection() {
    return travelDirection;
  }

  /**
   * Setter for travelDirection.
   * 
   * @param travelDirection
   *          -- the travel direction.
   */
  public void setTravelDirection(NATravelDirection travelDirection) {
    this.travelDirection = travelDirection;
  }

  /**
   * Getter for timeOfDay.
   * 
   * @return time of day of the analysis.
   */
  public Long getTimeOfDay() {
    return timeOfDay;
  }

  /**
   * Setter for timeOfDay.
   * 
   * @param timeOfDay
   *          -- time of day of the analysis.
   */
  public void setTimeOfDay(Long timeOfDay) {
    this.timeOfDay = timeOfDay;
  }

  /**
   * Getter for timeOfDayUsage.
   * 
   * @return used for timeOfDay.
   */
  public NATimeOfDayUsage getTimeOfDayUsage() {
    return timeOfDayUsage;
  }

  /**
   * Setter for timeOfDayUsage.
   * 
   * @param timeOfDayUsage
   *          -- used for timeOfDay.
   */
  public void setTimeOfDayUsage(NATimeOfDayUsage timeOfDayUsage) {
    this.timeOfDayUsage = timeOfDayUsage;
  }

  /**
   * Gets a parameter map from the object's data.
   * 
   * @return a parameter map from the object's data.
   * 
   * @see com.esri.core.internal.tasks.BaseRequest#generateRequestParams()
   */
  @Override
  public Map<String, String> generateRequestParams() throws Exception {
    // Starts from the map built by toParameterMap and adds the closest facility settings to it.
    Map<String, String> map = this.toParameterMap();

    if (this.facilities != null) {
      map.put("facilities", this.facilities.toJson());
    }
    if (this.incidents != null) {
      map.put("incidents", this.incidents.toJson());
    }
    // Booleans are always sent, as "true" or "false", even when left at their initial values.
    map.put("returnDirections", Boolean.toString(returnDirections));
    // Null and empty strings are treated alike and omitted.
    if (this.directionsLanguage != null && this.directionsLanguage.length() > 0) {
      map.put("directionsLanguage", directionsLanguage);
    }
    // Always sent, unlike the other enum settings; the initial STANDARD value is sent as its
    // toString() form.
    map.put("directionsOutputType", directionsOutputType.toString());
    if (this.directionsStyleName != null && this.directionsStyleName.length() > 0) {
      map.put("directionsStyleName", directionsStyleName);
    }
    // Null and SERVER_DEFAULT both omit the parameter.
    if (this.directionsLengthUnit != null && this.directionsLengthUnit != DirectionsLengthUnit.SERVER_DEFAULT) {
      map.put("directionsLengthUnits", directionsLengthUnit.toString());
    }
    if (this.directionsTimeAttributeName != null && this.directionsTimeAttributeName.length() > 0) {
      map.put("directionsTimeAttributeName", directionsTimeAttributeName);
    }

    map.put("returnCFRoutes", Boolean.toString(returnCFRoutes));
    map.put("returnFacilities", Boolean.toString(returnFacilities));
    map.put("returnIncidents", Boolean.toString(returnIncidents));
    if (defaultCutoff != null) {
      // Sent in Double.toString form, so a cutoff of 5 is sent as "5.0".
      map.put("defaultCutoff", defaultCutoff.toString());
    }
    if (defaultTargetFacilityCount != null) {
      map.put("defaultTargetFacilityCount", defaultTargetFacilityCount.toString());
    }
    if (travelDirection != null && travelDirection != NATravelDirection.SERVER_DEFAULT) {
      map.put("travelDirection", travelDirection.toString());
    }
    if (timeOfDay != null) {
      map.put("timeOfDay", timeOfDay.toString());
    }
    if (timeOfDayUsage != null && timeOfDayUsage != NATimeOfDayUsage.SERVER_DEFAULT) {
      map.put("timeOfDayUsage", timeOfDayUsage.toString());
    }
    return map;
  }

  /**
   * Create Parameters object from a JsonParser.
   * 
   * @param parser
   *          -- the JsonParser.
   * @return ClosestFacilityParameters.
   */
  public static ClosestFacilityParameters fromJson(JsonParser parser) throws Exception {
    ClosestFacilityParameters params = null;
    // Returns null, not an empty object, when the parser is not at the start of an object.
    if (JsonHelper.checkObjectStart(parser)) {
      params = new ClosestFacilityParameters();
      String name;
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        name = parser.getCurrentName();
        // Moves from the field name onto its value; every branch reads the current token.
        parser.nextToken();
        // Names in the service JSON differ from the field names. For example, "impedance" fills
        // impedanceAttributeName and "facilityCount" fills defaultTargetFacilityCount.
        if ("impedance".equals(name)) {
          // An explicit JSON null clears the field instead of keeping its initial value.
          params.impedanceAttributeName = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
        } else if ("restrictions".equals(name)) {
          params.restrictionAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parseStringArray(parser);
        } else if ("restrictUTurns".equals(name)) {
          params.uTurnRestriction = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : UTurnRestriction
              .get(parser.getText());
        } else if ("accumulateAttributeNames".equals(name)) {
          params.accumulateAttributeNames = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parseStringArray(parser);
        } else if ("attributeParameterValues".equals(name)) {
          if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
            params.attributeParameterValues = null;
          } else {
            List<AttributeParameterValue> list = new ArrayList<AttributeParameterValue>();
            // A non-array value yields no entries. Both that case and an empty array leave the
            // field null.
            if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
              while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(AttributeParameterValue.fromJson(parser));
              }
            }
            // The array is sized to the list, so toArray fills it in place.
            AttributeParameterValue[] arr = new AttributeParameterValue[list.size()];
            params.attributeParameterValues = list.isEmpty() ? null : list.toArray(arr);
          }
        } else if ("outputSpatialReference".equals(name)) {
          params.outputSpatialReference = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : SpatialReference
              .fromJson(parser);
        } else if ("defaultCutoffValue".equals(name)) {
          // The numeric getters need a number token; a number sent as a JSON string makes the
          // parser throw.
          params.defaultCutoff = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getDoubleValue();
        } else if ("facilityCount".equals(name)) {
          params.defaultTargetFacilityCount = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
              .getIntValue();
        } else if ("travelDirection".equals(name)) {
          params.travelDirection = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NATravelDirection
              .get(parser.getText());
        } else if ("useHierarchy".equals(name)) {
          params.useHierarchy = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getBooleanValue();
        } else if ("outputLineType".equals(name)) {
          params.outputLineType = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NAOutputLine.get(parser
              .getText());
        } else if ("directionsLanguage".equals(name)) {
          params.directionsLanguage = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getText();
        } else if ("directionsLengthUnits".equals(name)) {
          // The JSON name is plural ("directionsLengthUnits"), while the field is singular.
          params.directionsLengthUnit = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : DirectionsLengthUnit
              .get(parser.getText());
        } else if ("directionsTimeAttribute".equals(name)) {
          params.directionsTimeAttributeName = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
              .getText();
        } else if ("timeOfDay".equals(name)) {
          params.timeOfDay = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : parser.getLongValue();
        } else if ("timeOfDayUsage".equals(name)) {
          params.timeOfDayUsage = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null : NATimeOfDayUsage
              .get(parser.getText());
        } else {
          // Anything else, including nested values, is skipped whole so the loop resumes at the
          // next field name.
          parser.skipChildren();
        }
      }
    }

    // Fields absent from the JSON keep the initial values given in the field declarations.
    return params;
  }
}
