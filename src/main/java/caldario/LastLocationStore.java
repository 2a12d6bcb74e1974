/*
 * Process-wide holder of the most recent LocationSample and of how many samples were stored, fed
 * by LocationPoller. getLastTime gives the latest sample's fix time in milliseconds, or 0 before
 * any store.
 */
package caldario;

final class LastLocationStore {

	private static LastLocationStore _instance = null;
	
	private LastLocationStore()
	{
		clear();
	}
	
	private synchronized void clear() {
		count = 0;
		last = null;		
	}

	public static LastLocationStore getInstance()
	{
		if ( _instance == null )
		{
			_instance = new LastLocationStore();
		}
		return _instance;
	}
		
	private int count = 0;
	private LocationSample last = null;
	
	public final synchronized void store(LocationSample loc)
	{
		count++;
		LocationSample previousValue = last;
		last = loc;		
	}
	
	public final synchronized LocationSample getLast()
	{
		return last;
	}

	public final synchronized int getCount()
	{
		return count;
	}

	public final synchronized long getLastTime() {
		return  last == null ? 0 : last.time.getTime();
	}
	
}
