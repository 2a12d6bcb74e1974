/*
 * Single shared tracker that keeps the latest and previous position candidates and turns the
 * latest one into a geographic fix. addLocation moves the last candidate into previous, stamps the
 * new one with the current time and bumps a sequence counter. computeEstimate converts the latest
 * candidate's local x/y meters into latitude and longitude around the stored GPS reference, then
 * hands them to LocationHelper.project. Every instance method synchronizes on the one object, so
 * the pair of candidates and the counter are read and written together.
 */
package caldario;

import java.util.Date;
import java.util.UUID;

final class PositionTracker
{
  private int sequence;
  
  private PositionCandidate previousLocation;
  
  private PositionCandidate lastLocation;
  
  private PositionTracker()
  {
    this.sequence = 0;
    this.lastLocation = null;
    this.previousLocation = null;
    reset();
  }
  
  private static PositionTracker instance = null;
  
  public static synchronized PositionTracker getInstance()
  {
    // Created lazily on first request; the static synchronized method keeps two threads from each
    // building one.
    if (instance == null) {
      instance = new PositionTracker();
    }
    return instance;
  }
  
  private synchronized void reset()
  {
    this.sequence = 0;
    this.lastLocation = null;
    this.previousLocation = null;
  }
  
  public final synchronized void addLocation(PositionCandidate l)
  {
    this.sequence += 1;
    previousLocation = this.lastLocation;
    this.lastLocation = l;
    // The time is written onto the caller's candidate object itself, so the caller sees the
    // change.
    this.lastLocation.timestamp = new Date().getTime();
  }
  
  public final synchronized GeoFix computeEstimate()
  {
    if (this.lastLocation == null)
    {
      // Nothing has been recorded yet, so there is nothing to convert.
      return null;
    }
    
    GpsReference gpsRef = ReferenceStore.getInstance().getGpsRef();
    if (gpsRef == null)
    {
      // Without a GPS reference the local frame cannot be tied to the globe.
      return null;
    } else  {
      // local coordinates in meters
      double x = this.lastLocation.posX;
      double y = this.lastLocation.posY;
       
      // reference point in degrees
      double lat0 = gpsRef.getLatitude();
      double lon0 = gpsRef.getLongitude();
	  
      Coordinate origin = new Coordinate(lat0,lon0);
	        
      Coordinate target = new Coordinate();

      // circumference of the latitude circle and the meridian circumference
      double circumference = 2 * Math.PI * Math.cos(origin.latitude * Math.PI / 180.0) * 6.378137E6;
      double offsetX = origin.longitude * circumference / 360.0;
      double offsetY = 3.994065274070464E7 * origin.latitude / 360.0;
      // The local frame is centred at 5000 m on both axes, and y grows southward. At x=5000,
      // y=5000 the offsets cancel and the result is the reference point itself; x=5100 lands 100 m
      // east of it.
      target.longitude = (x - 5000 + offsetX) * 360.0 / circumference;
      target.latitude = (5000 - y + offsetY) * 360.0 / 3.994065274070464E7;
		
      LatLng projected = LocationHelper.project(target.latitude,target.longitude);

      if (this.lastLocation.uuid == null) {
        // A missing id is replaced on the stored candidate itself, so the fix never carries a null
        // uuid.
        this.lastLocation.uuid = new UUID(0L, 0L);
      }
      return new GeoFix(projected.latitude, projected.longitude, this.lastLocation.height, this.lastLocation.floor, this.lastLocation.uuid, OrientationSensor.getInstance().getValue(), new Date(), this.lastLocation.confidence, this.lastLocation.adjustment);
    }
  }
  
  public final synchronized PositionCandidate getPreviousLocation()
  {
    return this.previousLocation;
  }
  
  public final synchronized int getSequence()
  {
    return this.sequence;
  }
  
  public final synchronized long getLastTimestamp()
  {
    // Returns 0 when no location has been added.
    return this.lastLocation == null ? 0L : this.lastLocation.timestamp;
  }
}
