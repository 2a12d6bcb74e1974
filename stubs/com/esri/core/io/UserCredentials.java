/* Stand-in for the mapping SDK's user credentials: the token that goes out with each request. */
package com.esri.core.io;

import java.io.Serializable;

public class UserCredentials implements Serializable {
  private static final long serialVersionUID = 1L;

  private String token;

  public void setUserToken(String token) {
    this.token = token;
  }

  public String getToken() {
    return token;
  }

  public UserCredentials getCopy() {
    UserCredentials copy = new UserCredentials();
    copy.token = token;
    return copy;
  }
}
