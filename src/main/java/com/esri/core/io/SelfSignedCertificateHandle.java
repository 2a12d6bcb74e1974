package com.esri.core.io;

import com.esri.core.internal.io.handler.CertificateTrustStore;

/**
 * <p>
 * Provides mechanism for handling self-signed certificates during SSL
 * transactions.
 * </p>
 */
public final class SelfSignedCertificateHandle {

  /**
   * Returns currently active listener, or null if none is set.
   * 
   * @return The active {@link OnSelfSignedCertificateListener}, {@code null}
   *         otherwise.
   */
  public static final OnSelfSignedCertificateListener getOnSelfSignedCertificateListener() {
    // The listener and flag are static fields of CertificateTrustStore, so they are shared across
    // the whole process, not per connection.
    return CertificateTrustStore.listener;
  }

  /**
   * Installs a new listener for self-signed certificates.
   * 
   * @param listener
   *            - the new listener to be installed.
   */
  public static final void setOnSelfSignedCertificateListener(
      OnSelfSignedCertificateListener listener) {
    CertificateTrustStore.listener = listener;
  }

  /**
   * Returns {@code true} if any self-signed certificate will be trusted.
   * 
   * @return {@code true} if any self-signed certificate will be trusted.
   */
  public static final boolean isTrustAllSigners() {
    return CertificateTrustStore.trustAllSigners;
  }

  /**
   * Whether to trust any self-signed certificates whatsoever. May be
   * dangerous - use with care!
   * 
   * @param trustAllSigner
   *            - {@code true} to trust any self-signed certificate.
   */
  public static final void setTrustAllSigners(boolean trustAllSigner) {
    // Process-wide switch: once true it applies to every connection that consults
    // CertificateTrustStore until set back to false.
    CertificateTrustStore.trustAllSigners = trustAllSigner;
  }

  /**
   * Clears all stored trusted certificates.
   */
  public static final void clearTrustedCertificates() {
    // Empties the shared store, so certificates accepted earlier are no longer held there.
    CertificateTrustStore.trustedCertificates.clear();
  }
}
