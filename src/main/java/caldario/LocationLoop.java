/*
 * Background loop that ticks the manager's locator every two seconds while the manager is marked
 * requesting. When the returned status id changes, it dispatches a copy of a valid last location.
 * While listeners exist, it restarts the WiFi trigger if the locator is connected and stops
 * updates if not. Exceptions inside an iteration are swallowed so the loop continues.
 */
package caldario;

import com.zalvolio.android.locator.Location;
import com.zalvolio.android.locator.LocationManager;

public final class LocationLoop implements Runnable {

	private LocationManager manager;
	private int lastValue;
	
	public LocationLoop(LocationManager newManager)
	{
		manager = newManager;
		lastValue = -1;
	}

	@Override
	public final void run() {
		LocationManager.setRequesting(manager, true);
		while ( LocationManager.isRequesting(manager) )
		{
 			try
			{
				Thread.sleep(2 * 1000);
				int statusId = manager.locator.tick();
				if ( statusId != lastValue )
				{
					Location loc = manager.locator.getLastLocation();
					if ( loc != null && loc.isValid() )
					{
						// A clone is dispatched, so listeners do not share the locator's own
						// object.
						final Location copy = (Location)loc.clone();
						if ( copy != null )
						{
							LocationManager.dispatchLocation(manager, copy);
						}
					}
				    // Updated even when no valid location was sent, so the same status is not
				    // handled twice.
				    lastValue = statusId;
				}
				if ( LocationManager.getListeners(manager).size() > 0) 
				{
					if ( manager.locator.isConnected() )
					{
						manager.locator.startWifiTrigger(5);
					}
					else
					{
						manager.locator.stopUpdates();
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}
}
