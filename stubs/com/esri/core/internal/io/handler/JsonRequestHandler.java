/* Stand-in for the mapping SDK's JSON request handler: every JSON request of the tasks. */
package com.esri.core.internal.io.handler;

import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Asks for f=json where the caller leaves f out, sends through StreamResponseHandler and turns a
 * service's {"error":{..}} answer into an EsriServiceException. The parsers it returns are not
 * yet advanced.
 */
public class JsonRequestHandler {
  private static final JsonFactory JSON = new JsonFactory();

  public static JsonParser execute(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    return request(url, params, credentials, false);
  }

  public static JsonParser getJson(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    return request(url, params, credentials, false);
  }

  public static JsonParser sendRequest(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    return request(url, params, credentials, false);
  }

  public static JsonParser sendQueryRequest(String url, Map<String, String> params, UserCredentials credentials)
      throws IOException {
    return request(url, params, credentials, false);
  }

  /** POSTs the form when post is true, else GETs. */
  public static JsonParser sendRequest(String url, Map<String, String> params, UserCredentials credentials, boolean post)
      throws IOException {
    return request(url, params, credentials, post);
  }

  public static JsonParser sendRequestWithOption(String url, Map<String, String> params, UserCredentials credentials,
      boolean post) throws IOException {
    return request(url, params, credentials, post);
  }

  /** POSTs the form; the flag asks for nothing more here. */
  public static JsonParser postJson(String url, Map<String, String> params, boolean flag, UserCredentials credentials)
      throws IOException {
    return request(url, params, credentials, true);
  }

  /** POSTs the file as the multipart part "attachment"; the URL carries its own query (f=json). */
  public static JsonParser uploadFile(String url, File file, String fileName, UserCredentials credentials)
      throws IOException {
    if (credentials != null && credentials.getToken() != null)
      url += (url.contains("?") ? "&" : "?") + "token=" + URLEncoder.encode(credentials.getToken(), "UTF-8");
    String boundary = "----part" + Long.toHexString(System.nanoTime());
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"" + fileName
        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
    body.write(Files.readAllBytes(file.toPath()));
    body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
    return answer(StreamResponseHandler.send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray()));
  }

  static JsonParser request(String url, Map<String, String> params, UserCredentials credentials, boolean post)
      throws IOException {
    Map<String, String> all = new LinkedHashMap<String, String>();
    if (params != null)
      all.putAll(params);
    if (!all.containsKey("f"))
      all.put("f", "json");
    return answer(StreamResponseHandler.send(url, all, credentials, post));
  }

  private static JsonParser answer(HttpURLConnection c) throws IOException {
    int status = c.getResponseCode();
    byte[] body = StreamResponseHandler.read(status >= 400 ? c.getErrorStream() : c.getInputStream());
    String error = errorMessage(body);
    if (error != null)
      throw new EsriServiceException(error);
    if (status >= 400)
      throw new EsriServiceException("HTTP " + status);
    return JSON.createJsonParser(body);
  }

  /** The message of an {"error":{"code":..,"message":..}} answer, or null for any other body. */
  private static String errorMessage(byte[] body) throws IOException {
    JsonParser p = JSON.createJsonParser(body);
    try {
      if (p.nextToken() != JsonToken.START_OBJECT || p.nextToken() != JsonToken.FIELD_NAME
          || !"error".equals(p.getCurrentName()) || p.nextToken() != JsonToken.START_OBJECT)
        return null;
      String message = "Error";
      while (p.nextToken() != JsonToken.END_OBJECT) {
        String name = p.getCurrentName();
        p.nextToken();
        if ("message".equals(name))
          message = p.getText();
        p.skipChildren();
      }
      return message;
    } catch (JsonParseException notJson) {
      return null;
    } finally {
      p.close();
    }
  }
}
