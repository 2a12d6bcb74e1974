/* Stand-in for the mapping SDK's trust in self-signed certificates, which the HTTP layer applies to https. */
package com.esri.core.internal.io.handler;

import com.esri.core.io.OnSelfSignedCertificateListener;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A server certificate that the system's authorities do not vouch for passes only when it is
 * self-signed and all such signers are trusted, or it was trusted before, or the listener trusts it.
 */
public class CertificateTrustStore {
  public static volatile OnSelfSignedCertificateListener listener;
  public static volatile boolean trustAllSigners;
  public static final Set<X509Certificate> trustedCertificates = Collections.synchronizedSet(new HashSet<X509Certificate>());

  /** A new context for each connection, so that no TLS session outlives a change of trust. */
  static SSLSocketFactory socketFactory() throws IOException {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      factory.init((KeyStore) null);
      final X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(null, new TrustManager[] { new X509TrustManager() {
        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
          try {
            system.checkServerTrusted(chain, authType);
          } catch (CertificateException untrusted) {
            if (!chain[0].getSubjectX500Principal().equals(chain[0].getIssuerX500Principal()))
              throw untrusted;
            OnSelfSignedCertificateListener asked = listener;
            if (!trustAllSigners && !trustedCertificates.contains(chain[0])) {
              if (asked == null || !asked.checkServerTrusted(chain, authType))
                throw untrusted;
              trustedCertificates.add(chain[0]);
            }
          }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
          system.checkClientTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
          return system.getAcceptedIssuers();
        }
      } }, null);
      return context.getSocketFactory();
    } catch (GeneralSecurityException e) {
      throw new IOException(e);
    }
  }
}
