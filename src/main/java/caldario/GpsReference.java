/*
 * Holds a latitude and longitude read as two doubles from a binary file section located by a
 * hashed key name. The getters return 0.0 until a load reads them.
 */
package caldario;

import java.io.IOException;

final class GpsReference {
	private static final int refKey = LocatorUtil.hashName("WifiGpsRef");
	private double latitude;
	private double longitude;

	public final double getLatitude() {
		return this.latitude;
	}

	public final double getLongitude() {
		return this.longitude;
	}

	public final synchronized boolean load(BinaryFile input) {
		boolean result;
		try {
			// Position auslesen
			if (!input.findSection(refKey)) {
				result = false;
			} else {
				input.enterSection();
				this.latitude = input.readDouble();
				this.longitude = input.readDouble();

				result = true;
			}
		} catch (IOException e) {
			// A read error reports false, but a latitude read before the failure stays set.
			result = false;
		}

		return result;
	}
}
