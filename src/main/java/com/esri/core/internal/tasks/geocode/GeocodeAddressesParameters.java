/*
 * Builds the request for a batch geocode. The records become one JSON string under "addresses",
 * shaped as {"records":[{"attributes":{...}}]}. When an output spatial reference is set, its
 * numeric ID is sent under "outSR". Every record is given an OBJECTID attribute, taken from its
 * own key or numbered in sequence.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

public class GeocodeAddressesParameters extends BaseRequest {

  private static final long serialVersionUID = 1L;

  public List<Map<String, String>> records;
  public SpatialReference outSpatialReference = null;

  @Override
  public Map<String, String> generateRequestParams() throws Exception {

    Map<String, String> streamParameters = new LinkedHashMap<String, String>();
    // When records is null, buildRecordsJson returns null, and the "addresses" entry is stored
    // with a null value.
    streamParameters.put("addresses", buildRecordsJson());
    if (outSpatialReference != null) {
      streamParameters.put("outSR", String.valueOf(outSpatialReference.getID()));
    }

    return streamParameters;
  }

  @Override
  public boolean validate() {
    // always valid
    return true;
  }

  private String buildRecordsJson() throws JsonGenerationException, IOException {
    String json = null;
    if (null == records) {
      json = null;
    } else {
      StringWriter sw = new StringWriter();
      JsonGenerator generator = JsonHelper.createJsonGenerator(sw);
      generator.writeStartObject();

      generator.writeArrayFieldStart("records");

      // Only records that lack an OBJECTID key are numbered, counting up from 0 and passing over
      // records that bring their own id; for records [{a}, {OBJECTID:"7"}, {b}] the ids written
      // are 0, 7 and 1.
      int globalOIDCounter = 0;
      for (Map<String, String> record : records) {
        int oidCounter = globalOIDCounter;

        generator.writeStartObject();

        // fields
        generator.writeFieldName("attributes");
        generator.writeStartObject();

        // object id, under its key in any letter case
        String oidKey = "OBJECTID";
        // The key is matched without regard to letter case; if several keys match, the last one in
        // iteration order is used.
        for (String key : record.keySet())
          if ("OBJECTID".equalsIgnoreCase(key))
            oidKey = key;
        generator.writeFieldName("OBJECTID");
        if (!record.containsKey(oidKey)) {
          generator.writeNumber(oidCounter);
          oidCounter++;
        } else {
          // The stored value must parse as an int, or Integer.parseInt throws
          // NumberFormatException and building the request fails.
          generator.writeNumber(Integer.parseInt(record.get(oidKey)));
        }

        // other fields
        for (String key : record.keySet()) {
          // Skips every letter-case variant of OBJECTID, so the id appears only once; the other
          // fields are written as strings in the map's key order.
          if (!"OBJECTID".equalsIgnoreCase(key)) {
            generator.writeFieldName(key);
            generator.writeString(record.get(key));
          }
        }

        generator.writeEndObject();

        generator.writeEndObject();

        globalOIDCounter = oidCounter;
      }

      generator.writeEndArray();

      generator.writeEndObject();
      generator.close();
      json = sw.toString();
    }
    return json;
  }

}
