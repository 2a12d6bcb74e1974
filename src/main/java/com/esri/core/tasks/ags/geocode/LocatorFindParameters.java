/*
 * Collects options for a locator find request and converts them into the name-value map a
 * GeocodeQueryParameters carries. Setters only store values; toGeocodeParameters decides which
 * become request parameters, skipping empty or non-positive ones, and keeps the built object in
 * params. setSearchExtent and setLocation both write the single inSR field, so the later call sets
 * the spatial reference used to encode both the extent and the location. equals and hashCode
 * include params, so two otherwise equal instances differ while only one has been converted.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.geocode.GeocodeQueryParameters;

import java.util.HashMap;
import java.util.List;

public class LocatorFindParameters {

  /**
   * Null until toGeocodeParameters runs, then replaced by a fresh object on every call.
   */
  protected GeocodeQueryParameters params;
  private String text = null;
  /**
   * Default 10; a value of zero or less omits maxLocations from the request.
   */
  private int maxLocations = 10;
  
  private String sourceCountry; 
  private Envelope searchExtent;
  /**
   * Shared by the search extent and the location; whichever setter ran last decides it.
   */
  private SpatialReference inSR;
  
  private Point location;
  /**
   * Defaults to 0.0, which leaves location out of the request until a positive distance is set.
   */
  private double distance;
  
  
  private SpatialReference outSR;
  private List<String> outFields;

  public LocatorFindParameters(String text) {
    this.text = text;
  }

  public String getSourceCountry() {
    return sourceCountry;
  }

  public void setSourceCountry(String sourceCountry) {
    this.sourceCountry = sourceCountry;
  }

  public SpatialReference getInSR() {
    return inSR;
  }

  public Envelope getSearchExtent() {
    return searchExtent;
  }

  /**
   * Area to search within.
   * @param searchExtent The area to search within, {@link Envelope}.
   * @param inSR The spatial reference of the area to search within, {@link SpatialReference}.
   */
  public void setSearchExtent(Envelope searchExtent, SpatialReference inSR) {
    this.searchExtent = searchExtent;
    this.inSR = inSR;
  }

  public SpatialReference getOutSR() {
    return this.outSR;
  }

  public void setOutSR(SpatialReference outSR) {
    this.outSR = outSR;
  }

  public List<String> getOutFields() {
    return this.outFields;
  }

  public void setOutFields(List<String> outFields) {
    this.outFields = outFields;
  }

  public String getText() {
    return this.text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public int getMaxLocations() {
    return this.maxLocations;
  }

  public void setMaxLocations(int maxLocations) {
    this.maxLocations = maxLocations;
  }

  public Point getLocation() {
    return location;
  }

  public void setLocation(Point location, SpatialReference sr) {
    this.location = location;
    this.inSR = sr;
  }
  
  public double getDistance() {
    return distance;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  GeocodeQueryParameters toGeocodeParameters() {
    params = new GeocodeQueryParameters();
    params.parameters = new HashMap<String, String>();
    // text is always added, even when null.
    params.parameters.put("text", this.getText());

    Envelope searchExtentVal = this.getSearchExtent();
    // The extent becomes bbox only when it is non-null, non-empty and inSR is set; otherwise it is
    // dropped.
    if ((searchExtentVal != null) && !searchExtentVal.isEmpty()) {
      if (this.getInSR() != null){
        params.parameters.put("bbox", GeometryEngine.geometryToJson(
          this.getInSR(), searchExtentVal));
      }
    }

    if (this.maxLocations > 0)
      params.parameters.put("maxLocations",
          String.valueOf(this.maxLocations));

    // A null or empty source country is omitted.
    if ((this.sourceCountry != null) && (this.sourceCountry.length() > 0)) {
      params.parameters.put("sourceCountry", this.getSourceCountry());
    }
    
    // With inSR set the point is sent as geometry JSON; without it as plain "x,y", so x 1.5 and y
    // 2 give "1.5,2.0", and a distance of 500 is sent as "500.0".
    if ((location != null) && (distance > 0)){
      if(inSR != null){
        params.parameters.put("location", GeometryEngine.geometryToJson(
          this.getInSR(), location));
      } else {
        params.parameters.put("location", location.getX() + "," + location.getY());        
      }
      params.parameters.put("distance", String.valueOf(distance));
    }
    // Output fields and spatial reference ride on the object itself rather than in the parameter
    // map.
    params.outFields = this.getOutFields();
    params.outSpatialReference = this.getOutSR();

    return this.params;
  }

  @Override
  public String toString() {
    return "LocatorFindParameters [params=" + params + ", text=" + text
        + ", maxLocations=" + maxLocations + ", sourceCountry="
        + sourceCountry + ", searchExtent=" + searchExtent + ", inSR=" + inSR
        + ", location=" + location 
        + ", distance=" + distance 
        + ", outSR=" + outSR
        + ", outFields=" + outFields + "]";
  }

  @Override
  public int hashCode() {
    // Combines the field hashes with multiplier 31, starting from 1, each null field adding 0.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((inSR == null) ? 0 : inSR.hashCode());
    result = prime * result + maxLocations;
    result = prime * result
        + ((outFields == null) ? 0 : outFields.hashCode());
    result = prime * result + ((outSR == null) ? 0 : outSR.hashCode());
    result = prime * result + ((params == null) ? 0 : params.hashCode());
    result = prime * result
        + ((searchExtent == null) ? 0 : searchExtent.hashCode());
    result = prime * result
        + ((sourceCountry == null) ? 0 : sourceCountry.hashCode());
    result = prime * result + ((text == null) ? 0 : text.hashCode());
    result = prime * result + ((location == null) ? 0 : location.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Requires the exact same class, then compares the fields one by one, null matching only null;
    // distance is compared with !=, so 0.0 and -0.0 count as equal.
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    LocatorFindParameters other = (LocatorFindParameters) obj;
    if (inSR == null) {
      if (other.inSR != null)
        return false;
    } else if (!inSR.equals(other.inSR))
      return false;
    if (maxLocations != other.maxLocations)
      return false;
    if (outFields == null) {
      if (other.outFields != null)
        return false;
    } else if (!outFields.equals(other.outFields))
      return false;
    if (outSR == null) {
      if (other.outSR != null)
        return false;
    } else if (!outSR.equals(other.outSR))
      return false;
    if (params == null) {
      if (other.params != null)
        return false;
    } else if (!params.equals(other.params))
      return false;
    if (searchExtent == null) {
      if (other.searchExtent != null)
        return false;
    } else if (!searchExtent.equals(other.searchExtent))
      return false;
    if (sourceCountry == null) {
      if (other.sourceCountry != null)
        return false;
    } else if (!sourceCountry.equals(other.sourceCountry))
      return false;
    if (text == null) {
      if (other.text != null)
        return false;
    } else if (!text.equals(other.text))
      return false;
    if (location == null) {
      if (other.location != null)
        return false;
    } else if (!location.equals(other.location))
      return false;
    if (distance != other.distance)
      return false;
    return true;
  }
}
