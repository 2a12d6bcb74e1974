package caldario;

import java.util.Date;
import java.util.UUID;

final class GeoFix {
	
	public GeoFix(double latitude, double longitude, double altitude, int satellites,
			UUID bssidUuid, double accuracy, Date timestamp, float speed, float heading) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.satellites = satellites;
		this.bssidUuid = bssidUuid;
		this.accuracy = accuracy;
		this.speed = speed;
		this.bearing = heading;
	}

	public final double latitude;
	public final double longitude;
	public final int satellites;
	public final UUID bssidUuid;
	public final double accuracy;
	public final float speed;
	public final float bearing; 
}
