package caldario;

import java.util.ArrayList;

final class ScanResponse {
	
    public ScanResponse() {
		this.aps = new ArrayList();
		this.rssi = -1;
		this.ssid = "";
		this.frequency = -1;
		this.channel = -1;
		this.level = 0;
		this.status = "";
		this.bssid = "";
	}

	ArrayList aps;
	int rssi;
	String ssid;
	int frequency;
	int channel;
	int level;
	String status;
	String bssid;

	public final boolean isFound() {
		return this.status.equals("Found");
	}
}
