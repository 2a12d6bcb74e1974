/*
 * Holds the request settings shared by route-style solves: barriers, attribute parameter values,
 * output spatial reference and precision, accumulation, impedance, restriction and U-turn options,
 * and return flags. Subclasses call toParameterMap to get these as request keys and then add their
 * own. Subclasses also read the protected fields directly, as RouteParameters does in fromJson,
 * equals and hashCode. The two static helpers read a JSON array at the parser's current token into
 * an array, or into null.
 */
package com.esri.core.internal.tasks.closestfacility;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class RouteParametersBase extends BaseRequest {

  private static final long serialVersionUID = 1L;

  /**
   * Each barrier set is optional, and a null set leaves its key out of the request.
   */
  protected NAFeatures pointBarriers = null;
  protected NAFeatures polylineBarriers = null;
  protected NAFeatures polygonBarriers = null;
  protected AttributeParameterValue[] attributeParameterValues = null;
  protected boolean returnBarriers = false;
  protected boolean returnPolylineBarriers = false;
  protected boolean returnPolygonBarriers = false;

  protected SpatialReference outputSpatialReference = null;

  /**
   * SERVER_DEFAULT here and in uTurnRestriction means the key is left out of the request.
   */
  protected NAOutputLine outputLineType = NAOutputLine.SERVER_DEFAULT;

  protected String[] accumulateAttributeNames = null;
  protected String impedanceAttributeName = null;
  protected String[] restrictionAttributeNames = null;
  protected UTurnRestriction uTurnRestriction = UTurnRestriction.SERVER_DEFAULT;
  protected Boolean useHierarchy = null;

  /**
   * The precision is sent only when non-null, but the units below are always sent, so the units
   * field must not be null when toParameterMap runs.
   */
  protected Double outputGeometryPrecision = null;
  protected Unit.EsriUnit outputGeometryPrecisionUnits = Unit.EsriUnit.UNKNOWN;

  protected boolean returnZ = false;

  public NAFeatures getPointBarriers() {
    return pointBarriers;
  }

  public void setPointBarriers(NAFeatures pointBarriers) {
    this.pointBarriers = pointBarriers;
  }

  public NAFeatures getPolylineBarriers() {
    return polylineBarriers;
  }

  public void setPolylineBarriers(NAFeatures polylineBarriers) {
    this.polylineBarriers = polylineBarriers;
  }

  public NAFeatures getPolygonBarriers() {
    return polygonBarriers;
  }

  public void setPolygonBarriers(NAFeatures polygonBarriers) {
    this.polygonBarriers = polygonBarriers;
  }

  public AttributeParameterValue[] getAttributeParameterValues() {
    return attributeParameterValues;
  }

  public void setAttributeParameterValues(
      AttributeParameterValue[] attributeParameterValues) {
    this.attributeParameterValues = attributeParameterValues;
  }

  public boolean isReturnBarriers() {
    return returnBarriers;
  }

  public void setReturnBarriers(boolean returnBarriers) {
    this.returnBarriers = returnBarriers;
  }

  public boolean isReturnPolylineBarriers() {
    return returnPolylineBarriers;
  }

  public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
    this.returnPolylineBarriers = returnPolylineBarriers;
  }

  public boolean isReturnPolygonBarriers() {
    return returnPolygonBarriers;
  }

  public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
    this.returnPolygonBarriers = returnPolygonBarriers;
  }

  public SpatialReference getOutputSpatialReference() {
    return outputSpatialReference;
  }

  public void setOutputSpatialReference(SpatialReference outputSpatialReference) {
    this.outputSpatialReference = outputSpatialReference;
  }

  public NAOutputLine getOutputLineType() {
    return outputLineType;
  }

  public void setOutputLineType(NAOutputLine outputLineType) {
    this.outputLineType = outputLineType;
  }

  public String[] getAccumulateAttributeNames() {
    return accumulateAttributeNames;
  }

  public void setAccumulateAttributeNames(String[] accumulateAttributeNames) {
    this.accumulateAttributeNames = accumulateAttributeNames;
  }

  public String getImpedanceAttributeName() {
    return impedanceAttributeName;
  }

  public void setImpedanceAttributeName(String impedanceAttributeName) {
    this.impedanceAttributeName = impedanceAttributeName;
  }

  public String[] getRestrictionAttributeNames() {
    return restrictionAttributeNames;
  }

  public void setRestrictionAttributeNames(String[] restrictionAttributeNames) {
    this.restrictionAttributeNames = restrictionAttributeNames;
  }

  public UTurnRestriction getUTurnRestriction() {
    return uTurnRestriction;
  }

  public void setUTurnRestriction(UTurnRestriction uTurnRestriction) {
    this.uTurnRestriction = uTurnRestriction;
  }

  public Boolean getUseHierarchy() {
    return useHierarchy;
  }

  public void setUseHierarchy(Boolean useHierarchy) {
    this.useHierarchy = useHierarchy;
  }

  public Double getOutputGeometryPrecision() {
    return outputGeometryPrecision;
  }

  public void setOutputGeometryPrecision(Double outputGeometryPrecision) {
    this.outputGeometryPrecision = outputGeometryPrecision;
  }

  public Unit.EsriUnit getOutputGeometryPrecisionUnits() {
    return outputGeometryPrecisionUnits;
  }

  public void setOutputGeometryPrecisionUnits(
      Unit.EsriUnit outputGeometryPrecisionUnits) {
    this.outputGeometryPrecisionUnits = outputGeometryPrecisionUnits;
  }

  public boolean isReturnZ() {
    return returnZ;
  }

  public void setReturnZ(boolean returnZ) {
    this.returnZ = returnZ;
  }

  protected Map<String, String> toParameterMap() throws Exception {
    // LinkedHashMap keeps insertion order, so these keys come first and any keys a subclass adds
    // come after them.
    Map<String, String> map = new LinkedHashMap<String, String>();

    if (pointBarriers != null) {
      // Point barriers go under the key barriers, not pointBarriers.
      map.put("barriers", pointBarriers.toJson());
    }
    if (polylineBarriers != null) {
      map.put("polylineBarriers", polylineBarriers.toJson());
    }
    if (polygonBarriers != null) {
      map.put("polygonBarriers", polygonBarriers.toJson());
    }

    if (attributeParameterValues != null) {
      // Written as a JSON array of objects with string fields, skipping null entries, so an array
      // holding only nulls sends "[]". Example: one value with attribute A, parameter P and value
      // V gives [{"attributeName":"A","parameterName":"P","value":"V"}].
      StringWriter writer = new StringWriter();
      JsonGenerator g = JsonHelper.createGenerator(writer);
      g.writeStartArray();
      for (AttributeParameterValue value : attributeParameterValues) {
        if (value == null)
          continue;

        g.writeStartObject();
        g.writeStringField("attributeName", value.getAttributeName());
        g.writeStringField("parameterName", value.getParameterName());
        g.writeStringField("value", value.getValue());
        g.writeEndObject();
      }

      g.writeEndArray();
      // Closing the generator flushes its output into the writer before writer.toString is read.
      g.close();
      map.put("attributeParameterValues", writer.toString());
    }

    map.put("returnBarriers", Boolean.toString(returnBarriers));
    map.put("returnPolylineBarriers", Boolean.toString(returnPolylineBarriers));
    map.put("returnPolygonBarriers", Boolean.toString(returnPolygonBarriers));

    if (outputSpatialReference != null) {
      // Only the spatial reference's numeric ID is sent.
      map.put("outSR", Integer.toString(outputSpatialReference.getID()));
    }

    // Null and empty arrays are both left out; a non-empty array is passed to StringUtils.join
    // with a comma as the separator.
    if (accumulateAttributeNames != null && accumulateAttributeNames.length > 0) {
      map.put("accumulateAttributeNames",
          StringUtils.join(accumulateAttributeNames, ","));
    }
    if (impedanceAttributeName != null && impedanceAttributeName.length() > 0) {
      map.put("impedanceAttributeName", impedanceAttributeName);
    }
    if (restrictionAttributeNames != null && restrictionAttributeNames.length > 0) {
      map.put("restrictionAttributeNames",
          StringUtils.join(restrictionAttributeNames, ","));
    }
    if (uTurnRestriction != null && uTurnRestriction != UTurnRestriction.SERVER_DEFAULT) {
      map.put("restrictUTurns", uTurnRestriction.toString());
    }
    if (useHierarchy != null) {
      map.put("useHierarchy", useHierarchy.toString());
    }

    if (this.outputGeometryPrecision != null) {
      map.put("outputGeometryPrecision", this.outputGeometryPrecision.toString());
    }
    // toString is called with no null check, so a null units field throws here. When nothing was
    // set, the UNKNOWN default is sent.
    map.put("outputGeometryPrecisionUnits",
        outputGeometryPrecisionUnits.toString());
    map.put("returnZ", Boolean.toString(returnZ));

    return map;
  }

  @Override
  public boolean validate() {
    // Every state is accepted here; the stop check happens in
    // RouteParameters.generateRequestParams instead.
    return true;
  }

  /**
   * Reads each element as text, starting with the parser on START_ARRAY and ending on END_ARRAY.
   * Any other current token, or an empty array, returns null, so callers cannot tell [] apart from
   * a missing value.
   */
  public static String[] parseStringArray(JsonParser parser) throws Exception {
    ArrayList<String> list = new ArrayList<String>();
    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        list.add(parser.getText());
      }
    }

    return list.isEmpty() ? null : list.toArray(new String[list.size()]);
  }

  /**
   * Same walk as parseStringArray, but each element is read with getDoubleValue, which fails on
   * elements that are not numbers.
   */
  public static Double[] parseDoubleArray(JsonParser parser) throws Exception {
    ArrayList<Double> list = new ArrayList<Double>();
    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        list.add(parser.getDoubleValue());
      }
    }

    return list.isEmpty() ? null : list.toArray(new Double[list.size()]);
  }
}
