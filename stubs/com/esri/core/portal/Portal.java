/* Stand-in for the mapping SDK's portal: its REST URL and credentials, and its version. */
package com.esri.core.portal;

import com.esri.core.internal.tasks.requests.PortalContext;
import com.esri.core.internal.tasks.requests.PortalVersionTask;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class Portal {
  private final String url;
  private final UserCredentials credentials;
  private String currentVersion;

  /** url: the portal's REST root, such as https://host/sharing/rest. */
  public Portal(String url, UserCredentials credentials) {
    this.url = url;
    this.credentials = credentials;
  }

  /** Whether the portal's version, asked of the portal until it tells one, is older than 1.6.2; none counts as older. */
  public boolean isPreVersion162() {
    if (currentVersion == null) {
      try {
        currentVersion = new PortalVersionTask(new PortalContext(this), url, credentials).fetchVersion();
      } catch (Exception e) {
        throw new EsriServiceException("Portal version: " + e.getMessage());
      }
    }
    String[] version = String.valueOf(currentVersion).split("\\.");
    int[] v162 = { 1, 6, 2 };
    for (int i = 0; i < v162.length; i++) {
      int part = i < version.length && version[i].matches("\\d+") ? Integer.parseInt(version[i]) : 0;
      if (part != v162[i])
        return part < v162[i];
    }
    return false;
  }

  /**
   * The text of each scalar field of the object the parser is at (or, on a fresh parser, starts
   * with), up to its END_OBJECT; nested objects and arrays are skipped. Null if there is no object.
   */
  static Map<String, String> readFields(JsonParser parser) throws IOException {
    if (!JsonHelper.isObjectStart(parser))
      return null;
    Map<String, String> fields = new LinkedHashMap<String, String>();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      JsonToken value = parser.nextToken();
      if (value.isScalarValue() && value != JsonToken.VALUE_NULL)
        fields.put(name, parser.getText());
      parser.skipChildren();
    }
    return fields;
  }
}
