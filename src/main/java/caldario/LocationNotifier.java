package caldario;

import com.zalvolio.android.locator.LocationManager;

/**
 * Passes the manager's last location to its listener.
 */
public final class LocationNotifier implements Runnable {

	private LocationManager manager;

	public LocationNotifier(LocationManager newManager) {
		manager = newManager;
	}

	@Override
	public final void run() {
		LocationManager.getListener(manager).onLocationChanged(LocationManager.getLastLocation(manager));
	}
}
