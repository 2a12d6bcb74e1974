package caldario;

import java.util.TreeMap;

/**
 * Wraps a TreeMap of keyed signal data; the no-argument form starts it empty.
 */
final class FingerprintMap
{
  public FingerprintMap()
  {
    this.apMap = new TreeMap();
  }
  
  public FingerprintMap(TreeMap newMap)
  {
    this.apMap = newMap;
  }
  
  TreeMap apMap;
}
