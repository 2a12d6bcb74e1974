/*
 * Android LocationListener registered by GpsSource for each provider. Each fix goes to the owning
 * LocationCache and into GpsSource's history, keyed by arrival time in milliseconds and trimmed to
 * the 100 newest.
 */
package caldario;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import java.util.Date;

final class ProviderListener implements LocationListener {

	private GpsSource source;
	
	public ProviderListener(GpsSource newSource) 
	{
		source = newSource;
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		// Fixes arriving with no owner are dropped entirely, history included.
		if ( source.owner != null )
		{
			source.owner.onLocation(location);
			source.sequence++;		
			Long key = (new Date()).getTime();
			if ( source.history != null )
			{
				// Two fixes arriving in the same millisecond share a key, so the later replaces
				// the earlier.
				source.history.put(key, location);
				if ( source.history.size() > 100 )
				{
					// firstKey is the oldest arrival time, since TreeMap orders Long keys
					// ascending.
					source.history.remove(source.history.firstKey());
				}
			}
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(
			String provider, int status, Bundle extras) {
		String netState = Integer.toString(status);
	}

}
