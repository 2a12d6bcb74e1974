/*
 * Scores a fingerprint against a scan by comparing each access point's measured and reference
 * levels through normal densities, then combines the terms as a geometric mean. Densities are
 * cached in 100 by 100 tables.
 */
package caldario;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeMap;

final class NormalDistributionFunction extends WeightFactor
{
	private boolean[][] computed;
	private float[][] cache;	
	private NormalDistribution distribution;
	
	public NormalDistributionFunction()
	{
		super("NormalDistributionFunction");		
		computed = new boolean[100][100];
		cache = new float[100][100];
		distribution = new NormalDistribution();
	}

	/**
	 * Both levels must lie in 0..99 to index the caches. Sigma grows with the mean level as
	 * min(level/30, 1)·8 + 2, so it runs from 2 to 10: level 15 gives 6, and 30 or more gives 10.
	 */
	private double getCachedDensity(int measuredLevel, int x) 
	{
		if (!this.computed[measuredLevel][x]) 
		{
			double sigma = measuredLevel / 30.0;
			
			if (sigma > 1.0)
				sigma = 1.0;
			sigma *= 8.0;
			sigma += 2.0;

			this.distribution.setMean(measuredLevel);
			this.distribution.setSigma(sigma);

			double density = this.distribution.density(x);
			this.computed[measuredLevel][x] = true;
			this.cache[measuredLevel][x] = ((float)density);
		}

		return this.cache[measuredLevel][x];
	}
	
	public final double computeFactor(FingerprintConverter fpc, WifiScan scans)
	{
		double result = 0.0;
		TreeMap fpWifiActualMap = scans.getFingerprint().apMap;
		TreeMap fpWifiRefMap = fpc.fingerprints.apMap;

		ReferenceRouteMap rstore = ReferenceStore.getInstance().getRefMap();
		Set apSet = null;
		
		if ((rstore != null) && (rstore.routeIndex != null))
			apSet = rstore.routeIndex.getMacs();
		
		int apCount = 0;

		double sum = 1.0;
		for (AccessPointInfo api : (ArrayList<AccessPointInfo>) scans.getSortedScans()) 
		{
			MacAddress bssid = api.bssid;
			
			// When a route index exists, access points missing from it are skipped; an access
			// point with no reference entry is compared against level 0.
			if ((apSet != null) && (!apSet.contains(bssid)))
				continue;
			
			long bssidl = api.bssid.getAddress();			
			int refLevel = 0;
			if (fpWifiRefMap.containsKey(bssidl)) 
				refLevel = (Integer)fpWifiRefMap.get(bssidl);				
			
			double probability = getCachedDensity((Integer)fpWifiActualMap.get(bssidl), refLevel);
			apCount++;
			
			if (probability < 0.001) {
				probability = 0.001;
			}

			// Dividing by the peak density at the reference level scales the term so that equal
			// measured and reference levels give 1.
			double phiOpt = getCachedDensity(refLevel, refLevel);
			probability /= phiOpt;
			sum *= probability;
			
			// The count is checked after it is incremented, so at most six access points enter the
			// product; with none, the score is 0.9.
			if (apCount > 5)
				break;
		}

		if (apCount > 0)
			result = Math.pow(sum, 1.0 / apCount);
		else
			result = 0.9;		
		
		return result;
	}	
}
