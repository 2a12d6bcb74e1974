package caldario;

import java.util.Comparator;

/**
 * Orders access points by level alone, strongest first.
 */
final class RssiComparator
  implements Comparator
{
  private RssiComparator(WifiScan scan)
  {
  }

  RssiComparator(WifiScan scan, byte flag)
  {
    this(scan);
  }

  @Override
  public final int compare(Object a, Object b)
  {
    AccessPointInfo ap1 = (AccessPointInfo)a;
    AccessPointInfo ap2 = (AccessPointInfo)b;
    // Descending order: a level of -40 sorts before -70.
    return ap2.level - ap1.level;
  }
}
