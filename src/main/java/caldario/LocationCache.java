/*
 * Single shared receiver of provider fixes. While collecting (state 1), each fix is wrapped in a
 * TimedLocation with a rising sequence number, which LocationPoller watches to notice new fixes.
 * pauseCollecting and resumeCollecting both reset the sequence to 0 and drop the current fix. The
 * GpsSource sink owns the providers and their budget.
 */
package caldario;

import android.location.Location;

public final class LocationCache {

	private static LocationCache _instance = null;
	private int sequence = 0;
	
	private TimedLocation current;
	private int state = 0; 
	
	private LocationCache()
	{
		reset();
		state = 1;
	}
	
	public static LocationCache getInstance()
	{
		if ( _instance == null )
		{
			_instance = new LocationCache();
		}
		return _instance;
	}

	private synchronized void reset()
	{
		sequence = 0;
		current = null;
	}

	/**
	 * Field initializers run before the constructor body, so the sink and its one-second timer
	 * already exist when reset runs.
	 */
	public final GpsSource sink = new GpsSource(this);
	
	public final synchronized void setRemainingCount(int value) {
		sink.setRemaining(value);
	}

	public final synchronized void onLocation(Location loc) {
		// Only state 1 stores fixes; state is 1 after construction and 2 after a pause.
		if ( state == 1 )
		{
			sequence++;
			current = new TimedLocation(loc, sequence, state);
		}		
	}
	
	/** A simulated walk's gps item, taken as a provider's fix. */
	public final void recordSample(LocationMeasure measure) {
		onLocation(measure.location);
	}
	
	public final synchronized void startListening()
	{
		sink.startUpdates();
	}
	
	public final synchronized void pauseCollecting()
	{
		reset();
		state = 2;
	}
	
	public final synchronized void resumeCollecting()
	{
		reset();
		state = 1;
	}
	
	public final synchronized TimedLocation getLatest()
	{
		return current;
	}
	
	public final synchronized int getSequence()
	{
		return sequence;
	}
	
}
