/* Stand-in for a GIS server's REST API, for the mapping SDK's tasks: plain HTTP on a free port of 127.0.0.1. */
package gisserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Each service family answers the paths below its prefix from the request (GET query or form POST;
 * a missing f means json); an answer is a JSON tree (maps, lists, numbers, strings), or a Reply of
 * raw bytes. A Failure becomes the REST error {"error":{"code","message","details"}}.
 */
public final class GisServer {
  private static final JsonFactory JSON = new JsonFactory();
  private static GisServer instance;

  private final HttpServer http;
  private volatile Request last;

  /** A family of REST resources under one path prefix. */
  public interface Service {
    Object answer(Request request) throws Exception;
  }

  /** A request as received: method, path below the service's prefix, parameters, body. */
  public static final class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final byte[] body;

    Request(String method, String path, Map<String, String> params, byte[] body) {
      this.method = method;
      this.path = path;
      this.params = Collections.unmodifiableMap(params);
      this.body = body;
    }

    /** The format asked for: f, json when it is missing. */
    public String format() {
      return params.containsKey("f") ? params.get("f") : "json";
    }
  }

  /** Raw bytes answered as they are. */
  public static final class Reply {
    final String contentType;
    final byte[] body;

    public Reply(String contentType, byte[] body) {
      this.contentType = contentType;
      this.body = body;
    }
  }

  /** An error answered as the REST error JSON. */
  public static final class Failure extends Exception {
    private static final long serialVersionUID = 1L;
    final int code;

    public Failure(int code, String message) {
      super(message);
      this.code = code;
    }
  }

  /** Starts the server once per JVM, with its services. */
  public static synchronized GisServer start() throws IOException {
    if (instance == null) {
      instance = new GisServer();
      instance.add("/rest/services/Venue/NAServer", new NetworkService());
      instance.add("/rest/services/Rooms", new FeatureService());
      instance.add("/rest/services/Venue/GeocodeServer", new GeocodeService());
      instance.add("/sharing/rest", new PortalService());
      instance.add(WmsServer.PATH, new WmsServer(instance.url() + WmsServer.PATH));
      instance.add("/rest/services/Venue/MapServer", new TileService());
    }
    return instance;
  }

  private GisServer() throws IOException {
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    http.start();
  }

  public void add(String prefix, Service service) {
    http.createContext(prefix, exchange -> handle(exchange, prefix, service));
  }

  /** http://127.0.0.1:port */
  public String url() {
    return "http://127.0.0.1:" + http.getAddress().getPort();
  }

  /** The last request received, on any path. */
  public Request last() {
    return last;
  }

  private void handle(HttpExchange exchange, String prefix, Service service) throws IOException {
    byte[] body = readAll(exchange.getRequestBody());
    Map<String, String> params = new LinkedHashMap<String, String>();
    decode(exchange.getRequestURI().getRawQuery(), params);
    String type = exchange.getRequestHeaders().getFirst("Content-Type");
    if (type != null && type.startsWith("application/x-www-form-urlencoded"))
      decode(new String(body, "UTF-8"), params);
    String path = exchange.getRequestURI().getPath().substring(prefix.length());
    Request request = new Request(exchange.getRequestMethod(), path, params, body);
    last = request;
    Object answer;
    try {
      answer = service.answer(request);
    } catch (Failure f) {
      answer = error(f.code, f.getMessage());
    } catch (Exception e) {
      answer = error(500, String.valueOf(e));
    }
    Reply reply = answer instanceof Reply ? (Reply) answer : new Reply("application/json", write(answer).getBytes("UTF-8"));
    exchange.getResponseHeaders().set("Content-Type", reply.contentType);
    exchange.sendResponseHeaders(200, reply.body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(reply.body);
    out.close();
  }

  private static Map<String, Object> error(int code, String message) {
    return map("error", map("code", code, "message", message, "details", new ArrayList<Object>()));
  }

  private static void decode(String form, Map<String, String> params) throws IOException {
    if (form == null || form.isEmpty())
      return;
    for (String pair : form.split("&")) {
      int eq = pair.indexOf('=');
      String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
      params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
  }

  static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0;)
      out.write(buffer, 0, n);
    in.close();
    return out.toByteArray();
  }

  /** A map of the key-value pairs given, in order. */
  public static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> m = new LinkedHashMap<String, Object>();
    for (int i = 0; i < keysAndValues.length; i += 2)
      m.put((String) keysAndValues[i], keysAndValues[i + 1]);
    return m;
  }

  /** Reads JSON text into maps, lists, strings, numbers, booleans and nulls. */
  public static Object read(String json) throws IOException {
    JsonParser p = JSON.createJsonParser(json);
    p.nextToken();
    return read(p);
  }

  private static Object read(JsonParser p) throws IOException {
    switch (p.getCurrentToken()) {
    case START_OBJECT:
      Map<String, Object> m = new LinkedHashMap<String, Object>();
      while (p.nextToken() != JsonToken.END_OBJECT) {
        String key = p.getCurrentName();
        p.nextToken();
        m.put(key, read(p));
      }
      return m;
    case START_ARRAY:
      List<Object> list = new ArrayList<Object>();
      while (p.nextToken() != JsonToken.END_ARRAY)
        list.add(read(p));
      return list;
    case VALUE_NUMBER_INT:
    case VALUE_NUMBER_FLOAT:
      return p.getNumberValue();
    case VALUE_TRUE:
    case VALUE_FALSE:
      return p.getBooleanValue();
    case VALUE_NULL:
      return null;
    default:
      return p.getText();
    }
  }

  /** Writes a tree of maps, collections, double arrays, numbers, booleans and strings as JSON. */
  public static String write(Object tree) throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator g = JSON.createJsonGenerator(writer);
    write(g, tree);
    g.close();
    return writer.toString();
  }

  private static void write(JsonGenerator g, Object v) throws IOException {
    if (v instanceof Map) {
      g.writeStartObject();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
        g.writeFieldName((String) e.getKey());
        write(g, e.getValue());
      }
      g.writeEndObject();
    } else if (v instanceof Collection || v instanceof double[]) {
      g.writeStartArray();
      if (v instanceof double[])
        for (double d : (double[]) v)
          g.writeNumber(d);
      else
        for (Object o : (Collection<?>) v)
          write(g, o);
      g.writeEndArray();
    } else if (v instanceof Integer || v instanceof Long) {
      g.writeNumber(((Number) v).longValue());
    } else if (v instanceof Number) {
      g.writeNumber(((Number) v).doubleValue());
    } else if (v instanceof Boolean) {
      g.writeBoolean((Boolean) v);
    } else if (v == null) {
      g.writeNull();
    } else {
      g.writeString(v.toString());
    }
  }
}
