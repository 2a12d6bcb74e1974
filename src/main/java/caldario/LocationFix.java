/*
 * Mutable fix record. LocationUpdater sets sourceKind to 1 for readings from LastLocationStore and
 * to 2 for PositionTracker estimates, and BestSampleFilter uses it to tell the two apart.
 */
package caldario;

import java.util.Date;
import java.util.UUID;

/** The fix handed to the service's clients, with all its data **/
final class LocationFix {
	
	public LocationFix() {
	}
	
	public LocationFix(double latitude, double longitude, int level, UUID bssidUuid, double orientation, Date timestamp) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.level = level;
		this.orientation = orientation;
		this.timestamp = timestamp;
	}

	public LocationFix(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.level = 0;
		this.orientation = 0;
		this.timestamp = new Date();
	}

	public double latitude = 0;
	public double longitude = 0;
	public int level = 0;
	public double orientation = 0;
	public float accuracy = -1;
	public float quality = 0;
	public float levelQuality = 0;
	public int sourceKind;
	/**
	 * Stays null with the no-argument constructor; BestSampleFilter reads it to measure a fix's
	 * age.
	 */
	public Date timestamp;
}
