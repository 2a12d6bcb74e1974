/* Stand-in for the mapping SDK's stream handler: the same GET as StreamResponseHandler. */
package com.esri.core.internal.io.handler;

import com.esri.core.io.UserCredentials;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class InputStreamHandler extends StreamResponseHandler {

  public static InputStream openStream(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    return execute(url, params, credentials);
  }
}
