/* Stand-in for the mapping SDK's bytes handler: the same GET as StreamResponseHandler. */
package com.esri.core.internal.io.handler;

import com.esri.core.io.UserCredentials;

import java.io.IOException;
import java.util.Map;

public class BinaryRequestHandler extends StreamResponseHandler {

  /** The request context is a task's (BaseTask.getRequestContext); nothing here depends on it. */
  public static byte[] requestBytes(String url, Map<String, String> params, UserCredentials credentials,
      Object requestContext) throws IOException {
    return fetch(url, params, credentials);
  }
}
