/*
 * One timestamped key recorded by SlidingCounter, used to age out and decrement its counts.
 */
package caldario;

final class CounterEntry {

	public int key;
	public long timestamp;
	
	public CounterEntry(SlidingCounter newOwner, 
			         int newKey, long newTimestamp, int newValue)
	{
		key = newKey;
		timestamp = newTimestamp;
	}
	
}
