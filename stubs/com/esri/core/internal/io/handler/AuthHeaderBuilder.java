/* Stand-in for the mapping SDK's authentication helper: the credentials go out as they are (their token). */
package com.esri.core.internal.io.handler;

import com.esri.core.io.UserCredentials;

public class AuthHeaderBuilder {

  public static UserCredentials build(String url, UserCredentials credentials) {
    return credentials;
  }
}
