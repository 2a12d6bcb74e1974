/*
 * Robolectric tests that exercise the positioning code on the files of a written bundle and on
 * hand-built inputs. Bundle files from PositioningServer are copied under Location_<id> of the
 * app's files directory by write, and FileLocator is pointed at that directory so the readers find
 * them by location id. Other tests build byte streams, zips or sockets inline to give the readers,
 * the unpacker and the downloader exact input, and the server tests point Settings at a running or
 * a closed port.
 */
package caldario;

import static caldario.TestDevice.await;
import static caldario.TestDevice.startAfresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvolio.stubs.PositioningServer;

import android.net.wifi.ScanResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class PositioningRulesTest {

	/**
	 * The app's files directory under Robolectric; write puts the bundles here.
	 */
	private final File files = RuntimeEnvironment.getApplication().getFilesDir();

	@Test
	public void theReadersReadWhatTheStandInWrites() throws Exception {
		ReferenceRouteMap map = load(5);
		assertEquals(3, map.routes.length);
		assertEquals(7, map.routeIndex.getMacs().size());
		ArrayList points = map.routes[2].buildReferencePoints();
		assertEquals(3, points.size());
		ReferencePoint last = (ReferencePoint) points.get(2);
		assertEquals(2, last.level);
		assertEquals(5060f, last.x, 0.01f);
		assertEquals(4975f, last.y, 0.01f);
		// apMap is keyed by the MAC's numeric address, so the lookup goes through getAddress
		// rather than the MacAddress itself.
		assertEquals(80, last.scan.getFingerprint().apMap.get(new MacAddress("02:00:00:00:02:03").getAddress()));
		GpsReference anchor = new GpsReference();
		// The GPS anchor is read through a file-backed BinaryFile from its own file next to the
		// map, and load must return true.
		assertTrue(anchor.load(new BinaryFile(new File(files, "Location_5/WifiRefMap/GPSRef.dat"))));
		assertEquals(32.7060, anchor.getLatitude(), 1e-9);
		assertEquals(-117.1620, anchor.getLongitude(), 1e-9);
	}

	@Test
	public void aScanMatchesTheNearestReferencePointAndItsFloor() throws Exception {
		ArrayList points = new ArrayList();
		// Pools the points of every route of location 5, so the evaluator chooses across floors.
		for (ReferenceRoute route : load(5).routes) points.addAll(route.buildReferencePoints());
		CandidateEvaluator evaluator = new CandidateEvaluator();
		// The test takes get(0) as the best candidate; these three levels of the floor-2 access
		// points must land on the last point of floor 2.
		PositionCandidate best = (PositionCandidate) evaluator.evaluate(points, scan("02:00:00:00:02:01", 22, "02:00:00:00:02:02", 47, "02:00:00:00:02:03", 76)).get(0);
		assertEquals(2, best.floor);
		assertEquals(5060f, best.posX, 0.01f);
		assertEquals(4975f, best.posY, 0.01f);
		best = (PositionCandidate) evaluator.evaluate(points, scan("02:00:00:00:01:01", 57, "02:00:00:00:01:02", 77, "02:00:00:00:01:03", 44)).get(0);
		assertEquals(1, best.floor);
		assertEquals(5030f, best.posX, 0.01f);
		assertEquals(4992f, best.posY, 0.01f);
	}

	@Test
	public void anUnknownVenueGivesNoWifiFix() throws Exception {
		// Starts the local positioning server and points Settings at it, so ScanMatcher and
		// BundleParser reach it over SOAP.
		PositioningServer.start();
		Settings.getInstance().serverUrl = "http://127.0.0.1:8082/locator";
		MacAddress[] venue = scan("02:00:00:00:02:01", 50).getMacs(), elsewhere = scan("0A:00:00:00:00:01", 50).getMacs();
		// The server knows the venue's access point as location 1 and answers 0 for an unknown
		// one; -1 would mean no answer at all.
		assertEquals(1, new ScanMatcher().match(venue, new MatchOptions()));
		assertEquals(0, new ScanMatcher().match(elsewhere, new MatchOptions()));
		ContextProvider learnt = new ContextProvider(RuntimeEnvironment.getApplication());
		// After learning the venue's MACs ContextProvider matches them offline; a scan sharing
		// none keeps every count at 0, so match returns -1, hence the <= 0 check.
		learnt.store(1, new TreeSet(Arrays.asList(venue)));
		assertEquals(1, learnt.match(venue));
		assertTrue(learnt.match(elsewhere) <= 0);
		// The catalogue's entry for this request must come back as not found.
		BundleResponseList catalogue = new BundleParser().parse(new BundleRequest[] { new BundleRequest("WifiRefMap", 1, 9) }, new JobStatus("OK", ""));
		assertFalse(((BundleResponse) catalogue.items.get(0)).isFound());
	}

	@Test
	public void aServerThatDoesNotAnswerLeavesAVenueOnDiskUsable() throws Exception {
		write(3);
		// Binding and then closing a socket leaves a port nothing listens on, so every server call
		// fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			Settings.getInstance().serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/locator";
		}
		startAfresh();
		MeasureService.getInstance().setDataDir(files);
		MeasureService.getInstance().setMode(3);
		// Waits up to 10 s for the floor-3 map to be loaded from disk, even though the server
		// never answers.
		assertTrue(await(10000, () -> ReferenceStore.getInstance().getRefMap() != null && ReferenceStore.getInstance().getRefMap().floor == 3));
		assertEquals(3, ReferenceStore.getInstance().getRefMap().routes.length);
		// The map file written before must still be on disk after the failed server contact.
		assertTrue(new File(files, "Location_3/WifiRefMap/WifiMap.dat").exists());
	}

	@Test
	public void aRouteIsCutIntoEvenStepsUpToItsEnd() {
		// Three points 1 apart resampled at step 1 give back three points, the last being the
		// route's end at x = 2.
		ArrayList points = LocationHelper.resample(new FloatPoint[] { new FloatPoint(0, 0), new FloatPoint(1, 0), new FloatPoint(2, 0) }, 1);
		assertEquals(3, points.size());
		assertEquals(1f, ((FloatPoint) points.get(1)).x, 1e-6f);
		assertEquals(2f, ((FloatPoint) points.get(2)).x, 1e-6f);
	}

	@Test
	public void aQualityStepPastTheFiftiethLevelFillsTheRow() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Builds one table section by hand: its name hash, then the fields the reader expects, and
		// a single entry tagged with its own name hash.
		out.writeInt(LocatorUtil.hashName("ApQuality1Table"));
		out.writeShort(1);
		out.writeInt(1);
		out.writeInt(LocatorUtil.hashName("ApQuality1TableEntry"));
		// The 48-bit MAC is shifted into the upper bits of the long, as the reader expects it.
		out.writeLong(0x020000000201L << 16);
		out.writeInt(1);
		out.writeShort(60);
		out.writeShort(7);
		ApQualityTable table = new ApQualityTable();
		// The stream constructor of BinaryFile lets the test read bytes from memory without a
		// file.
		assertTrue(table.load(new BinaryFile(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())))));
		// Level 49, below the entry's 60, must still return the entry's 7.
		assertEquals(7, table.getQuality(new MacAddress("02:00:00:00:02:01"), (short) 49));
	}

	@Test
	public void aNetworkNameWithQuotesOrBracketsStaysInsideItsAttribute() throws Exception {
		ScanResult heard = new ScanResult();
		// An unescaped quote would end the ssid attribute and a bracket would break the XML, so
		// parsing toXml's output with a real parser shows both were escaped.
		heard.SSID = "Caf\"e <1>";
		heard.BSSID = "02:00:00:00:02:01";
		String xml = new ScanResultList(0, Arrays.asList(heard)).toXml();
		Element ap = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("ap").item(0);
		assertEquals("Caf\"e <1>", ap.getAttribute("ssid"));
		assertEquals("02:00:00:00:02:01", ap.getAttribute("mac"));
	}

	@Test
	public void aBundlesFilesInSubfoldersAreUnpacked() throws Exception {
		File dir = new File(files, "Location_7/WifiRefMap");
		dir.mkdirs();
		ByteArrayOutputStream container = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(container);
		// Container.dat as written here: an int 0, the file count, then for each file an int 0,
		// the name's length and bytes, and the content's length and bytes.
		out.writeInt(0);
		out.writeInt(2);
		for (String name : new String[] { "Floor1/WifiMap.dat", "GPSRef.dat" }) {
			out.writeInt(0);
			out.writeInt(name.length());
			out.writeBytes(name);
			out.writeInt(3);
			out.writeBytes("abc");
		}
		// The zip holds one file in a subfolder and the container; extractZip must unpack both and
		// create the Floor1 and Floor2 folders.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "temp.zip")))) {
			zip.putNextEntry(new ZipEntry("Floor2/WifiMap.dat"));
			zip.write(1);
			zip.putNextEntry(new ZipEntry("Container.dat"));
			container.writeTo(zip);
		}
		// No URL is given, since only unpacking is tested.
		assertTrue(new BundleLoader(dir, null).extractZip());
		for (String name : new String[] { "Floor1/WifiMap.dat", "GPSRef.dat", "Floor2/WifiMap.dat" })
			assertTrue(name, new File(dir, name).exists());
	}

	@Test
	public void aDownloadThatBreaksOffFails() throws Exception {
		// A one-connection server sends a chunked 200 reply with one 5-byte chunk, then closes
		// without the final chunk.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = server.accept()) {
					// Reads the request before answering.
					client.getInputStream().read(new byte[1000]);
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nabcde\r\n".getBytes());
				} catch (Exception e) {
				}
			}).start();
			// Starts true, so a download that throws instead of returning false also fails the
			// test.
			boolean[] loaded = { true };
			Thread download = new Thread(() -> loaded[0] = new BundleLoader(files, "http://127.0.0.1:" + server.getLocalPort() + "/bundle.zip").downloadZip());
			// Daemon, so a download that hangs does not keep the JVM alive after the test.
			download.setDaemon(true);
			download.start();
			download.join(10000);
			// Fails both when the download is still running after 10 s and when it reports
			// success.
			assertFalse(download.isAlive() || loaded[0]);
		}
	}

	/** Writes the stand-in's bundle as the files of location id. */
	private void write(int id) throws Exception {
		// Copies each of PositioningServer's bundle files into Location_<id>/WifiRefMap, the
		// folder the readers look in for that id.
		File dir = new File(files, "Location_" + id + "/WifiRefMap");
		dir.mkdirs();
		for (Map.Entry<String, byte[]> file : PositioningServer.files().entrySet())
			Files.write(new File(dir, file.getKey()).toPath(), file.getValue());
		FileLocator.getInstance().setFilesDir(files);
	}

	private ReferenceRouteMap load(int id) throws Exception {
		write(id);
		RouteMapLoader loader = new RouteMapLoader("WifiRefMap");
		// loadFloor must succeed, so a failed read stops the test here rather than at a later
		// assert.
		assertTrue(loader.loadFloor(id));
		return loader.getRouteMap();
	}

	/** A scan of these access points (MAC, level 0-99, ...). */
	private static WifiScan scan(Object... aps) {
		WifiScan scan = new WifiScan();
		// Arguments alternate a MAC string and an Integer level; an odd count throws at aps[i +
		// 1].
		for (int i = 0; i < aps.length; i += 2) {
			AccessPointInfo ap = new AccessPointInfo();
			ap.bssid = new MacAddress((String) aps[i]);
			ap.level = (Integer) aps[i + 1];
			scan.addScan(ap);
		}
		return scan;
	}
}
