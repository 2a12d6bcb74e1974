package caldario;

import java.util.Date;
import java.util.UUID;

/** The fix handed to the service's clients, with all its data **/
final class LocationFix {
	
	public LocationFix() {
	}
	
	public LocationFix(double latitude, double longitude, int satellites, UUID bssidUuid, double accuracy, Date timestamp) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.satellites = satellites;
		this.altitude = accuracy;
		this.timestamp = timestamp;
	}

	public LocationFix(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.satellites = 0;
		this.altitude = 0;
		Date d = new Date();
		this.timestamp = d;
	}

	public double latitude = 0;
	public double longitude = 0;
	public int satellites = 0;
	public double altitude = 0;
	public float accuracy = -1;
	public float speed = 0;
	public float heading = 0;
	public int sourceKind;
	public Date timestamp;
}
