/*
 * Keeps the most recent scan passed to record for getLastScan, starting as null; both methods lock
 * the holder.
 */
package caldario;

final class ScanHolder
{
  private WifiScan scan;
  
  public ScanHolder(WifiScan first, WifiScan second)
  {
    this.scan = null;
  }
  
  public final synchronized WifiScan getLastScan()
  {
    return this.scan;
  }
  
  public final synchronized void record(WifiScan current, WifiScan newScan)
  {
    this.scan = newScan;
  }
}
