/* Stand-in for the positioning server (127.0.0.1:8082): venue lookup, bundle catalogue and bundle zip, built from venue.txt. */
package com.zalvolio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the locator's SOAP calls on /locator: FindLocation gives the venue whose access points
 * the scan's MAC addresses hear (0 for none); GetBundles gives each requested bundle as Found, with
 * the URL of its zip, when it is the venue's, else NotFound. GET /bundle/&lt;id&gt;.zip sends the
 * bundle: the files the locator reads, in its binary format, written from venue.txt.
 */
public final class PositioningServer {

	static final File VENUE = new File("stubs/com/zalvolio/stubs/venue.txt");

	/** A walked path on a floor, with the scans (MAC to level) taken along it. */
	static final class Route {
		final int level;
		final List<float[]> points = new ArrayList<>();
		final List<Map<String, Integer>> scans = new ArrayList<>();

		Route(int level) {
			this.level = level;
		}
	}

	static int venueId;
	static double latitude, longitude;
	static final List<Route> routes = new ArrayList<>();

	/** Starts the server once per JVM. */
	public static synchronized void start() throws IOException {
		if (Boolean.getBoolean("uc2013.positioning")) return;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8082), 0);
		server.createContext("/locator", PositioningServer::answer);
		server.createContext("/bundle/", exchange -> {
			boolean venue = exchange.getRequestURI().getPath().equals("/bundle/" + read() + ".zip");
			send(exchange, venue ? 200 : 404, "application/zip", venue ? zip() : new byte[0]);
		});
		server.start();
		System.setProperty("uc2013.positioning", "true");
	}

	static void answer(HttpExchange exchange) throws IOException {
		String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int id = read();
		StringBuilder body = new StringBuilder();
		if (request.contains("<FindLocation")) {
			Matcher mac = Pattern.compile("<mac>([^<]*)</mac>").matcher(request);
			boolean heard = false;
			while (mac.find()) heard |= macs().contains(mac.group(1).toUpperCase());
			body.append("<FindLocationResponse><location>").append(heard ? id : 0).append("</location></FindLocationResponse>");
		} else {
			body.append("<GetBundlesResponse>");
			Matcher bundle = Pattern.compile("<bundle name=\"(\\w+)\" revision=\"(\\d+)\" version=\"(\\d+)\"").matcher(request);
			while (bundle.find()) {
				boolean found = bundle.group(1).equals("WifiRefMap") && bundle.group(3).equals(Integer.toString(id));
				body.append("<bundle status=\"").append(found ? "Found" : "NotFound").append("\" location=\"").append(bundle.group(3))
						.append("\" name=\"").append(bundle.group(1)).append("\" revision=\"").append(bundle.group(2))
						.append("\" version=\"").append(bundle.group(3)).append("\" url=\"http://")
						.append(exchange.getRequestHeaders().getFirst("Host")).append("/bundle/").append(bundle.group(3)).append(".zip\"/>");
			}
			body.append("</GetBundlesResponse>");
		}
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
				+ "<soap12:Body>" + body + "</soap12:Body></soap12:Envelope>";
		send(exchange, 200, "application/soap+xml; charset=utf-8", envelope.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** Reads venue.txt; returns the venue's location id. */
	static synchronized int read() throws IOException {
		routes.clear();
		for (String line : Files.readAllLines(VENUE.toPath())) {
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("venue")) {
				venueId = Integer.parseInt(words[1]);
				latitude = Double.parseDouble(words[2]);
				longitude = Double.parseDouble(words[3]);
			} else if (words[0].equals("route")) {
				Route route = new Route(Integer.parseInt(words[1]));
				for (int i = 2; i < words.length; i++) {
					String[] xy = words[i].split(",");
					route.points.add(new float[] { Float.parseFloat(xy[0]), Float.parseFloat(xy[1]) });
				}
				routes.add(route);
			} else if (words[0].equals("scan")) {
				Map<String, Integer> scan = new LinkedHashMap<>();
				for (int i = 1; i < words.length; i++) {
					String[] ap = words[i].split("=");
					scan.put(ap[0].toUpperCase(), Integer.parseInt(ap[1]));
				}
				routes.get(routes.size() - 1).scans.add(scan);
			}
		}
		return venueId;
	}

	static Set<String> macs() {
		Set<String> macs = new LinkedHashSet<>();
		for (Route route : routes) for (Map<String, Integer> scan : route.scans) macs.addAll(scan.keySet());
		return macs;
	}

	static byte[] zip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> file : files().entrySet()) {
				zip.putNextEntry(new ZipEntry(file.getKey()));
				zip.write(file.getValue());
			}
		}
		return bytes.toByteArray();
	}

	/** The bundle's files by name: the route map, a measurement file per route, the GPS anchor. */
	public static synchronized Map<String, byte[]> files() throws IOException {
		int id = read();
		Map<String, byte[]> files = new LinkedHashMap<>();
		Data map = new Data();
		map.tag("WifiReferenceRouteMap").out.writeInt(1);
		map.uuid(new UUID(id, 0)).out.writeInt(routes.size());
		for (int r = 0; r < routes.size(); r++) {
			Route route = routes.get(r);
			map.tag("WifiReferenceRoute").out.writeInt(1);
			map.uuid(new UUID(id, r + 1)).out.writeInt(1);
			map.tag("LEVEL").string(Integer.toString(route.level)).out.writeInt(route.points.size());
			for (float[] point : route.points) {
				map.out.writeFloat(point[0]);
				map.out.writeFloat(point[1]);
			}
			UUID measures = new UUID(id, 1000 + r);
			Set<String> macs = new LinkedHashSet<>();
			for (Map<String, Integer> scan : route.scans) macs.addAll(scan.keySet());
			Data ref = new Data().uuid(measures);
			ref.out.writeInt(macs.size());
			for (String mac : macs) ref.mac(mac);
			map.section("WifiMeasureRef", ref);
			Data scans = new Data();
			scans.out.writeInt(0);
			scans.out.writeInt(route.scans.size());
			for (int s = 0; s < route.scans.size(); s++) {
				scans.tag("WifiScan").out.writeInt(1);
				scans.uuid(new UUID(id + 1000 + r, s)).out.writeLong(0);
				scans.out.writeInt(route.scans.get(s).size());
				for (Map.Entry<String, Integer> ap : route.scans.get(s).entrySet()) {
					scans.tag("WifiAccessPointInfo").out.writeInt(0);
					scans.mac(ap.getKey()).out.writeInt(ap.getValue());
					scans.out.writeInt(0); // type
					scans.out.writeBoolean(false); // purged
					scans.out.writeBoolean(false); // connected
					scans.out.writeInt(0); // channel
					scans.out.writeInt(0); // authentication
					scans.out.writeBoolean(false); // privacy
				}
			}
			files.put("Measure_" + measures + ".dat", new Data().section("WifiMeasureFile", scans).bytes.toByteArray());
		}
		files.put("WifiMap.dat", map.bytes.toByteArray());
		Data anchor = new Data();
		anchor.out.writeDouble(latitude);
		anchor.out.writeDouble(longitude);
		files.put("GPSRef.dat", new Data().section("WifiGpsRef", anchor).bytes.toByteArray());
		return files;
	}

	/** Writes the format: big-endian values, tags as name hashes, sections of tag, length, payload. */
	static final class Data {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);

		Data tag(String name) throws IOException {
			int hash = 173;
			for (char c : name.toLowerCase().toCharArray()) hash = c + 37 * hash;
			out.writeInt(hash);
			return this;
		}

		Data uuid(UUID uuid) throws IOException {
			out.writeLong(uuid.getMostSignificantBits());
			out.writeLong(uuid.getLeastSignificantBits());
			return this;
		}

		Data string(String text) throws IOException {
			byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
			out.writeInt(utf8.length);
			out.write(utf8);
			return this;
		}

		/** Six address bytes and two unused ones. */
		Data mac(String mac) throws IOException {
			out.writeLong(Long.parseLong(mac.replace(":", ""), 16) << 16);
			return this;
		}

		Data section(String name, Data payload) throws IOException {
			tag(name).out.writeInt(payload.bytes.size());
			payload.bytes.writeTo(out);
			return this;
		}
	}
}
