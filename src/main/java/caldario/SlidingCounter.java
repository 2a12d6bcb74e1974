/*
 * Counts occurrences of int keys among recent additions. entries holds every addition in time
 * order, and counts holds, per key, how many of those entries carry it. Each add appends, then
 * evicts from the front beyond 100 entries or older than 100 seconds. Each eviction decrements
 * that key's count and removes the key at zero, keeping counts in step with entries.
 */
package caldario;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public final class SlidingCounter {

	private final int maxEntries = 100;
	/**
	 * The window is 100 * 1000 milliseconds, which is 100 seconds.
	 */
	private final long windowMillis = 100 * 1000;
	ArrayList entries;
	public TreeMap counts;

	public SlidingCounter(int newLimit, int newSeconds)
	{
		entries = new ArrayList();
		counts = new TreeMap();
	}

	private void evict()
	{
		while ( entries.size() > maxEntries )
		{
			CounterEntry entry = (CounterEntry)entries.get(0);
			int key = entry.key;
			entries.remove(0);
			if ( counts.containsKey(key) )
			{
				int counter = ((Integer)counts.get(key)).intValue();
				if ( counter > 1 )
				{
					counts.put(key, counter - 1);
				}
				else
				{
					counts.remove(key);
				}
			}
		}
		long now = (new Date()).getTime();
		long limit = now - windowMillis;
		while ( entries.size() > 0 && ((CounterEntry)entries.get(0)).timestamp < limit )
		{
			CounterEntry entry = (CounterEntry)entries.get(0);
			int key = entry.key;
			entries.remove(0);
			if ( counts.containsKey(key) )
			{
				Integer counter = (Integer)counts.get(key);
				if ( counter.intValue() > 1 )
				{
					counts.put(key, counter - 1);
				}
				else
				{
					counts.remove(key);
				}
			}			
		}
	}

	public final synchronized void add(int key, int value) 
	{
		long timestampMillis = (new Date()).getTime();
		entries.add(new CounterEntry(this, 
				key, timestampMillis, value)); 
		// Example: adding keys 5, 5 and 8 gives counts {5=2, 8=1}; evicting the first entry leaves
		// {5=1, 8=1}.
		if ( !counts.containsKey(key) )
		{
			counts.put(key, 1);
		}
		else
		{
			int counter = ((Integer)counts.get(key)).intValue();
			counts.put(key, counter + 1);
		}
		evict();
	}

}
