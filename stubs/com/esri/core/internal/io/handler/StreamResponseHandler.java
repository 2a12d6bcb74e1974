/* Stand-in for the mapping SDK's HTTP layer: the one place that sends a request and hands back the body. */
package com.esri.core.internal.io.handler;

import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A GET carries the parameters in its query, a POST in its form; the credentials' token goes with them.
 */
public class StreamResponseHandler {

  /** GETs the URL and returns the body as a stream; an HTTP error status throws. */
  public static InputStream execute(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    HttpURLConnection c = send(url, params, credentials, false);
    if (c.getResponseCode() >= 400)
      throw new EsriServiceException("HTTP " + c.getResponseCode() + ": " + new String(read(c.getErrorStream()), "UTF-8"));
    return c.getInputStream();
  }

  /** GETs the URL and returns the whole body. */
  public static byte[] fetch(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    return read(execute(url, params, credentials));
  }

  /** Sends the parameters (and the token) as the query of a GET or as the form of a POST. */
  static HttpURLConnection send(String url, Map<String, String> params, UserCredentials credentials, boolean post)
      throws IOException {
    StringBuilder form = new StringBuilder();
    if (params != null)
      for (Map.Entry<String, String> e : params.entrySet())
        append(form, e.getKey(), e.getValue());
    if (credentials != null && credentials.getToken() != null)
      append(form, "token", credentials.getToken());
    if (post)
      return send(url, "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"));
    String query = form.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + form;
    return send(url + query, null, null);
  }

  /** Opens the connection; a body, when given, is POSTed with its content type. */
  static HttpURLConnection send(String url, String contentType, byte[] body) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    if (c instanceof javax.net.ssl.HttpsURLConnection)
      ((javax.net.ssl.HttpsURLConnection) c).setSSLSocketFactory(CertificateTrustStore.socketFactory());
    if (body != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", contentType);
      OutputStream out = c.getOutputStream();
      out.write(body);
      out.close();
    }
    c.getResponseCode();
    return c;
  }

  private static void append(StringBuilder form, String key, String value) throws UnsupportedEncodingException {
    if (value == null)
      return;
    if (form.length() > 0)
      form.append('&');
    form.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
  }

  static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    if (in == null)
      return out.toByteArray();
    try {
      byte[] buffer = new byte[8192];
      for (int n; (n = in.read(buffer)) > 0;)
        out.write(buffer, 0, n);
    } finally {
      in.close();
    }
    return out.toByteArray();
  }
}
