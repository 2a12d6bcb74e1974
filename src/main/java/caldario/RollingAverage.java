/*
 * Keeps timestamped double samples in two parallel lists, trimmed on every add to the newest
 * maxItems and to those within windowSeconds, and averages the recent ones.
 */
package caldario;

import java.util.ArrayList;
import java.util.Date;

final class RollingAverage {
	
	private ArrayList times;
	private ArrayList values;
	private final int maxSize;
	private final long windowMillis;
	
	public RollingAverage(int maxItems, int windowSeconds)
	{
		maxSize = maxItems;
		windowMillis = windowSeconds * 1000L;
		times = new ArrayList();
		values = new ArrayList();
	}
	
	private void trim()
	{
		// The size cap comes first. Example: with maxItems 100, the 101st add drops the oldest
		// pair.
		while ( times.size() > maxSize )
		{
			times.remove(0);
			values.remove(0);
		}
		// Entries are appended in time order, so removing from the front until the first entry
		// falls inside the window removes every stale one.
		long limit = (new Date()).getTime() - windowMillis;
		while ( times.size() > 0 && ((Long)times.get(0)).longValue() < limit )
		{
			times.remove(0);
			values.remove(0);
		}
	}
	
	public final synchronized double average(int millis)
	{
		double total = 0;
		int count = 0;
		
		// Only samples from the last 10 seconds count. Example: 2.0 and 4.0 in that span average
		// 3.0, and an empty span gives 0.
		long limit = (new Date()).getTime() - (10 * 1000);
		
		for ( int i = 0; i < values.size(); i++ )
		{
			if ( ((Long)times.get(i)).longValue() >= limit )
			{
				total += ((Double)values.get(i)).doubleValue();
				count++;
			}
		}
		
		if ( count <= 0 ) return 0;
		
		return total / count;
	}
	
	public final synchronized void clear()
	{
		times.clear();
		values.clear();
	}

	public final synchronized void add(double value) 
	{
		long millis = (new Date()).getTime();
		times.add(Long.valueOf(millis));
		values.add(Double.valueOf(value));
		trim();
	}
	
}
