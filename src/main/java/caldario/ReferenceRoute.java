/*
 * Holds one recorded walk: a polyline of points, a trace of WiFi scans, and metadata such as
 * height, level, building id, z-quality and position mode. load reads these from a BinaryFile in a
 * fixed order: tag, version, uuid, key/value metadata, the point list, then the measurement store
 * header. buildReferencePoints then spreads the scans along the polyline, one reference point per
 * scan, copying the metadata onto each. The trace is assigned only at the end of a successful
 * load, so before that buildReferencePoints returns null.
 */
package caldario;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

final class ReferenceRoute
{
  public UUID uuid;
  
  private MeasurementStore trace;
  
  private final String name;
  
  private final int floor;
  
  private float height;
  
  private float level;
  
  private FloatPoint[] points;
  
  private UUID buildingUid;
  
  private float zQuality = -1.0F;
  
  private PositionMode positionMode;
  
  public ReferenceRoute(String name, int floor)
  {
    this.name = name;
    this.floor = floor;
    this.trace = null;
  }
  
  private ReferencePoint createReferencePoint(FloatPoint p, WifiScan scan)
  {
    // The float level is truncated, so 2.7 becomes floor 2. Each point gets a fresh random UUID
    // and shares the given scan object.
    ReferencePoint point = new ReferencePoint(p.x, p.y, this.height, (int)this.level,buildingUid);
    point.uuid = UUID.randomUUID();
    UUID id = uuid;
    point.scan = scan;
    point.positionMode = positionMode;
    point.zQuality = zQuality;
    return point;
  }
  
  public final synchronized ArrayList buildReferencePoints()
  {
    ArrayList newSample = new ArrayList();
    if (this.trace == null)
    {
      // Never loaded: null signals no trace, as distinct from an empty result.
      newSample = null;
    }
    else
    {
      WifiScan[] scans = this.trace.getMeasurements();
      // Fewer than two scans yields no points even when the polyline exists.
      if ((scans == null) || (scans.length < 2))
      {
        newSample = new ArrayList();
        return newSample;
      }
      int scanCount = scans.length;
      // load assigns points before trace, so points is non-null whenever trace is.
      int pointCount = this.points.length;
      float pathLen = LocationHelper.pathLength(this.points);
      if (pointCount == 0)
      {
        newSample = new ArrayList();
        return newSample;
      }
      else if (pointCount == 1)
      {
        // A single-point route puts every scan at that same position.
        int sz = scans.length;
        for (int i = 0; i < sz; i++)
        {
          WifiScan scan = scans[i];
          ReferencePoint point = createReferencePoint(this.points[0], scan);
          newSample.add(point);
        }
        return newSample;
      }
      newSample = new ArrayList();
      // Scans are spaced evenly by path length: a 30 m path with 3 scans gives 10 m steps.
      float stepSize = pathLen / scanCount;
      ArrayList resampled = LocationHelper.resample(this.points, stepSize);
      int sampleSize = resampled.size();
      // Stops at the shorter of the samples and the scans, so any surplus of either is dropped.
      for (int j = 0; (j < sampleSize) && (j < scanCount); j++)
      {
        FloatPoint p = (FloatPoint)resampled.get(j);
        WifiScan scan = scans[j];
        ReferencePoint point = createReferencePoint(p, scan);
        newSample.add(point);
      }
    }
    return newSample;
  }
  
  public final synchronized boolean load(BinaryFile input)
  {
    boolean res = false;
    try
    {
      // Zeroed first so that a route missing the LEVEL or HEIGHT key gets 0.
      this.height = (this.level = 0.0F);
      int entryTag = this.ROUTE_TAG;
      if (input.checkTag(entryTag))
      {
        input.readVersion();
        this.uuid = input.readUuid();
        int valueCount = input.readInt();
        // Each entry is a hashed key and a string value; unrecognised keys are read and skipped. A
        // malformed number or UUID throws an unchecked exception that the IOException handler does
        // not catch.
        for (int i = 0; i < valueCount; i++)
        {
          int valueType = input.readInt();
          String valueString = input.readString();
          if (valueType == this.LEVEL_KEY) {
            this.level = Float.parseFloat(valueString);
          }
          if (valueType == this.KIND_KEY) {
            // Unknown mode codes become USE_WIFI_POS through fromCode.
            this.positionMode = PositionMode.fromCode(Integer.parseInt(valueString));
          }
          if (valueType == this.NAME_KEY) {
            valueType = this.NAME_KEY;
          }
          if (valueType == this.HEIGHT_KEY) {
            this.height = Float.parseFloat(valueString);
          }
          if (valueType == this.NAME_KEY) {
            valueType = this.NAME_KEY;
          }
          if (valueType == this.ZQUALITY_KEY) {
            this.zQuality = Float.parseFloat(valueString);
          }
          if (valueType == this.BUILDINGUID_KEY) {
            this.buildingUid = UUID.fromString(valueString);
          }
          if (valueType == this.FLOORUID_KEY) {
            UUID.fromString(valueString);
          }
        }
        valueCount = input.readInt();
        // A count followed by that many x,y float pairs.
        this.points = new FloatPoint[valueCount];
        for (int i = 0; i < valueCount; i++)
        {
          float px = input.readFloat();
          float py = input.readFloat();
          this.points[i] = new FloatPoint(px, py);
        }
        MeasurementStore store = new MeasurementStore(this.name, this.floor);
        // Only the store's header is read here; trace is set after it, so a read error leaves the
        // old trace in place.
        store.readHeader(input);
        this.trace = store;
        return true;
      }
    }
    catch (IOException ex) {}
    // False on a tag mismatch or an IOException.
    return res;
  }
  
  /**
   * Keys are compared as hashes of their names against the ints read from the file.
   */
  private static final int ROUTE_TAG = LocatorUtil.hashName("WifiReferenceRoute");
  
  private static final int LEVEL_KEY = LocatorUtil.hashName("LEVEL");
  
  private static final int KIND_KEY = LocatorUtil.hashName("KIND");
  
  private static final int NAME_KEY = LocatorUtil.hashName("NAME");
  
  private static final int HEIGHT_KEY = LocatorUtil.hashName("HEIGHT");
  
  private static final int ZQUALITY_KEY = LocatorUtil.hashName("ZQUALITY");
  
  private static final int BUILDINGUID_KEY = LocatorUtil.hashName("BUILDINGUID");
  
  private static final int FLOORUID_KEY = LocatorUtil.hashName("FLOORUID");

/**
 * Null until a load reaches the end.
 */
public MeasurementStore getTrace() {
	return trace;
}
}
