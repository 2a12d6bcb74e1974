/*
 * Represents a wifi scan as a Measurement: a timestamp and a list of ScannedAccessPoint cells. The
 * cells are built from Android ScanResult objects or parsed from a simple XML form, and toXml
 * writes them back out.
 */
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
			ScanResult scanResult = (ScanResult) i.next();
			ScannedAccessPoint api = new ScannedAccessPoint(scanResult);
			this.cells.add(api);
		}
	}

	/** Parse xml **/
	public static ScanResultList parseXml(String xml) {
      String myxml = xml;
      // Escaped angle brackets are decoded first, so escaped text parses like plain XML.
      myxml = myxml.replace("&gt;", ">").replace("&lt;", "<");
      ScanResultList instance = new ScanResultList();
      int apStart = 0;
      // Each pass cuts past the next "<ap " and reads attributes up to its "/>"; when no "/>"
      // follows, an access point with default values is still added.
      while (apStart >= 0) {
        apStart = myxml.indexOf("<ap ");
        if (apStart >= 0) {
          apStart = apStart + 4;
          myxml = myxml.substring(apStart);
          int apEnd = myxml.indexOf("/>");
          ScannedAccessPoint api = new ScannedAccessPoint();
          if (apEnd > 0) {
            String apText = myxml.substring(0, apEnd);
            myxml = myxml.substring(apEnd + 2);
            String bssid = extractAttribute(apText, "mac=\"");
            // rssi goes through Integer.parseInt, so a non-numeric value throws
            // NumberFormatException and the whole parse fails.
            int signalStrength = Integer.parseInt(extractAttribute(apText, "rssi=\""));
            api.rssi = signalStrength;
            String levelPercentText = extractAttribute(apText, "levelPercent=\"");
            if (levelPercentText.length() > 0) {
              api.levelPercent = Integer.parseInt(levelPercentText);
            } else {
              // Without levelPercent, the percentage is derived from rssi by
              // LocatorUtil.clampPercent.
              api.levelPercent = LocatorUtil.clampPercent(signalStrength);
            }
            api.bssid = bssid;
            String frequencyText = extractAttribute(apText, "frequency=\"");
            if (frequencyText.length() > 0) {
              api.frequency = Integer.parseInt(frequencyText);
            }
            api.ssid = extractAttribute(apText, "ssid=\"");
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
		// The output is the scan tag with its timestamp, then each cell's toXmlString, then the
		// closing tag.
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
