/*
 * Immutable pairing of a platform Location with the sequence number LocationCache assigned when
 * storing it.
 */
package caldario;

import android.location.Location;

final class TimedLocation {
	
	public final Location location;
	public final long sequence;

	public TimedLocation(Location loc, long sequence, int state)
	{
		this.sequence = sequence;
		location = loc;
	}

}
