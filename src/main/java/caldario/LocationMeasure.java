/*
 * Wraps an Android Location as a Measurement that serialises to and from one gps XML element with
 * timestamp, latitude, longitude, altitude and accuracy attributes. parse reads what toXml writes,
 * and toString returns the same XML.
 */
package caldario;

import android.location.Location;
import android.location.LocationManager;

public final class LocationMeasure extends Measurement {

	final Location location;

	public LocationMeasure(Location newLocation) {
		location = newLocation;
		// The measurement's timestamp is the fix time, in epoch milliseconds as Location reports
		// it.
		timestamp = location.getTime();
	}

	public LocationMeasure() {
		location = new Location(LocationManager.GPS_PROVIDER);
	}

	public static LocationMeasure parse(String xml) {
		// Escaped angle brackets are restored first, so text taken from an escaped XML payload
		// still parses.
		String unescaped = xml.replace("&gt;", ">").replace("&lt;", "<");
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		String timeText = extractAttribute(unescaped, "timestamp=\"");

		String longitudeText = extractAttribute(unescaped, "longitude=\"");
		String latitudeText = extractAttribute(unescaped, "latitude=\"");
		String altitudeText = extractAttribute(unescaped, "altitude=\"");
		String accuracyText = extractAttribute(unescaped, "accuracy=\"");

		// A malformed number makes parseLong or parseDouble throw NumberFormatException, so parse
		// yields no partial result.
		long time = Long.parseLong(timeText);
		double longitude = Double.parseDouble(longitudeText);
		double latitude = Double.parseDouble(latitudeText);
		double altitude = Double.parseDouble(altitudeText);
		float accuracy = Float.parseFloat(accuracyText);
		
		loc.setTime(time);
		loc.setLongitude(longitude);
		loc.setLatitude(latitude);
		loc.setAltitude(altitude);
		loc.setAccuracy(accuracy);
		
		return new LocationMeasure(loc);
	}

	@Override
	public final String toXml() {
		// Example: a fix at 1000 ms, latitude 1.5, longitude 2.0, altitude 0.0 and accuracy 3.0
		// gives <gps timestamp="1000" latitude="1.5" longitude="2.0" altitude="0.0" accuracy="3.0"
		// />.
		String result = 
			new StringBuilder("<gps timestamp=\"").append(
					location.getTime()).append(
				"\" latitude=\"").append(
					location.getLatitude()).append(
				"\" longitude=\"").append(
					location.getLongitude()).append(
				"\" altitude=\"").append(
					location.getAltitude()).append(		
				"\" accuracy=\"").append(
					location.getAccuracy()).append(
				"\" />").toString();
		return result;
	}

	@Override
	public final String toString() {
		return toXml();
	}

}
