/*
 * Pairs a scan with its capture and receipt times and renders it as a scan XML element holding one
 * ap element per non-null access point.
 */
package caldario;

final class ScanRecord {
  public ScanRecord(WifiScan scan, long timestamp, long arrivedTimestamp, int kind) {
    this.scan = scan;
    this.timestamp = timestamp;
    this.receivedAt = arrivedTimestamp;
  }
  
  public final WifiScan scan;
  public final long timestamp;
  public final long receivedAt;
  
  public final String toXml() {
    StringBuilder buf = new StringBuilder();
    WifiScan scan0 = this.scan;
    AccessPointInfo[] aps;
    // Returns an empty string when there is no scan or its access-point array is null.
    if((scan0 != null) && ((aps = scan0.getScans()) != null)) {
      buf.append("<scan timestamp=\""+timestamp+"\">");
      int aplength = aps.length;
      for(int i = 0; i < aplength; i++) {
        AccessPointInfo ap = aps[i];
        if(ap != null) {
          // rssi is the raw level; levelPercent passes the same level through clampPercent.
          buf.append("<ap "+LocationHelper.toAttribute("ssid", ap.ssid)+" "+LocationHelper.toAttribute("mac", ap.bssid.toString())+" "+LocationHelper.toAttribute("rssi", ""+ap.level)+" "+LocationHelper.toAttribute("levelPercent", ""+LocatorUtil.clampPercent((float)ap.level))+"/>");
        }
      }
      buf.append("</scan>");
    }
    return buf.toString();
  }
}
