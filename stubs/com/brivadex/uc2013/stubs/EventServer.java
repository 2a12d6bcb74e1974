/* Stand-in for the event (geofence) server: positions in over HTTP, enter and exit messages out over the websocket /gep. */
package com.brivadex.uc2013.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the venue's geofences and, per device id, the fences its last position lies in. Each
 * position posted to location-in (the app's ws_format text) sends an enter or exit message for
 * every fence the device crossed; opt-out forgets the device, leaving its fences. Messages go to
 * every socket on /gep: the client keeps those with its own id.
 */
public class EventServer {

	public static final int SOCKET_PORT = 8081;
	public static final int HTTP_PORT = 8083;

	/** A square fence, 16 map units wide, around a room of res/xml/rooms.xml on its floor. */
	static class Fence {
		final String type, name, message;
		final int level, duration;
		final double x, y;

		Fence(String type, String name, int level, double x, double y, int duration, String message) {
			this.type = type;
			this.name = name;
			this.level = level;
			this.x = x;
			this.y = y;
			this.duration = duration;
			this.message = message;
		}

		boolean contains(double px, double py, int plevel) {
			return plevel == level && Math.abs(px - x) <= 8 && Math.abs(py - y) <= 8;
		}
	}

	static final Fence[] FENCES = {
			new Fence("trigger", "Registration", 1, -13042354.2, 3856355.1, 0,
					"Welcome to UC 2013: your badge is waiting at Registration."),
			new Fence("dwell", "Exhibit Hall Coffee", 1, -13042314.2, 3856325.1, 1,
					"Thanks for visiting the vendors: show this code for a free coffee."),
			new Fence("exclusion", "Press Room", 4, -13042389.2, 3856350.1, 0,
					"Press Room: no tracking here.") };

	private static final String STARTED = "uc2013.eventserver.started";

	private final Map<String, Set<Fence>> inside = new HashMap<String, Set<Fence>>();
	private final CountDownLatch listening = new CountDownLatch(1);
	private final WebSocketServer sockets = new WebSocketServer(new InetSocketAddress("127.0.0.1", SOCKET_PORT)) {
		@Override
		public void onStart() {
			listening.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			if (!"/gep".equals(handshake.getResourceDescriptor())) conn.close();
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			ex.printStackTrace();
		}
	};

	/** Starts the server once per JVM (test classes may run in several class loaders). */
	public static synchronized void start() throws IOException, InterruptedException {
		if (System.getProperty(STARTED) != null) return;
		EventServer server = new EventServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
		http.createContext("/geoevent/rest/receiver/location-in", server.receiver(true));
		http.createContext("/geoevent/rest/receiver/opt-out", server.receiver(false));
		http.start();
		server.sockets.setReuseAddr(true);
		server.sockets.start();
		if (!server.listening.await(10, TimeUnit.SECONDS)) throw new IOException("port " + SOCKET_PORT + " not bound");
		System.setProperty(STARTED, "true");
	}

	private HttpHandler receiver(final boolean position) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				int status = 200;
				try (InputStream in = exchange.getRequestBody()) {
					JSONObject event = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					String id = event.getString("id");
					if (position) move(id, event.getDouble("x"), event.getDouble("y"), event.getInt("level"));
					else move(id, Double.NaN, Double.NaN, 0);
				} catch (JSONException e) {
					status = 400;
				}
				exchange.sendResponseHeaders(status, -1);
				exchange.close();
			}
		};
	}

	/** Moves a device to a position (NaN: nowhere) and tells it each fence it entered or left. */
	private synchronized void move(String id, double x, double y, int level) throws JSONException {
		Set<Fence> was = inside.containsKey(id) ? inside.get(id) : new HashSet<Fence>();
		Set<Fence> now = new HashSet<Fence>();
		for (Fence fence : FENCES) {
			if (fence.contains(x, y, level)) now.add(fence);
		}
		for (Fence fence : was) {
			if (!now.contains(fence) && !fence.type.equals("trigger")) send(id, fence, "exit");
		}
		for (Fence fence : now) {
			if (!was.contains(fence)) send(id, fence, "enter");
		}
		if (Double.isNaN(x)) inside.remove(id);
		else inside.put(id, now);
	}

	private void send(String id, Fence fence, String direction) throws JSONException {
		JSONObject message = new JSONObject();
		message.put("id", id);
		message.put("type", fence.type);
		message.put("direction", direction);
		message.put("triggerNames", fence.name);
		message.put("message", fence.message);
		message.put("duration", fence.duration);
		sockets.broadcast(message.toString());
	}
}
