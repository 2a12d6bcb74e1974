/* Stand-in for the mapping SDK's request handler: JsonRequestHandler under the names the route task uses. */
package com.esri.core.internal.io.handler;

import com.esri.core.io.UserCredentials;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class RequestHandler extends JsonRequestHandler {

  public static JsonParser requestJson(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    return request(url, params, credentials, false);
  }

  /** POSTs the form when post is true, else GETs. */
  public static JsonParser postForJson(String url, Map<String, String> params, UserCredentials credentials, boolean post)
      throws IOException {
    return request(url, params, credentials, post);
  }
}
