/* Stand-in for the mapping SDK's reverse geocode result: the address fields found at a point, and their location. */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LocatorReverseGeocodeResult extends BaseLocatorResult {
  private final Map<String, String> addressFields = new LinkedHashMap<String, String>();

  /** The address's fields by name, as the service gives them. */
  public Map<String, String> getAddressFields() {
    return addressFields;
  }

  /** Reads {"address":{..},"location":{x,y,spatialReference}}; the location's reference is the result's. */
  public static LocatorReverseGeocodeResult fromJson(JsonParser parser) throws Exception {
    if (!JsonHelper.isObjectStart(parser))
      throw new EsriServiceException("This response cannot be parsed.");
    LocatorReverseGeocodeResult result = new LocatorReverseGeocodeResult();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      if ("address".equals(key)) {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          String field = parser.getCurrentName();
          parser.nextToken();
          result.addressFields.put(field, parser.getText());
        }
      } else if ("location".equals(key)) {
        MapGeometry geometry = GeometryEngine.jsonToGeometry(parser);
        result.location = (Point) geometry.getGeometry();
        result.spatialReference = geometry.getSpatialReference();
      } else {
        parser.skipChildren();
      }
    }
    return result;
  }
}
