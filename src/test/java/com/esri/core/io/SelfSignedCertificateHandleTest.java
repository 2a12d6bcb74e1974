/*
 * Checks that a fetch through StreamResponseHandler from a local HTTPS server fails the TLS
 * handshake until SelfSignedCertificateHandle is told to trust the server's certificate, which is
 * generated on the spot. The test grants trust three ways in turn: a global trust-all switch, a
 * listener that approves a certificate chain, and the memory of a chain the listener has already
 * approved, which clearTrustedCertificates drops. All three are static state shared across the
 * JVM, so the test restores each one in a finally block.
 */
package com.esri.core.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.esri.core.internal.io.handler.StreamResponseHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;

/** Trust in self-signed certificates, as the HTTP layer applies it to an https server with one made here. */
public class SelfSignedCertificateHandleTest {

  static HttpsServer startServer() throws Exception {
    File store = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
    Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias",
        "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
        "-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
    // A non-zero keytool exit means no store was written, and failing here keeps the load below
    // from reporting a misleading file error.
    assertEquals(0, keytool.waitFor());
    KeyStore keys = KeyStore.getInstance("PKCS12");
    keys.load(new FileInputStream(store), "secret".toCharArray());
    KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    factory.init(keys, "secret".toCharArray());
    SSLContext tls = SSLContext.getInstance("TLS");
    // The null trust managers mean the server checks no client certificate, and the null random
    // source falls back to the platform default.
    tls.init(factory.getKeyManagers(), null, null);
    // Port 0 takes any free port, which the test reads back with getAddress.
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(tls));
    server.createContext("/", exchange -> {
      // The declared length of 2 matches the two bytes of "ok" written next.
      exchange.sendResponseHeaders(200, 2);
      exchange.getResponseBody().write("ok".getBytes("UTF-8"));
      exchange.close();
    });
    server.start();
    return server;
  }

  /**
   * Passes only when the handshake is rejected. Any other IOException propagates and fails the
   * test, and the AssertionError thrown by fail is not caught here.
   */
  static void refused(String url) throws IOException {
    try {
      StreamResponseHandler.fetch(url, null, null);
      fail("an untrusted self-signed server was accepted");
    } catch (SSLHandshakeException expected) {
    }
  }

  @Test
  public void aSelfSignedServerIsRefusedUnlessTrusted() throws Exception {
    HttpsServer server = startServer();
    String url = "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    try {
      refused(url);

      SelfSignedCertificateHandle.setTrustAllSigners(true);
      assertEquals("ok", new String(StreamResponseHandler.fetch(url, null, null), "UTF-8"));
      SelfSignedCertificateHandle.setTrustAllSigners(false);
      refused(url);

      AtomicInteger asked = new AtomicInteger();
      SelfSignedCertificateHandle.setOnSelfSignedCertificateListener((X509Certificate[] chain, String authType) -> {
        asked.incrementAndGet();
        // Accepts because the subject equals the dname given to keytool in startServer.
        return chain[0].getSubjectX500Principal().getName().equals("CN=127.0.0.1");
      });
      assertEquals("ok", new String(StreamResponseHandler.fetch(url, null, null), "UTF-8"));
      SelfSignedCertificateHandle.setOnSelfSignedCertificateListener(null);
      // The listener is gone, yet the fetch succeeds and the count stays at 1, so the approved
      // certificate was remembered rather than the listener being asked again.
      assertEquals("ok", new String(StreamResponseHandler.fetch(url, null, null), "UTF-8"));
      assertEquals(1, asked.get());

      SelfSignedCertificateHandle.clearTrustedCertificates();
      refused(url);
    } finally {
      SelfSignedCertificateHandle.setTrustAllSigners(false);
      SelfSignedCertificateHandle.setOnSelfSignedCertificateListener(null);
      SelfSignedCertificateHandle.clearTrustedCertificates();
      server.stop(0);
    }
  }
}
