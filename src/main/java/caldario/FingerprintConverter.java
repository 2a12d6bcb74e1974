/*
 * Copies the fingerprint map out of a reference point's scan; any exception is swallowed, leaving
 * fingerprints null.
 */
package caldario;

import java.util.UUID;

final class FingerprintConverter
{
  public FingerprintConverter(ReferencePoint point)
  {
    try
    {
      UUID curPointUUID = point.uuid;
      this.fingerprints = point.scan.getFingerprint();
      float curHeight = point.height;
    }
    catch (Exception ex) {
        ex.getMessage();
      } 
  }
  FingerprintMap fingerprints;
}
