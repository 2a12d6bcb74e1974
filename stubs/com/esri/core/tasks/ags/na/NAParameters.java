/* Stand-in for the mapping SDK's network analysis parameters base. */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.closestfacility.RouteParametersBase;

/**
 * The settings that route, closest facility and service area share, kept in the internal
 * parameters that the subclass installs.
 */
public abstract class NAParameters {
  RouteParametersBase _params;

  public NAFeatures getPointBarriers() {
    return _params.getPointBarriers();
  }

  public void setPointBarriers(NAFeatures pointBarriers) {
    _params.setPointBarriers(pointBarriers);
  }

  public NAFeatures getPolylineBarriers() {
    return _params.getPolylineBarriers();
  }

  public void setPolylineBarriers(NAFeatures polylineBarriers) {
    _params.setPolylineBarriers(polylineBarriers);
  }

  public NAFeatures getPolygonBarriers() {
    return _params.getPolygonBarriers();
  }

  public void setPolygonBarriers(NAFeatures polygonBarriers) {
    _params.setPolygonBarriers(polygonBarriers);
  }

  public AttributeParameterValue[] getAttributeParameterValues() {
    return _params.getAttributeParameterValues();
  }

  public void setAttributeParameterValues(AttributeParameterValue[] attributeParameterValues) {
    _params.setAttributeParameterValues(attributeParameterValues);
  }

  public boolean isReturnBarriers() {
    return _params.isReturnBarriers();
  }

  public void setReturnBarriers(boolean returnBarriers) {
    _params.setReturnBarriers(returnBarriers);
  }

  public boolean isReturnPolylineBarriers() {
    return _params.isReturnPolylineBarriers();
  }

  public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
    _params.setReturnPolylineBarriers(returnPolylineBarriers);
  }

  public boolean isReturnPolygonBarriers() {
    return _params.isReturnPolygonBarriers();
  }

  public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
    _params.setReturnPolygonBarriers(returnPolygonBarriers);
  }

  public SpatialReference getOutputSpatialReference() {
    return _params.getOutputSpatialReference();
  }

  public void setOutputSpatialReference(SpatialReference outputSpatialReference) {
    _params.setOutputSpatialReference(outputSpatialReference);
  }

  public NAOutputLine getOutputLineType() {
    return _params.getOutputLineType();
  }

  public void setOutputLineType(NAOutputLine outputLineType) {
    _params.setOutputLineType(outputLineType);
  }

  public String[] getAccumulateAttributeNames() {
    return _params.getAccumulateAttributeNames();
  }

  public void setAccumulateAttributeNames(String[] accumulateAttributeNames) {
    _params.setAccumulateAttributeNames(accumulateAttributeNames);
  }

  public String getImpedanceAttributeName() {
    return _params.getImpedanceAttributeName();
  }

  public void setImpedanceAttributeName(String impedanceAttributeName) {
    _params.setImpedanceAttributeName(impedanceAttributeName);
  }

  public String[] getRestrictionAttributeNames() {
    return _params.getRestrictionAttributeNames();
  }

  public void setRestrictionAttributeNames(String[] restrictionAttributeNames) {
    _params.setRestrictionAttributeNames(restrictionAttributeNames);
  }

  public UTurnRestriction getUTurnRestriction() {
    return _params.getUTurnRestriction();
  }

  public void setUTurnRestriction(UTurnRestriction uTurnRestriction) {
    _params.setUTurnRestriction(uTurnRestriction);
  }

  public Boolean getUseHierarchy() {
    return _params.getUseHierarchy();
  }

  public void setUseHierarchy(Boolean useHierarchy) {
    _params.setUseHierarchy(useHierarchy);
  }

  public Double getOutputGeometryPrecision() {
    return _params.getOutputGeometryPrecision();
  }

  public void setOutputGeometryPrecision(Double outputGeometryPrecision) {
    _params.setOutputGeometryPrecision(outputGeometryPrecision);
  }

  public Unit.EsriUnit getOutputGeometryPrecisionUnits() {
    return _params.getOutputGeometryPrecisionUnits();
  }

  public void setOutputGeometryPrecisionUnits(Unit.EsriUnit outputGeometryPrecisionUnits) {
    _params.setOutputGeometryPrecisionUnits(outputGeometryPrecisionUnits);
  }

  public boolean isReturnZ() {
    return _params.isReturnZ();
  }

  public void setReturnZ(boolean returnZ) {
    _params.setReturnZ(returnZ);
  }
}
