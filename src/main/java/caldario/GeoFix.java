/*
 * Holds an immutable position estimate from PositionTracker.computeEstimate; LocationUpdater
 * copies its coordinates, level, bssid, orientation and qualities into a LocationFix of kind 2.
 */
package caldario;

import java.util.Date;
import java.util.UUID;

final class GeoFix {
	
	public GeoFix(double latitude, double longitude, double altitude, int level,
			UUID bssidUuid, double orientation, Date timestamp, float quality, float levelQuality) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.level = level;
		this.bssidUuid = bssidUuid;
		this.orientation = orientation;
		this.quality = quality;
		this.levelQuality = levelQuality;
	}

	public final double latitude;
	public final double longitude;
	public final int level;
	public final UUID bssidUuid;
	public final double orientation;
	public final float quality;
	public final float levelQuality; 
}
