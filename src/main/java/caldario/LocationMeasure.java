package caldario;

import android.location.Location;
import android.location.LocationManager;

/**
 * A location measurement that is written out as a single gps XML element.
 */
public final class LocationMeasure extends Measurement {

	final Location location;

	public LocationMeasure(Location p1) {
		location = p1;
		// The measurement timestamp is taken from the fix time.
		timestamp = location.getTime();
	}

	public LocationMeasure() {
		location = new Location(LocationManager.GPS_PROVIDER);
	}

	public static LocationMeasure parse(String xml1) {
		// Escaped angle brackets are turned back into literal ones before the attributes are read.
		String xml2 = xml1.replace("&gt;", ">").replace("&lt;", "<");
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		String val1 = extractAttribute(xml2, "timestamp=\"");

		String val2 = extractAttribute(xml2, "longitude=\"");
		String val3 = extractAttribute(xml2, "latitude=\"");
		String val4 = extractAttribute(xml2, "altitude=\"");
		String val5 = extractAttribute(xml2, "accuracy=\"");

		// A missing or non-numeric attribute makes the parse throw NumberFormatException or
		// NullPointerException.
		long longVal = Long.parseLong(val1);
		double dblVal2 = Double.parseDouble(val2);
		double dblVal3 = Double.parseDouble(val3);
		double dblVal4 = Double.parseDouble(val4);
		float floatVal = Float.parseFloat(val5);
		
		loc.setTime(longVal);
		loc.setLongitude(dblVal2);
		loc.setLatitude(dblVal3);
		loc.setAltitude(dblVal4);
		loc.setAccuracy(floatVal);
		
		return new LocationMeasure(loc);
	}

	@Override
	public final String toXml() {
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
