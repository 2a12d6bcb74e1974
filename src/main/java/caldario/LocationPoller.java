/*
 * Background poller that checks LocationCache's sequence number about once a second. When the
 * number differs from the last one seen, it turns the latest TimedLocation into a LocationSample
 * with the current orientation and stores it in LastLocationStore. Each call to start spawns a new
 * thread; stop clears the volatile flag, so the loop ends after its current sleep.
 */
package caldario;

final class LocationPoller implements Runnable {

	private static LocationPoller _instance = null;
	
	private int count = 0;
	private Thread thread;
	private volatile boolean running = false;
	private final LastLocationStore store = LastLocationStore.getInstance();
	
	private LocationPoller()
	{
		
	}
	
	public static LocationPoller getInstance()
	{
		if ( _instance == null )
		{
			_instance = new LocationPoller();
		}
		return _instance;
	}
	
	private synchronized boolean processSample(TimedLocation last)
	{
		count++;
		// count rises on every call, including when the cache had no fix.
		if ( last == null ) return false;

		double orientation = OrientationSensor.getInstance().getValue();
		LocationSample loc = new LocationSample(last, orientation);
		store.store(loc);
		
		return true;
	}

	public final synchronized void start() {
		thread = new Thread(this);
		Settings.getInstance();
		running = true;
		thread.start();
	}

	public synchronized final void stop() {
		running = false;
	}

	@Override
	public final void run() {
		long lastSequence = 0L;
		LocationCache cache = LocationCache.getInstance();
		try
		{
			while ( running )
			{
				try
				{
					// Example: after fix 3 is processed, lastSequence is 3, so the loop keeps
					// sleeping until a fourth fix or a reset changes the cache sequence.
					if ( cache.getSequence() == lastSequence )
					{
						Thread.sleep(1000);
						continue;
					}
					TimedLocation last = cache.getLatest();
					processSample(last);
					// the cache was reset: wait for its sequence to start again
					lastSequence = last == null ? 0L : last.sequence;
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
					e.getMessage();
				}
			}			
		}
		catch(Exception e2)
		{
			
		}
	}

}
