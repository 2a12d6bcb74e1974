/* Stand-in for the mapping SDK's locator description: its address and candidate fields and its spatial reference. */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class LocatorServiceInfo {
  private final List<LocatorFieldInfo> addressFields = new ArrayList<LocatorFieldInfo>();
  private final List<LocatorFieldInfo> candidateFields = new ArrayList<LocatorFieldInfo>();
  private LocatorFieldInfo singleLineAddressField;
  private SpatialReference spatialReference;

  /** The fields an address is given in. */
  public List<LocatorFieldInfo> getAddressFields() {
    return addressFields;
  }

  /** The fields a candidate's attributes may hold. */
  public List<LocatorFieldInfo> getCandidateFields() {
    return candidateFields;
  }

  /** The field that takes a whole address in one line; null when the locator has none. */
  public LocatorFieldInfo getSingleLineAddressField() {
    return singleLineAddressField;
  }

  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  /** Reads the locator's description; keys other than the fields and spatial reference are skipped. */
  public static LocatorServiceInfo fromJson(JsonParser parser) throws Exception {
    if (!JsonHelper.isObjectStart(parser))
      throw new EsriServiceException("This response cannot be parsed.");
    LocatorServiceInfo info = new LocatorServiceInfo();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      if ("addressFields".equals(key) || "candidateFields".equals(key)) {
        List<LocatorFieldInfo> fields = "addressFields".equals(key) ? info.addressFields : info.candidateFields;
        while (parser.nextToken() != JsonToken.END_ARRAY)
          fields.add(LocatorFieldInfo.fromJson(parser));
      } else if ("singleLineAddressField".equals(key)) {
        info.singleLineAddressField = LocatorFieldInfo.fromJson(parser);
      } else if ("spatialReference".equals(key)) {
        info.spatialReference = SpatialReference.fromJson(parser);
      } else {
        parser.skipChildren();
      }
    }
    return info;
  }
}
