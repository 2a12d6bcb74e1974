/* Stand-in for the mapping SDK's listener that decides on a server's self-signed certificate. */
package com.esri.core.io;

import java.security.cert.X509Certificate;

public interface OnSelfSignedCertificateListener {

  /** Asked by the HTTP layer for a self-signed certificate it does not trust yet; true trusts it from then on. */
  boolean checkServerTrusted(X509Certificate[] chain, String authType);
}
