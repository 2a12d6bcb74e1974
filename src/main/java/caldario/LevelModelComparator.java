/*
 * Orders access points highest quality first, as rated by the ApQualityTable, falling back to
 * strongest level first when qualities tie or no table is given.
 */
package caldario;

import java.util.Comparator;

final class LevelModelComparator
  implements Comparator
{
  private ApQualityTable model;
  
  public LevelModelComparator(WifiScan scan, ApQualityTable model)
  {
    this.model = model;
  }
  
  @Override
  public final int compare(Object o1, Object o2)
  {
    AccessPointInfo ap1 = (AccessPointInfo)o1;
    AccessPointInfo ap2 = (AccessPointInfo)o2;
    
    int level1 = ap1.level;
    int level2 = ap2.level;
    if (model != null) {
      short q1 = model.getQuality(ap1.bssid, ((short)level1));
      short q2 = model.getQuality(ap2.bssid, ((short)level2));
      if (q1 != q2) {
        // Both operands are shorts, so the int difference cannot overflow and its sign is
        // reliable.
        return q2 - q1;
      }
    }
    return level2 - level1;
  }
}
