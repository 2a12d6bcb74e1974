package caldario;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The ScanResultlist is a wifi scanlist **/
public final class ScanResultList extends Measurement {

	ArrayList cells;

    /** Creates a new empty ScanResultList **/ 
	public ScanResultList() {
		this.timestamp = 0; 
		this.cells = new ArrayList();
	}
	
    /** Wraps a list of wifi scan results **/ 
	public ScanResultList(long at, List list) {
		super(at);
		this.cells = new ArrayList();
		Iterator i = list.iterator();
		while (i.hasNext()) {
			ScanResult sr1 = (ScanResult) i.next();
			ScannedAccessPoint api = new ScannedAccessPoint(sr1);
			this.cells.add(api);
		}
	}

	/** Parse xml **/
	public static ScanResultList parseXml(String xml) {
      String myxml = xml;
      myxml = myxml.replace("&gt;", ">").replace("&lt;", "<");
      ScanResultList instance = new ScanResultList();
      int i78 = 0;
      while (i78 >= 0) {
        i78 = myxml.indexOf("<ap ");
        if (i78 >= 0) {
          i78 = i78 + 4;
          myxml = myxml.substring(i78);
          int apEnd = myxml.indexOf("/>");
          ScannedAccessPoint api = new ScannedAccessPoint();
          if (apEnd > 0) {
            String _ap = myxml.substring(0, apEnd);
            myxml = myxml.substring(apEnd + 2);
            String bssid = extractAttribute(_ap, "mac=\"");
            int signalStrength = Integer.parseInt(extractAttribute(_ap, "rssi=\""));
            api.rssi = signalStrength;
            String signalStrength2 = extractAttribute(_ap, "levelPercent=\"");
            if (signalStrength2.length() > 0) {
              api.levelPercent = Integer.parseInt(signalStrength2);
            } else {
              api.levelPercent = LocatorUtil.clampPercent(signalStrength);
            }
            api.bssid = bssid;
            String frequency2 = extractAttribute(_ap, "frequency=\"");
            if (frequency2.length() > 0) {
              api.frequency = Integer.parseInt(frequency2);
            }
            api.ssid = extractAttribute(_ap, "ssid=\"");
          }
          instance.cells.add(api);
        }
      }
      return instance;
    }

	/** Returns a xml representationof the scanresult **/
	@Override
	public final String toXml() {
		StringBuilder sb = new StringBuilder();
		String result = "<scan timestamp=\"" + this.timestamp + "\"> ";
		sb.append(result);
		Iterator i = this.cells.iterator();
		while (i.hasNext()) {
			ScannedAccessPoint api = (ScannedAccessPoint) i.next();
			sb.append(api.toXmlString());
		}
		sb.append("</scan>");
		return sb.toString();
	}
	
	@Override
	public final String toString() {
		return this.toXml();
	}
}
