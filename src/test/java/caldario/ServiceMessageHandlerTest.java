/*
 * Drives LocatorService through the Messenger its onBind returns, one numbered request code at a
 * time, and checks the replies' data along with the MeasurementManager and ReferenceStore
 * singletons. A second test checks MeasureService's GPS listeners. send attaches the shared
 * replyTo, clears reply, and runs the main looper until replyTo's handler stores a reply with the
 * same code. In the first test, PositioningServer and startAfresh run before the service is
 * created.
 */
package caldario;

import static caldario.TestDevice.await;
import static caldario.TestDevice.hear;
import static caldario.TestDevice.run;
import static caldario.TestDevice.startAfresh;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.zalvolio.android.locator.LocatorService;
import com.zalvolio.stubs.PositioningServer;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class ServiceMessageHandlerTest {

	private Messenger service;
	/**
	 * Written by replyTo's handler and read by send. send nulls it before each request so an
	 * earlier reply cannot end the wait.
	 */
	private Message reply;
	private final Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			// Copies the message, because the looper recycles the original once handleMessage
			// returns.
			reply = Message.obtain(message);
		}
	});

	@Test
	public void eachCodeDoesWhatItSays() throws Exception {
		PositioningServer.start();
		startAfresh();
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<LocatorService> controller = Robolectric.buildService(LocatorService.class).create();
		service = new Messenger(controller.get().onBind(null));
		MeasurementManager scans = MeasurementManager.getInstance();

		// After code 4 with location id 1, the test waits up to 20 s for the revision-1 bundle
		// marker under Location_1/WifiRefMap and for ReferenceStore to hold a map.
		send(4, "PAR_LOCATION_ID", 1);
		File bundle = new File(app.getFilesDir(), "Location_1/WifiRefMap");
		assertTrue(await(20000, () -> new File(bundle, ".bundle_Rev_1_Ver_1").exists() && ReferenceStore.getInstance().getRefMap() != null));
		assertTrue(new File(bundle, "WifiMap.dat").exists());

		// Three access points are heard, and a rising sequence shows the broadcast's results were
		// taken in.
		hear(app, "02:00:00:00:02:01", -40, "02:00:00:00:02:02", -10, "02:00:00:00:02:03", -40);
		assertTrue(await(5000, () -> scans.getSequence() > 0));
		Bundle alive = send(12, null, 0);
		assertTrue(alive.getLong("PAR_WIFI_LAST_WIFI_SCAN_TIMESTAMP") > System.currentTimeMillis() - 10000);
		assertTrue(alive.getLong("PAR_WIFI_LAST_WIFI_SCAN_ALIVE") > 0);
		// The strongest AP, at -10 dBm, is expected with levelpercent=80.
		String heard = "mac=02:00:00:00:02:02 rssi=-10 levelpercent=80 ssid=UC2013";
		assertTrue(Arrays.toString(send(100, null, 0).getStringArray("PAR_WIFI_SCAN_LIST")).contains(heard));
		// Code 101 is retried for up to 5 s, while code 100 must list the AP in its first reply.
		assertTrue(await(5000, () -> Arrays.toString(send(101, null, 0).getStringArray("PAR_WIFI_SCAN_LIST")).contains(heard)));
		// matches needs the whole string to fit, and the dot does not match line breaks, so the
		// XML must be on one line.
		assertTrue(send(15, null, 0).getString("PAR_RAW_DATA").matches("<measure><scan .*mac=\"02:00:00:00:02:02\".*</measure>"));
		assertTrue(send(103, null, 0).getString("PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER").contains("mac=\"02:00:00:00:02:02\" rssi=\"-10\""));

		send(3, "PAR_WIFI_TRIGGER_DURATION", 30);
		assertTrue(scans.helper.getScanBudget() > 20);
		send(10, null, 0);
		assertEquals(2, scans.state);
		send(11, null, 0);
		assertEquals(1, scans.state);
		// After code 201, a scan broadcast must leave the sequence unchanged through 500 ms of
		// looper tasks. After code 200, the same broadcast must raise it.
		send(201, null, 0);
		int sequence = scans.getSequence();
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		run(500);
		assertEquals(sequence, scans.getSequence());
		send(200, null, 0);
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		assertTrue(await(5000, () -> scans.getSequence() > sequence));
		controller.destroy();
	}

	@Test
	public void gpsListensWhileItHasBudgetAndTheServiceRuns() throws Exception {
		startAfresh();
		Application app = RuntimeEnvironment.getApplication();
		ShadowLocationManager providers = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		MeasureService measure = MeasureService.getInstance();
		// GPS is enabled before start, so start registers the GPS listener that the shadow lists.
		measure.setSkipGps(false);
		measure.start(app);
		assertFalse(providers.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		// A request of 2 must drop the GPS listener and one of 30 must bring it back, each within
		// 5 s.
		measure.onRequest(2);
		assertTrue(await(5000, () -> providers.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()));
		measure.onRequest(30);
		assertTrue(await(5000, () -> !providers.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()));
		measure.stop(app);
		assertTrue(await(5000, () -> providers.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()));
	}

	/** Sends the code, with an int if a key is given; returns the data of the reply, if any. */
	private Bundle send(int what, String key, int value) {
		try {
			Message message = Message.obtain(null, what);
			message.replyTo = replyTo;
			if (key != null) message.getData().putInt(key, value);
			reply = null;
			service.send(message);
			// The await result is ignored: when no reply came within 2 s an empty Bundle is
			// returned, so the caller's own assertion fails.
			await(2000, () -> reply != null && reply.what == what);
			return reply == null ? new Bundle() : reply.getData();
		} catch (Exception e) {
			// Checked exceptions from service.send or await become an AssertionError, so send
			// needs no throws clause.
			throw new AssertionError(e);
		}
	}
}
