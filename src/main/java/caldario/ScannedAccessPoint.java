package caldario;

import android.net.wifi.ScanResult;

/**
 * A snapshot of one Android scan result, with string MAC and signal fields.
 */
final class ScannedAccessPoint {
	/** SSID */
	public String ssid;
	/** MAC-Adresse */
	public String bssid;
	/** Signalstaerke in dBm */
	public int rssi;
	/** Frequenz */
	public int frequency;
	/** Level in % */
	public int levelPercent;

	/**
	 * Empty strings keep toXmlString from printing null for the name and mac.
	 */
	public ScannedAccessPoint() {
		this.ssid = "";
		this.bssid = "";
		this.rssi = 0;
		this.frequency = 0;
		// -1 marks a level percentage that has not been computed.
		this.levelPercent = -1;
	}

	/**
	 * The fields are copied once, so later changes to the ScanResult are not seen.
	 */
	public ScannedAccessPoint(ScanResult scanResult) {
		this.ssid = scanResult.SSID; // Service Set Identifier
		this.bssid = scanResult.BSSID; // Basic Service Set Identifier, i.e MAC
										// address
		String capabilities = scanResult.capabilities; // Describes the authentication,
											// key management, and encryption
											// schemes supported by the access
											// point.
		this.rssi = scanResult.level; // Signal strength, in dBm. Higher numbers
										// indicate stronger signals
		this.levelPercent = LocatorUtil.clampPercent(this.rssi);
		this.frequency = scanResult.frequency; // Frequency in MHz of the
												// channel over which the client
												// is communicating with the
												// access point
	}

	/**
	 * Liefert ein XML-Element der AccessPointInfo
	 * 
	 * @return String mit dem formatierten Element
	 */
	public final String toXmlString() {
		// The SSID is escaped, so quotes or angle brackets in it stay inside its attribute.
		return "<ap" 
			+ " " + LocationHelper.toAttribute("ssid", this.ssid)
	        + " mac=\"" + this.bssid + "\"" 
			+ " rssi=\"" + this.rssi + "\""
	        + " frequency=\"" + this.frequency + "\"" 
			+ " levelPercent=\""	+ this.levelPercent + "\" />";
	}

	/**
	 * Logging or concatenating an access point prints its XML element.
	 */
	@Override
	public final String toString() {
		return toXmlString();
	}
}
