/*
 * Holds the access points seen in one scan in two views: a TreeMap keyed by bssid and a lazily
 * built list that can be sorted. The map is the main store. The list is rebuilt from the map
 * whenever it is null, and sortState records its current order; addScan resets sortState to 0.
 * load fills the map from a BinaryFile, and getFingerprint caches a MAC-to-level map on its first
 * call. Most public methods lock the instance.
 */
package caldario;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class WifiScan {
  private ArrayList scans;
  private TreeMap scanByMac;
  /**(0=unsorted, 1=sorted by RssiComparator, 2=sorted by LevelModelComparator)*/
  private int sortState;
  private LevelModelComparator levelComparator;
  private RssiComparator rssiComparator;
  private FingerprintMap fingerprint;
   
  /**
   * Not synchronized itself; its callers hold the lock. The rebuilt list follows the map's key
   * order and is marked unsorted.
   */
  private void ensureList() {
    if(scans == null) {
      sortState = 0;
      scans = new ArrayList();
      if(scanByMac == null) {
        scanByMac = new TreeMap();
      }
      Iterator aps = scanByMac.values().iterator();
      while(aps.hasNext()) {
        AccessPointInfo ap = (AccessPointInfo)aps.next();
        scans.add(ap);
      }
    }
  }
  
  private synchronized ArrayList sortedList() {
    if(scans == null) {
      ensureList();
    }
    // Once sorted, later calls skip sorting until an add resets sortState.
    if(sortState != 1) {
      Collections.sort(scans, rssiComparator);
      sortState = 1;
    }
    return scans;
  }
  
  public final FingerprintMap getFingerprint() {//returns a fingerprint
    // Built once and cached; access points added later are not reflected.
    if(fingerprint == null) {
      TreeMap map = new TreeMap();
      TreeMap scan = getScanMap();
      Iterator it = scan.keySet().iterator();
      while(it.hasNext()) {
        MacAddress mac = (MacAddress)it.next();
        AccessPointInfo ap = (AccessPointInfo)scan.get(mac);
        // Maps each MAC address to that access point's level.
        map.put(mac.getAddress(), ap.level);
      }
      fingerprint = new FingerprintMap(map);
    }
    return fingerprint;
  }
  
  public final synchronized void addScan(AccessPointInfo scan) {//adds an access point to the scan
    if(scanByMac == null) {
      scanByMac = new TreeMap();
      scans = new ArrayList();
      scanByMac.put(scan.bssid, scan);
      scans.add(scan);
    } else {
      // A repeated bssid replaces the map entry. A null list is left null and rebuilt from the map
      // when next needed.
      scanByMac.put(scan.bssid, scan);
      if(scans != null) {
        scans.add(scan);
      }
    }
    sortState = 0;
  }
  
  public final synchronized boolean load(BinaryFile input) {
    boolean res = false;
    if(scanByMac == null) {
      scanByMac = new TreeMap();
    } else {
      scanByMac.clear();
    }
    try {
      if(input.checkTag(TAG)) {
        int version = input.readVersion();
        UUID scanId = input.readUuid();
        // Read only to advance the stream; only the access points are kept.
        long timeAndAccuracy = input.readLong();
        int apCount = input.readInt();
        for(int i = 0; i < apCount; i++) {
          AccessPointInfo ap = new AccessPointInfo();
          ap.read(input);
          // Access points flagged as connected are read but not stored.
          if(!ap.connected) scanByMac.put(ap.bssid, ap);
        }
        res = true;
      }
    } catch(IOException ex) {}
    return res;
  }
  
  public final synchronized MacAddress[] getMacs() {//returns all MAC addresses
    MacAddress[] res;
    if(scanByMac == null) {
      res = new MacAddress[0];
    } else {
      Set keySet = scanByMac.keySet();
      // The array follows the map's key order.
      res = new MacAddress[keySet.size()];
      res = (MacAddress[])keySet.toArray(res);
    }
    return res;
  }
  
  public final synchronized TreeMap getScanMap() {
    if(scanByMac == null) {
      scanByMac = new TreeMap();
    }
    // Returns the live map, so a caller's changes show up in this scan.
    return scanByMac;
  }
  
  public final synchronized AccessPointInfo[] getScans() {//returns all AccessPointInfos
    // Same rebuild as ensureList.
    if(scans == null) {
      sortState = 0;
      scans = new ArrayList();
      if(scanByMac == null) {
        scanByMac = new TreeMap();
      }
      Iterator entries = scanByMac.values().iterator();
      while(entries.hasNext()) {
        AccessPointInfo ap = (AccessPointInfo)entries.next();
        scans.add(ap);
      }
    }
    AccessPointInfo[] res;
    if(scans == null) {
      res = new AccessPointInfo[0];
    } else {
      res = new AccessPointInfo[scans.size()];
      res = (AccessPointInfo[])scans.toArray(res);
    }
    return res;
  }
  
  /**
   * Sorts by quality model when a quality table is available, otherwise by signal level, strongest
   * first.
   */
  public final synchronized ArrayList getSortedScans() {//returns a sorted list of all AccessPointInfos
    ApQualityTable qmap;
    if(scans == null) {
      ensureList();
    }
    qmap = ReferenceStore.getInstance().getQualityTable();
    // The comparator is created once, after a quality table first becomes available. Until then,
    // sorting falls back to signal level.
    if(levelComparator == null) {
      qmap = ReferenceStore.getInstance().getQualityTable();
      if(qmap != null) {
        levelComparator = new LevelModelComparator(this, qmap);
      }
      
    }if((sortState != 2) && (levelComparator != null)) {
      Collections.sort(scans, levelComparator);
      sortState = 2;
    }
    // Without a quality table, state 0 sorts by level now; state 1 is already in level order.
    return sortState == 0 ? sortedList() : scans;
  }
  
  public final synchronized String[] toStringArray() {
    String[] res;
    // An empty array is returned while the list is unbuilt, even if the map has entries.
    if(scans != null) {
      res = new String[scans.size()];
      int i = 0;
      AccessPointInfo p;
      for(Iterator it = scans.iterator(); it.hasNext(); ) {
        p = (AccessPointInfo)it.next();
        // Underscores keep each key=value pair a single space-separated token.
        String ssid = p.ssid.replace(" ", "_");
        // The label channel prints the type field.
        String line = "mac="+p.bssid.toString()+" rssi="+p.rssi+" levelpercent="+p.level+" ssid="+ssid+" channel="+p.type+" ";
        res[i] = line;
        i++;
      }
    } else {
      res = new String[0];
    }
    return res;
  }
  
  /**
   * Compared against the tag read at the start of load.
   */
  private static final int TAG = LocatorUtil.hashName("WifiScan");
  
  public WifiScan() {
    this.sortState = 0;
    this.levelComparator = null;
    // Built here so sortedList can always sort by level.
    this.rssiComparator = new RssiComparator(this, (byte)0);
    this.fingerprint = null;
    LocatorUtil.secondsSince2000();
    UUID.randomUUID();
  }
}
