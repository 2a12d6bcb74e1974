/*
 * Thread that checks LocationHolder's update count once a second and sends a broadcast intent
 * whenever the count differs from the last value seen, so receivers learn of new location results.
 * The first pass broadcasts unless the count is -1.
 */
package caldario;

import android.content.Context;
import android.content.Intent;

final class StatusBroadcaster extends Thread {

	private Context context;
	private volatile boolean running = true;
	private Intent intent;
	private LocationHolder locationHolder;
	private int lastStatus = -1;

	private MeasurementManager measurementManager;
	
	public StatusBroadcaster(Context newContext)
	{		
		Settings.getInstance();
		
		// The application context is kept, so the thread holds no reference to the caller's own
		// context.
		context = newContext.getApplicationContext();
		intent = new Intent();
		intent.setAction("zalvolio.android.locator.LOCATION_RESULTS_AVAILABLE_ACTION");
		locationHolder = LocationHolder.getInstance();
		this.measurementManager = MeasurementManager.getInstance();
		if ( this.measurementManager.state == 1 && this.measurementManager.helper.size() <= 0 )
		{
		}		
	}
	
	public final synchronized void notifyReady() {
	}

	final public void stopLoop() {
		running = false;
	}

	@Override
	public final void run() {
		running = true;
		while (running) {
			int currentStatus = locationHolder.getUpdateCount();
			if (currentStatus != lastStatus) {
				lastStatus = currentStatus;
				context.sendBroadcast(intent);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				running = false;
			}
		}
	}

}
