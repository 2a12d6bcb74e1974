package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * This class contains the spatial reference and list of
 * {@link LocatorGeocodeResult} instances that contains the result of the batch
 * geocode.
 */
public class BatchGeocodeResult {

  private SpatialReference spatialReference;

  void setSpatialReference(SpatialReference sr) {
    this.spatialReference = sr;
  }

  public SpatialReference getSpatialReference() {
    return this.spatialReference;
  }

  /**
   * Returned directly by getLocations, so callers share this list.
   */
  private List<LocatorGeocodeResult> locations = new ArrayList<LocatorGeocodeResult>();

  /**
   * Returns the list of locations found for a batch locator task
   * 
   * @return the list of locations found for a batch locator task
   */
  public List<LocatorGeocodeResult> getLocations() {
    return this.locations;
  }

  /**
   * The parser must sit on the response's opening brace or EsriServiceException is thrown; returns
   * when the matching END_OBJECT is consumed.
   */
  public static BatchGeocodeResult fromJson(JsonParser jsonParser)
      throws Exception {

    if (!JsonHelper.isObjectStart(jsonParser)) {
      throw new EsriServiceException("This response cannot be parsed.");
    }
    BatchGeocodeResult bgr = new BatchGeocodeResult();
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String key = jsonParser.getCurrentName();
      // Move from the field name to its value before dispatching on the key.
      jsonParser.nextToken();
      if ("spatialReference".equals(key)) {
        SpatialReference spatialRef = SpatialReference.fromJson(jsonParser);
        if (spatialRef != null) {
          bgr.setSpatialReference(spatialRef);
        }
      } else if ("locations".equals(key)) {
        // Each array element is parsed in place; null results are dropped, so the list can be
        // shorter than the array, and an absent "locations" leaves it empty, not null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          LocatorGeocodeResult geocodeResult = LocatorGeocodeResult
              .fromJson(jsonParser);
          if (geocodeResult != null) {
            bgr.locations.add(geocodeResult);
          }
        }
      } else {
        // Skips the value with any nested content so the loop stays on this object's keys.
        jsonParser.skipChildren();
      }
    }

    return bgr;
  }
}
