package caldario;

import java.util.Date;

/**
 * A stored fix: projected coordinates, accuracy, fix time and the orientation at that time.
 */
final class LocationSample {
	
	public double latitude;
	public double longitude;
	public float accuracy = 0;
	public Date time;
	public double orientation;

	public LocationSample(TimedLocation loc, double newOrientation)
	{
		// The raw coordinates go through LocationHelper.project before they are stored.
		LatLng coord = LocationHelper.project(
				loc.location.getLatitude(),
				loc.location.getLongitude());
		
		latitude = coord.latitude;
		longitude = coord.longitude;
		
		accuracy = loc.location.getAccuracy(); 
		
		time = new Date(loc.location.getTime());
		
		orientation = newOrientation;
	}

}
