package caldario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.zalvolio.android.locator.LocationManager;
import com.zalvolio.android.locator.LocatorService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The device and main thread that the library's tests run on. */
public final class TestDevice {

	/**
	 * The library's singletons outlive a test's application: no venue chosen, no position yet, and
	 * one location manager per process, for this test's new application.
	 */
	public static void startAfresh() throws Exception {
		// Cleared by reflection so the next getInstance builds a manager for this test's
		// application.
		Field manager = LocationManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		Settings.getInstance().mode = -1;
		for (Object state : new Object[] { PositionTracker.getInstance(), LocationHolder.getInstance() }) {
			// getDeclaredMethod finds only methods declared on the exact class, not inherited
			// ones.
			Method reset = state.getClass().getDeclaredMethod("reset");
			reset.setAccessible(true);
			reset.invoke(state);
		}
	}

	/** Robolectric connects a bound service only to the binder it is given: the positioning service's own. */
	public static void serveLocatorService(Application app) {
		LocatorService service = Robolectric.buildService(LocatorService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocatorService.class), service.onBind(null));
	}

	/** Gives the Wi-Fi manager these results (MAC, dBm, ...) and announces them. */
	public static void hear(Context context, Object... aps) {
		List<ScanResult> results = new ArrayList<>();
		for (int i = 0; i < aps.length; i += 2) {
			ScanResult result = new ScanResult();
			result.BSSID = (String) aps[i];
			result.SSID = "UC2013";
			result.level = (Integer) aps[i + 1];
			// 2437 MHz, a 2.4 GHz Wi-Fi channel.
			result.frequency = 2437;
			results.add(result);
		}
		shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}

	/**
	 * Runs the main looper's tasks one at a time while the library's threads go on in real time: a
	 * scan the service starts brings its results at once here, and each brings the next scan.
	 */
	public static void run(long millis) throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// At most one task every 50 ms, so the library's own threads get time to run in between.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
			if (!looper.isIdle()) looper.runOneTask();
	}

	/** Runs the main looper until the condition holds; false when the time is up. */
	public static boolean await(long millis, BooleanSupplier condition) throws InterruptedException {
		// The condition is checked first, so one that already holds returns without pumping. Each
		// miss pumps about 100 ms.
		for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); run(100))
			if (System.currentTimeMillis() > end) return false;
		return true;
	}
}
