/*
 * Drives the Android LocationManager under Robolectric. The first test feeds simulated Wi-Fi scans
 * of a venue through a local PositioningServer and expects a fix with a floor and coordinates,
 * then checks that removing the listener stops further scan processing. The second test calls
 * dispatchLocation directly and checks that each listener receives updates no more often than the
 * interval it asked for. Each test calls startAfresh first.
 */
package com.zalvolio.android.locator;

import static caldario.TestDevice.await;
import static caldario.TestDevice.hear;
import static caldario.TestDevice.run;
import static caldario.TestDevice.serveLocatorService;
import static caldario.TestDevice.startAfresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;

import caldario.MeasurementManager;

import com.zalvolio.stubs.PositioningServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric provides the Android classes, main looper and broadcasts on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

	@Test
	public void scansOfTheVenueGiveTheNearestPointAndFloorUntilUpdatesAreRemoved() throws Exception {
		PositioningServer.start();
		startAfresh();
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		serveLocatorService(app);
		// The device hears the venue's first floor as at its point 5030,4992; from the first results
		// on, each scan the service starts brings the next.
		hear(app, "02:00:00:00:01:01", -35, "02:00:00:00:01:02", -10, "02:00:00:00:01:03", -45);

		List<Location> fixes = new ArrayList<>();
		LocationListener listener = location -> {
			// Only fixes with source kind 2 are kept, and any other location reaching the listener
			// is ignored.
			if (location.getPosSourceKind() == 2) fixes.add(location);
		};
		LocationManager manager = LocationManager.getService(activity);
		manager.requestLocationUpdates(activity, 0, 0, listener);
		// Waits up to 60000 ms for the first fix, because the scans and the server round trip
		// happen asynchronously.
		assertTrue(await(60000, () -> !fixes.isEmpty()));
		assertEquals(1, fixes.get(0).getLevel());
		// A tolerance of 3e-5 degrees of latitude is roughly 3 m.
		assertEquals(32.706072, fixes.get(0).getLatitude(), 3e-5);
		assertEquals(-117.161680, fixes.get(0).getLongitude(), 3e-5);
		assertEquals(1, manager.getLastKnownLocation().getLevel());
		assertTrue(manager.getLastKnownLocation().isValid());

		manager.removeUpdates(listener);
		run(1000);
		// The scan counter is read once removal has settled. A further SCAN_RESULTS broadcast must
		// leave it unchanged, which shows the manager stopped reacting to scans.
		int scans = MeasurementManager.getInstance().getSequence();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		run(500);
		assertEquals(scans, MeasurementManager.getInstance().getSequence());
	}

	@Test
	public void eachListenerOfAnActivityGetsTheUpdatesAtTheIntervalItAskedFor() throws Exception {
		startAfresh();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LocationManager manager = LocationManager.getService(activity);
		List<Location> every = new ArrayList<>(), paced = new ArrayList<>();
		LocationListener toEvery = every::add, toPaced = paced::add;
		manager.requestLocationUpdates(activity, 0, 0, toEvery);
		// The first listener takes every fix, and the second takes at most one per 400 ms.
		manager.requestLocationUpdates(activity, 400, 0, toPaced);
		// Fixes come from the manager's own thread, as its loop sends them.
		Location fix = new Location(32.706072, -117.16168, 1, 0, 5, 2, 1, null);
		// Dispatching on another thread and joining it delivers the fix as the manager's loop
		// would, and run(100) then processes the pending looper work.
		Thread loop = new Thread(() -> LocationManager.dispatchLocation(manager, fix));
		loop.start();
		loop.join();
		run(100);
		assertEquals(1, every.size());
		assertEquals(1, paced.size());
		// Sleeping 600 ms, longer than the 400 ms interval, lets the paced listener accept the
		// second fix as well.
		Thread.sleep(600);
		loop = new Thread(() -> LocationManager.dispatchLocation(manager, fix));
		loop.start();
		loop.join();
		run(100);
		assertEquals(2, every.size());
		assertEquals(2, paced.size());
		// Both listeners are removed so that no updates stay registered after the test.
		manager.removeUpdates(toEvery);
		manager.removeUpdates(toPaced);
	}
}
