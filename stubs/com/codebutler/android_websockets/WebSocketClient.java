/*
 * Stand-in for the android-websockets client (com.codebutler.android_websockets), which no
 * registry serves: a real RFC 6455 connection through org.java-websocket, with the members and
 * listener that this project calls.
 */
package com.codebutler.android_websockets;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClient {

  public interface Listener {
    void onConnect();

    void onMessage(String message);

    void onMessage(byte[] data);

    void onDisconnect(int code, String reason);

    void onError(Exception error);
  }

  private final URI uri;
  private final Listener listener;
  private final Map<String, String> headers = new HashMap<String, String>();
  private volatile org.java_websocket.client.WebSocketClient socket;

  public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
    this.uri = uri;
    this.listener = listener;
    // Headers go into a map, so of two pairs with the same name only the last is sent, whereas the
    // library writes each pair of the list it is given.
    if (extraHeaders != null)
      for (BasicNameValuePair header : extraHeaders)
        headers.put(header.getName(), header.getValue());
  }

  public Listener getListener() {
    return listener;
  }

  /** Opens the connection in the background; the listener hears how it went. */
  public void connect() {
    org.java_websocket.client.WebSocketClient s = socket;
    if (s != null && !s.isClosing() && !s.isClosed())
      return; // open or still opening
    socket = new org.java_websocket.client.WebSocketClient(uri, headers) {
      @Override
      public void onOpen(ServerHandshake handshake) {
        listener.onConnect();
      }

      @Override
      public void onMessage(String message) {
        listener.onMessage(message);
      }

      @Override
      public void onMessage(ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        listener.onMessage(data);
      }

      @Override
      public void onClose(int code, String reason, boolean remote) {
        listener.onDisconnect(code, reason);
      }

      @Override
      public void onError(Exception error) {
        listener.onError(error);
      }
    };
    socket.connect();
  }

  public void disconnect() {
    org.java_websocket.client.WebSocketClient s = socket;
    if (s != null)
      s.close();
  }

  public boolean isConnected() {
    org.java_websocket.client.WebSocketClient s = socket;
    return s != null && s.isOpen();
  }

  public void send(String data) {
    socket.send(data);
  }

  public void send(byte[] data) {
    socket.send(data);
  }
}
