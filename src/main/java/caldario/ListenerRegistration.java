package caldario;

import android.app.Activity;

import com.zalvolio.android.locator.LocationListener;
import com.zalvolio.android.locator.LocationManager;

/**
 * A listener, its minimum time between updates and the time of its last update, with an optional
 * activity.
 */
public final class ListenerRegistration {

	private ListenerRegistration(LocationManager newEngine) {

	}

	public ListenerRegistration(LocationManager newEngine, byte dummy) {
		this(newEngine);
	}
	
	public Activity activity;
	public  LocationListener listener;
	public long lastDelivery;
	public long minTime;

}
