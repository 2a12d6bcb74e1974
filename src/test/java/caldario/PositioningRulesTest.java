package caldario;

import static caldario.TestDevice.await;
import static caldario.TestDevice.startAfresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvolio.stubs.PositioningServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositioningRulesTest {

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
		assertEquals(80, last.scan.getFingerprint().apMap.get(new MacAddress("02:00:00:00:02:03").getAddress()));
		GpsReference anchor = new GpsReference();
		assertTrue(anchor.load(new BinaryFile(new File(files, "Location_5/WifiRefMap/GPSRef.dat"))));
		assertEquals(32.7060, anchor.getLatitude(), 1e-9);
		assertEquals(-117.1620, anchor.getLongitude(), 1e-9);
	}

	@Test
	public void aScanMatchesTheNearestReferencePointAndItsFloor() throws Exception {
		ArrayList points = new ArrayList();
		for (ReferenceRoute route : load(5).routes) points.addAll(route.buildReferencePoints());
		CandidateEvaluator evaluator = new CandidateEvaluator();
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
		PositioningServer.start();
		Settings.getInstance().serverUrl = "http://127.0.0.1:8082/locator";
		MacAddress[] venue = scan("02:00:00:00:02:01", 50).getMacs(), elsewhere = scan("0A:00:00:00:00:01", 50).getMacs();
		assertEquals(1, new ScanMatcher().match(venue, new MatchOptions()));
		assertEquals(0, new ScanMatcher().match(elsewhere, new MatchOptions()));
		ContextProvider learnt = new ContextProvider(RuntimeEnvironment.getApplication());
		learnt.store(1, new TreeSet(Arrays.asList(venue)));
		assertEquals(1, learnt.match(venue));
		assertTrue(learnt.match(elsewhere) <= 0);
		ScanListHolder catalogue = new BundleParser().parse(new ApInfo[] { new ApInfo("WifiRefMap", 1, 9) }, new JobStatus("OK", ""));
		assertFalse(((ScanResponse) catalogue.items.get(0)).isFound());
	}

	@Test
	public void aServerThatDoesNotAnswerLeavesAVenueOnDiskUsable() throws Exception {
		write(3);
		try (ServerSocket closed = new ServerSocket(0)) {
			Settings.getInstance().serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/locator";
		}
		startAfresh();
		MeasureService.getInstance().setDataDir(files);
		MeasureService.getInstance().setMode(3);
		assertTrue(await(10000, () -> ReferenceStore.getInstance().getRefMap() != null && ReferenceStore.getInstance().getRefMap().floor == 3));
		assertEquals(3, ReferenceStore.getInstance().getRefMap().routes.length);
		assertTrue(new File(files, "Location_3/WifiRefMap/WifiMap.dat").exists());
	}

	/** Writes the stand-in's bundle as the files of location id. */
	private void write(int id) throws Exception {
		File dir = new File(files, "Location_" + id + "/WifiRefMap");
		dir.mkdirs();
		for (Map.Entry<String, byte[]> file : PositioningServer.files().entrySet())
			Files.write(new File(dir, file.getKey()).toPath(), file.getValue());
		FileLocator.getInstance().setFilesDir(files);
	}

	private ReferenceRouteMap load(int id) throws Exception {
		write(id);
		RouteMapLoader loader = new RouteMapLoader("WifiRefMap");
		assertTrue(loader.loadFloor(id));
		return loader.getRouteMap();
	}

	/** A scan of these access points (MAC, level 0-99, ...). */
	private static WifiScan scan(Object... aps) {
		WifiScan scan = new WifiScan();
		for (int i = 0; i < aps.length; i += 2) {
			AccessPointInfo ap = new AccessPointInfo();
			ap.bssid = new MacAddress((String) aps[i]);
			ap.level = (Integer) aps[i + 1];
			scan.addScan(ap);
		}
		return scan;
	}
}
