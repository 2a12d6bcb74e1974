/*
 * Drives Android's GPS and network location providers on a countdown budget and keeps up to 100
 * recent fixes. A one-second ProviderTickTask calls tick, which spends one unit of budget. It
 * starts the providers while budget is left and MeasureService reports the device still; otherwise
 * it stops them and cancels the timer. setRemaining refills the budget and restarts the timer.
 * ProviderListener instances deliver fixes on a HandlerThread's looper, to the owning
 * LocationCache and into history, which snapshot turns into LocationMeasure items.
 */
package caldario;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Iterator;
import java.util.Timer;
import java.util.TreeMap;

final class GpsSource {
	
	LocationCache owner;
	private LocationManager locationManager;
	private ProviderListener gpsListener;
	private ProviderListener networkListener;
	private Timer timer;
	int sequence = 0;
	TreeMap history;
	private boolean running = false;
	private HandlerThread handlerThread;
	
	public GpsSource(LocationCache newOwner)
	{
		owner = newOwner;
		history = new TreeMap();
		Settings.getInstance();
		
		timer = new Timer();
		// Started here so the countdown runs from construction. With remaining at 5, ticks one to
		// four can start the providers, and the fifth tick reaches 0 and stops them.
		timer.schedule(new ProviderTickTask(this), 1000, 1000); // milliseconds
		
		// Its looper receives the provider callbacks, keeping them off the caller's thread.
		handlerThread = new HandlerThread("");
		handlerThread.start();
	}
	
	private synchronized void stopUpdates()
	{
		if ( running )
		{
			if ( locationManager != null )
			{
				// A listener is created when missing only so that removeUpdates is not handed
				// null.
				if ( gpsListener == null )
				{
					gpsListener = new ProviderListener(this);
				}
				locationManager.removeUpdates(gpsListener);
				if ( networkListener == null )
				{
					networkListener = new ProviderListener(this);
				}
				locationManager.removeUpdates(networkListener);
			}
		}
		// Cancelling the timer also ends the ticking, until setRemaining renews the budget.
		running = false;
		// Dropping the listeners means the next startUpdates registers new instances.
		gpsListener = null;
		networkListener = null;
		if ( timer != null )
		{
			timer.cancel();
			timer = null;
		}
	}
	
	private int remaining = 5;
	
	synchronized int tick()
	{
		// The budget floors at zero. Example: remaining 2 becomes 1 and the providers start if
		// still; the next tick reaches 0 and stops them.
		if ( remaining > 0 )
		{
			remaining--;			
		}
		// isStill holds when MeasureService's motion detector last saw motion under 20 seconds
		// ago.
		if ( remaining > 0 &&  MeasureService.getInstance().isStill() == true )
		{
			if ( !running )
			{
				startUpdates();
			}
		}
		else
		{
			stopUpdates();
		}
		return remaining;
	}
	
	public final synchronized void setRemaining(int value)
	{
		remaining = value;
		// The timer is null only after stopUpdates cancelled it, and a cancelled Timer takes no
		// new tasks, so a new one is built.
		if ( timer == null )
		{
			timer = new Timer();
			timer.schedule(new ProviderTickTask(this), 1000, 1000); // milliseconds
		}
	}
	
	public final synchronized void startUpdates()
	{
		String msg = "No Error";
		// LocationHelper must already hold an app context, as MeasureService.start arranges,
		// before the first call can obtain the LocationManager.
		Context context = LocationHelper.getInstance().appContext;
	    if ( locationManager == null )
	    {
	    	locationManager = 
	    			(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	    }
		if ( !running && locationManager != null )
		{
			if ( gpsListener == null )
			{
				gpsListener = new ProviderListener(this);
			}
			if ( networkListener == null )
			{
				networkListener = new ProviderListener(this);
			}
			try
			{
				// getLooper waits until the handler thread is ready, so both providers report on
				// that thread.
				Looper looper = handlerThread.getLooper();
				
				// Zero minimum time and distance ask each provider for every fix it produces.
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER
						, 0
						, 0
						, gpsListener
						, looper);
				// Set once GPS is requested, so stopUpdates removes it even when the network
				// request throws.
				running = true;
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER
						, 0
						, 0
						, networkListener
						, looper);
			}
			catch(Exception e)
			{
				msg = e.getMessage();
			}
			msg = msg + msg;
		}
	}
	
	/**
	 * Builds a fresh list in ascending arrival order, since history is keyed by the millisecond
	 * each fix arrived.
	 */
	public final synchronized MeasurementList snapshot()
	{
		MeasurementList result = new MeasurementList();
		if ( this.history != null )
		{
			Iterator iter = this.history.keySet().iterator();
			while( iter.hasNext() )
			{
				Long val = (Long)iter.next();
				Measurement measure =
						new LocationMeasure(
								(Location)this.history.get(val));
				result.add(measure);
			}
		}
		return result;
	}
	
}
