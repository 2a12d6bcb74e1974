/*
 * Drops access points whose SSID is in the reference store's exclude list and keeps the rest in
 * getSortedScans order.
 */
package caldario;

import java.util.ArrayList;
import java.util.Iterator;

public final class ExcludedApFilter extends PositionProcessor 
{	
	private ExcludeList excludeTable = null;
	
	public final WifiScan process(WifiScan scans)
	{
		// The list is fetched lazily and fetched again on each call while it is still null; with
		// no list, the input scan itself is returned.
		if (this.excludeTable == null)
		{
			ReferenceStore.getInstance();
			this.excludeTable = ReferenceStore.getInstance().getExcludeList();
		}
		
		if (this.excludeTable == null)
			return scans;
		
		WifiScan result = new WifiScan();
		
		ArrayList processedScans = scans.getSortedScans();
		Iterator i = processedScans.iterator();
		
		while (i.hasNext())
		{
		    AccessPointInfo scanInfo = (AccessPointInfo) i.next();

		    if (!this.excludeTable.containsSsid(scanInfo.ssid))
		      result.addScan(scanInfo);
		  }

		  return result;
	}	
}
