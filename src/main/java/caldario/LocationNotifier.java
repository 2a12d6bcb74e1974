package caldario;

import com.zalvolio.android.locator.Location;
import com.zalvolio.android.locator.LocationListener;
import com.zalvolio.android.locator.LocationManager;

/**
 * Passes the manager's last location to its listener, both as they were when it was made.
 */
public final class LocationNotifier implements Runnable {

	private LocationListener listener;
	private Location location;

	public LocationNotifier(LocationManager newManager) {
		listener = LocationManager.getListener(newManager);
		location = LocationManager.getLastLocation(newManager);
	}

	@Override
	public final void run() {
		listener.onLocationChanged(location);
	}
}
