/*
 * Holds the settings for a route solve, turns them into the string map sent as request parameters,
 * and rebuilds them from a service's JSON description. generateRequestParams starts from the
 * shared map built by toParameterMap in RouteParametersBase, refuses to go on unless the stops
 * pass hasValidStops, then adds the route-specific keys. fromJson reads fields one at a time into
 * a fresh instance, and every field missing from the JSON keeps its declared default. equals and
 * hashCode cover this class's fields and the inherited protected ones, so two instances are equal
 * only when every setting, stops included, matches.
 */
package com.esri.core.internal.tasks.closestfacility;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.DirectionsLengthUnit;
import com.esri.core.tasks.ags.na.DirectionsOutputType;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAFeaturesAsFeature;
import com.esri.core.tasks.ags.na.NAFeaturesAsLayer;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RouteParameters extends RouteParametersBase {

  private static final long serialVersionUID = 1L;

  /**
   * The stops to route between. generateRequestParams throws unless this is non-null and
   * hasValidStops accepts it.
   */
  private NAFeatures stops = null;
  /**
   * These three flags are primitives, so they have no unset state. They are always written to the
   * request map as "true" or "false"; directions and routes default to true, stops to false.
   */
  private boolean returnDirections = true;
  private boolean returnRoutes = true;
  private boolean returnStops = false;

  /**
   * For the nullable Boolean and Long fields below, null means the key is left out of the request.
   * fromJson also maps a JSON null back to null.
   */
  private Boolean ignoreInvalidLocations = null;
  private Boolean findBestSequence = null;
  private Boolean preserveFirstStop = null;
  private Boolean preserveLastStop = null;
  private Boolean useTimeWindows = null;
  private Long startTime = null;

  /**
   * Sent only when non-null and non-empty, so an empty string is treated the same as null.
   */
  private String directionsLanguage = null;

  /**
   * generateRequestParams always writes this with toString and does no null check, so setting it
   * to null makes that method throw a NullPointerException.
   */
  private com.esri.core.tasks.ags.na.DirectionsOutputType directionsOutputType = DirectionsOutputType.STANDARD;
  private String directionsStyleName = null;
  /**
   * SERVER_DEFAULT, like null, keeps this key out of the request.
   */
  private DirectionsLengthUnit directionsLengthUnits = DirectionsLengthUnit.SERVER_DEFAULT;
  private String directionsTimeAttributeName = null;

  public NAFeatures getStops() {
    return stops;
  }

  public void setStops(NAFeatures stops) {
    this.stops = stops;
  }

  public boolean isReturnDirections() {
	return returnDirections;
  }

  public void setReturnDirections(boolean returnDirections) {
	this.returnDirections = returnDirections;
  }

  public boolean isReturnRoutes() {
    return returnRoutes;
  }

  public void setReturnRoutes(boolean returnRoutes) {
    this.returnRoutes = returnRoutes;
  }

  public boolean isReturnStops() {
    return returnStops;
  }

  public void setReturnStops(boolean returnStops) {
    this.returnStops = returnStops;
  }

  public Boolean getIgnoreInvalidLocations() {
    return ignoreInvalidLocations;
  }

  public void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations) {
    this.ignoreInvalidLocations = ignoreInvalidLocations;
  }
  
  public Boolean getFindBestSequence() {
    return findBestSequence;
  }

  public void setFindBestSequence(Boolean findBestSequence) {
    this.findBestSequence = findBestSequence;
  }

  public Boolean getPreserveFirstStop() {
    return preserveFirstStop;
  }

  public void setPreserveFirstStop(Boolean preserveFirstStop) {
    this.preserveFirstStop = preserveFirstStop;
  }

  public Boolean getPreserveLastStop() {
    return preserveLastStop;
  }

  public void setPreserveLastStop(Boolean preserveLastStop) {
    this.preserveLastStop = preserveLastStop;
  }

  public Boolean getUseTimeWindows() {
    return useTimeWindows;
  }

  public void setUseTimeWindows(Boolean useTimeWindows) {
    this.useTimeWindows = useTimeWindows;
  }

  public Long getStartTime() {
    return startTime;
  }

  public void setStartTime(Long startTime) {
    this.startTime = startTime;
  }

  public String getDirectionsLanguage() {
    return directionsLanguage;
  }

  public void setDirectionsLanguage(String directionsLanguage) {
    this.directionsLanguage = directionsLanguage;
  }

  public com.esri.core.tasks.ags.na.DirectionsOutputType getDirectionsOutputType() {
    return directionsOutputType;
  }

  public void setDirectionsOutputType(com.esri.core.tasks.ags.na.DirectionsOutputType directionsOutputType) {
    this.directionsOutputType = directionsOutputType;
  }

  public String getDirectionsStyleName() {
    return directionsStyleName;
  }

  public void setDirectionsStyleName(String directionsStyleName) {
    this.directionsStyleName = directionsStyleName;
  }

  public DirectionsLengthUnit getDirectionsLengthUnits() {
    return directionsLengthUnits;
  }

  public void setDirectionsLengthUnits(DirectionsLengthUnit directionsLengthUnits) {
    this.directionsLengthUnits = directionsLengthUnits;
  }

  public String getDirectionsTimeAttributeName() {
    return directionsTimeAttributeName;
  }

  public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
    this.directionsTimeAttributeName = directionsTimeAttributeName;
  }

  @Override
  public Map<String, String> generateRequestParams() throws Exception {
    // The base map already holds barriers, attribute parameters, output settings and returnZ.
    // toParameterMap returns a LinkedHashMap, so the keys added here come after those.
    Map<String, String> map = toParameterMap();

    // The null check has to come first because hasValidStops dereferences stops without checking
    // for null.
    if (stops == null || !hasValidStops())
      throw new IllegalArgumentException(
          "Invalid stops. Need at least two stops in order to perform route solving");

    // The whole serialized feature set goes under the single key stops.
    map.put("stops", stops.toJson());

    map.put("returnDirections", Boolean.toString(returnDirections));
    map.put("returnRoutes", Boolean.toString(returnRoutes));
    map.put("returnStops", Boolean.toString(returnStops));

    if (ignoreInvalidLocations != null) {
      map.put("ignoreInvalidLocations", ignoreInvalidLocations.toString());
    }
    
    // The request key is outputLines, while fromJson reads the same value from the key
    // outputLineType. SERVER_DEFAULT and null both leave the key out.
    if (outputLineType != null && outputLineType != NAOutputLine.SERVER_DEFAULT) {
      map.put("outputLines", outputLineType.toString());
    }

    if (findBestSequence != null) {
      map.put("findBestSequence", findBestSequence.toString());
    }
    
    if (preserveFirstStop != null) {
      map.put("preserveFirstStop", preserveFirstStop.toString());
    }

    if (preserveLastStop != null) {
      map.put("preserveLastStop", preserveLastStop.toString());
    }

    if (useTimeWindows != null) {
      map.put("useTimeWindows", useTimeWindows.toString());
    }

    // Sent as the decimal text of the Long, for example 1000L becomes "1000".
    if (startTime != null) {
      map.put("startTime", startTime.toString());
    }

    if (directionsLanguage != null && directionsLanguage.length() > 0) {
      map.put("directionsLanguage", directionsLanguage);
    }

    map.put("directionsOutputType", directionsOutputType.toString());
    if (directionsStyleName != null && directionsStyleName.length() > 0) {
      map.put("directionsStyleName", directionsStyleName);
    }
    if (directionsLengthUnits != null && directionsLengthUnits != DirectionsLengthUnit.SERVER_DEFAULT) {
      map.put("directionsLengthUnits", directionsLengthUnits.toString());
    }
    // Written under directionsTimeAttributeName, whereas fromJson reads this value from the key
    // directionsTimeAttribute.
    if (directionsTimeAttributeName != null
        && directionsTimeAttributeName.length() > 0) {
      map.put("directionsTimeAttributeName", directionsTimeAttributeName);
    }

    return map;
  }

  /**
   * Decides by the runtime class name of stops, so any other class yields false, including
   * subclasses of these two. An NAFeaturesAsFeature needs either a non-empty URL or at least two
   * graphics, and every graphic present must have a point geometry. An NAFeaturesAsLayer needs a
   * non-empty layer name. Examples: an empty URL with one point graphic returns false, a URL with
   * a null list returns true, and two graphics where one is a polyline return false.
   */
  private boolean hasValidStops() {

    boolean bHasStop = false;

    if (stops.getClass().toString().equals(
        "class com.esri.core.tasks.ags.na.NAFeaturesAsFeature")) {
      NAFeaturesAsFeature stopsAsFeatures = (NAFeaturesAsFeature) stops;
      String strURL = stopsAsFeatures.getURL();
      List<Graphic> list = stopsAsFeatures.getFeatures();
      // Without a URL, the feature list alone must hold two or more stops.
      if ((strURL == null || strURL.length() == 0)
          && (list == null || list.size() < 2)) {
        return false;
      }

      // A URL with no graphics is accepted here, because there are no geometries to check.
      if (list == null || list.isEmpty()) {
        bHasStop = true;
      } else {
        for (Graphic graphic : list) {
          // every stop must be a point geometry
          if (graphic.getGeometry().getType() != Geometry.Type.POINT) {
            return false;
          }
        }
        bHasStop = true;
      }
    } else if (stops.getClass().toString().equals(
        "class com.esri.core.tasks.ags.na.NAFeaturesAsLayer")) {
      // Only the layer name is checked; a null or empty name leaves bHasStop false.
      String strLayerName = ((NAFeaturesAsLayer) stops).getLayerName();
      if (strLayerName != null && strLayerName.length() >= 1) {
        bHasStop = true;
      }
    }

    return bHasStop;
  }

  /**
   * Expects the parser on the object's opening token and returns null when
   * JsonHelper.isObjectStart says it is not. Otherwise it walks the fields up to END_OBJECT and
   * returns the filled instance.
   */
  public static RouteParameters fromJson(JsonParser parser) throws Exception {
    RouteParameters routeParameters = null;

    if ((JsonHelper.isObjectStart(parser))) {
      routeParameters = new RouteParameters();

      while (parser.nextToken() != JsonToken.END_OBJECT) {
        // Each pass reads the field name and then moves onto its value, so every branch below sees
        // the value as the current token.
        String name = parser.getCurrentName();
        parser.nextToken();

        if ("impedance".equals(name)) {
          routeParameters.impedanceAttributeName = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
              .getText();

        } else if ("restrictions".equals(name)) {
          // parseStringArray also returns null for an empty array, so [] and null both leave the
          // field null.
          routeParameters.restrictionAttributeNames = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parseStringArray(parser);

        } else if ("ignoreInvalidLocations".equals(name)) {
          routeParameters.ignoreInvalidLocations = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
              .getBooleanValue();

        } else if ("restrictUTurns".equals(name)) {
          // A JSON null sets this to null rather than SERVER_DEFAULT. toParameterMap omits
          // restrictUTurns in both cases.
          routeParameters.uTurnRestriction = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : UTurnRestriction.get(parser.getText());

        } else if ("accumulateAttributeNames".equals(name)) {
          routeParameters.accumulateAttributeNames = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null : parseStringArray(parser);

        } else if ("attributeParameterValues".equals(name)) {
          if (parser.getCurrentToken() == JsonToken.VALUE_NULL) {
            routeParameters.attributeParameterValues = null;
          } else {
            ArrayList<AttributeParameterValue> list = new ArrayList<AttributeParameterValue>();
            // Each element is passed to AttributeParameterValue.fromJson with the parser on that
            // element's first token. A value that is not an array adds nothing.
            if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
              while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(AttributeParameterValue.fromJson(parser));
              }
            }
            AttributeParameterValue[] values = new AttributeParameterValue[list
                .size()];
            // An empty result becomes null, matching how parseStringArray treats empty input.
            routeParameters.attributeParameterValues = list.isEmpty() ? null
                : list
                    .toArray(values);
          }

        } else if ("outputSpatialReference".equals(name)) {
          // SpatialReference.fromJson reads the nested value starting at the current token.
          routeParameters.outputSpatialReference = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : SpatialReference.fromJson(parser);

        } else if ("useHierarchy".equals(name)) {
          routeParameters.useHierarchy = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("findBestSequence".equals(name)) {
          routeParameters.findBestSequence = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("startTime".equals(name)) {
          // getLongValue reads the JSON number, which is then boxed into the Long field.
          routeParameters.startTime = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getLongValue();

        } else if ("useTimeWindows".equals(name)) {
          routeParameters.useTimeWindows = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("preserveFirstStop".equals(name)) {
          routeParameters.preserveFirstStop = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("preserveLastStop".equals(name)) {
          routeParameters.preserveLastStop = parser.getCurrentToken() == JsonToken.VALUE_NULL ? null
              : parser.getBooleanValue();

        } else if ("outputLineType".equals(name)) {
          // NAOutputLine.get turns the text into a value. A JSON null gives null, which
          // generateRequestParams omits just as it omits SERVER_DEFAULT.
          routeParameters.outputLineType = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null : NAOutputLine.get(parser
              .getText());

        } else if ("directionsLanguage".equals(name)) {
          routeParameters.directionsLanguage = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
              .getText();

        } else if ("directionsLengthUnits".equals(name)) {
          routeParameters.directionsLengthUnits = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null : DirectionsLengthUnit
              .get(parser.getText());

        } else if ("directionsTimeAttribute".equals(name)) {
          routeParameters.directionsTimeAttributeName = parser
              .getCurrentToken() == JsonToken.VALUE_NULL ? null : parser
              .getText();
          
        } else {
          // skipChildren moves past a nested object or array, so the next nextToken lands on the
          // following field name; for a scalar value it does nothing. Keys that are not handled
          // above, such as stops and the return flags, are not read, so those fields keep their
          // defaults.
          parser.skipChildren();
        }
      }
    }

    return routeParameters;
  }

  /**
   * Must cover the same fields as equals. A field added to one needs adding to the other. The
   * arrays use Arrays.hashCode so equal contents hash the same.
   */
  @Override
  public int hashCode() {
    // Starts at 1 and folds in each field as result = 31 * result + fieldHash, and a null field
    // contributes 0.
    final int prime = 31;
    int result = 1;
    // Arrays.hashCode returns 0 for a null array, so this line needs no separate null check.
    result = prime * result + Arrays.hashCode(accumulateAttributeNames);
    result = prime * result
        + ((attributeParameterValues == null) ? 0 : Arrays.hashCode(attributeParameterValues));
    result = prime * result
        + ((pointBarriers == null) ? 0 : pointBarriers.hashCode());
    result = prime * result
        + ((directionsLanguage == null) ? 0 : directionsLanguage.hashCode());
    result = prime
        * result
        + ((directionsLengthUnits == null) ? 0 : directionsLengthUnits.hashCode());
    result = prime
        * result
        + ((directionsOutputType == null) ? 0 : directionsOutputType.hashCode());
    result = prime
        * result
        + ((directionsStyleName == null) ? 0 : directionsStyleName.hashCode());
    result = prime
        * result
        + ((directionsTimeAttributeName == null) ? 0
            : directionsTimeAttributeName.hashCode());
    result = prime * result
        + ((findBestSequence == null) ? 0 : findBestSequence.hashCode());
    result = prime
        * result
        + ((ignoreInvalidLocations == null) ? 0 : ignoreInvalidLocations.hashCode());
    result = prime * result
        + ((impedanceAttributeName == null) ? 0 : impedanceAttributeName.hashCode());
    result = prime
        * result
        + ((outputSpatialReference == null) ? 0 : outputSpatialReference.hashCode());
    result = prime
        * result
        + ((outputGeometryPrecision == null) ? 0 : outputGeometryPrecision.hashCode());
    result = prime
        * result
        + ((outputGeometryPrecisionUnits == null) ? 0
            : outputGeometryPrecisionUnits.hashCode());
    result = prime * result
        + ((outputLineType == null) ? 0 : outputLineType.hashCode());
    result = prime * result
        + ((polygonBarriers == null) ? 0 : polygonBarriers.hashCode());
    result = prime * result
        + ((polylineBarriers == null) ? 0 : polylineBarriers.hashCode());
    result = prime * result
        + ((preserveFirstStop == null) ? 0 : preserveFirstStop.hashCode());
    result = prime * result
        + ((preserveLastStop == null) ? 0 : preserveLastStop.hashCode());
    result = prime * result
        + ((uTurnRestriction == null) ? 0 : uTurnRestriction.hashCode());
    result = prime * result + Arrays.hashCode(restrictionAttributeNames);
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each primitive
    // flag hashes as its boxed form would.
    result = prime * result + (returnBarriers ? 1231 : 1237);
    result = prime * result + (returnDirections ? 1231 : 1237);
    result = prime * result + (returnPolygonBarriers ? 1231 : 1237);
    result = prime * result + (returnPolylineBarriers ? 1231 : 1237);
    result = prime * result + (returnRoutes ? 1231 : 1237);
    result = prime * result + (returnStops ? 1231 : 1237);
    result = prime * result + (returnZ ? 1231 : 1237);
    result = prime * result + ((startTime == null) ? 0 : startTime.hashCode());
    result = prime * result + ((stops == null) ? 0 : stops.hashCode());
    result = prime * result + ((useHierarchy == null) ? 0 : useHierarchy.hashCode());
    result = prime * result + ((useTimeWindows == null) ? 0 : useTimeWindows.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // The exact class check rejects subclasses as well as other types, which keeps equality
    // symmetric.
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    RouteParameters other = (RouteParameters) obj;
    // Arrays.equals treats two null arrays as equal and otherwise compares the arrays element by
    // element.
    if (!Arrays.equals(accumulateAttributeNames, other.accumulateAttributeNames))
      return false;
    if (attributeParameterValues == null) {
      if (other.attributeParameterValues != null)
        return false;
    } else if (!Arrays.equals(attributeParameterValues, other.attributeParameterValues))
      return false;
    if (pointBarriers == null) {
      if (other.pointBarriers != null)
        return false;
    } else if (!pointBarriers.equals(other.pointBarriers))
      return false;
    if (directionsLanguage == null) {
      if (other.directionsLanguage != null)
        return false;
    } else if (!directionsLanguage.equals(other.directionsLanguage))
      return false;
    // These fields are compared by reference with !=, so equal values must be the same instance.
    if (directionsLengthUnits != other.directionsLengthUnits)
      return false;
    if (directionsOutputType != other.directionsOutputType)
      return false;
    if (directionsStyleName == null) {
      if (other.directionsStyleName != null)
        return false;
    } else if (!directionsStyleName.equals(other.directionsStyleName))
      return false;
    if (directionsTimeAttributeName == null) {
      if (other.directionsTimeAttributeName != null)
        return false;
    } else if (!directionsTimeAttributeName.equals(other.directionsTimeAttributeName))
      return false;
    if (findBestSequence == null) {
      if (other.findBestSequence != null)
        return false;
    } else if (!findBestSequence.equals(other.findBestSequence))
      return false;
    if (ignoreInvalidLocations == null) {
      if (other.ignoreInvalidLocations != null)
        return false;
    } else if (!ignoreInvalidLocations.equals(other.ignoreInvalidLocations))
      return false;
    if (impedanceAttributeName == null) {
      if (other.impedanceAttributeName != null)
        return false;
    } else if (!impedanceAttributeName.equals(other.impedanceAttributeName))
      return false;
    if (outputSpatialReference == null) {
      if (other.outputSpatialReference != null)
        return false;
    } else if (!outputSpatialReference.equals(other.outputSpatialReference))
      return false;
    if (outputGeometryPrecision == null) {
      if (other.outputGeometryPrecision != null)
        return false;
    } else if (!outputGeometryPrecision.equals(other.outputGeometryPrecision))
      return false;
    if (outputGeometryPrecisionUnits != other.outputGeometryPrecisionUnits)
      return false;
    if (outputLineType != other.outputLineType)
      return false;
    if (polygonBarriers == null) {
      if (other.polygonBarriers != null)
        return false;
    } else if (!polygonBarriers.equals(other.polygonBarriers))
      return false;
    if (polylineBarriers == null) {
      if (other.polylineBarriers != null)
        return false;
    } else if (!polylineBarriers.equals(other.polylineBarriers))
      return false;
    if (preserveFirstStop == null) {
      if (other.preserveFirstStop != null)
        return false;
    } else if (!preserveFirstStop.equals(other.preserveFirstStop))
      return false;
    if (preserveLastStop == null) {
      if (other.preserveLastStop != null)
        return false;
    } else if (!preserveLastStop.equals(other.preserveLastStop))
      return false;
    if (uTurnRestriction != other.uTurnRestriction)
      return false;
    if (!Arrays.equals(restrictionAttributeNames, other.restrictionAttributeNames))
      return false;
    if (returnBarriers != other.returnBarriers)
      return false;
    if (returnDirections != other.returnDirections)
      return false;
    if (returnPolygonBarriers != other.returnPolygonBarriers)
      return false;
    if (returnPolylineBarriers != other.returnPolylineBarriers)
      return false;
    if (returnRoutes != other.returnRoutes)
      return false;
    if (returnStops != other.returnStops)
      return false;
    if (returnZ != other.returnZ)
      return false;
    if (startTime == null) {
      if (other.startTime != null)
        return false;
    } else if (!startTime.equals(other.startTime))
      return false;
    // Comparing stops relies on the equals of the NAFeatures implementation in use.
    if (stops == null) {
      if (other.stops != null)
        return false;
    } else if (!stops.equals(other.stops))
      return false;
    if (useHierarchy == null) {
      if (other.useHierarchy != null)
        return false;
    } else if (!useHierarchy.equals(other.useHierarchy))
      return false;
    if (useTimeWindows == null) {
      if (other.useTimeWindows != null)
        return false;
    } else if (!useTimeWindows.equals(other.useTimeWindows))
      return false;
    return true;
  }
}
