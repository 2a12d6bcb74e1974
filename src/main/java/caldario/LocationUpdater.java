/*
 * Polls on its own thread about every 200 ms, reading counters and timestamps from PositionTracker
 * and LastLocationStore. A source counts as fresh when its counter is non-zero and its last
 * timestamp is set and at most 30 seconds old. The newest reading of the chosen source becomes a
 * LocationFix, passes through a FilterChain and is stored in LocationHolder. start launches the
 * thread, and stop clears the running flag, so the loop ends after its current pass.
 */
package caldario;

import android.util.Log;

import java.util.Date;
import java.util.UUID;

final class LocationUpdater implements Runnable {
	/**
	 * Volatile, so a stop call from another thread is seen by the polling loop.
	 */
	private volatile boolean running = false;
	private Thread thread;
	
	private static LocationUpdater instance = null;
	
    private static int intervalMs = 30000;
    
	protected LocationUpdater() {
	}
	
	public static LocationUpdater getInstance() {
		if (instance == null) {
			instance = new LocationUpdater();			
		} 
		return instance;
	}

	/**
	 * Each call creates and starts a new thread bound to this instance.
	 */
	public final synchronized void start() {
		this.thread = new Thread(this);
		Settings.getInstance();
		this.running = true;
		this.thread.start();
	}

	public final synchronized void stop() {
		this.running = false;
	}

	@Override
	public final void run() {
		LocationHolder locationHolder = LocationHolder.getInstance();
		PositionTracker positionTracker = PositionTracker.getInstance();
		LastLocationStore lastLocationStore = LastLocationStore.getInstance();			
		FilterChain filterChain = new FilterChain();
		try {
			boolean geoFixActive = false;
			boolean providerFixActive = false;
			int iCountGeoFixLast = 0;
			int iCountScanNoFixLast = 0;
			while(this.running) {
				try {
					int iCountGeoFix = positionTracker.getSequence();
					int iCountScanNoFix = lastLocationStore.getCount();
					// pick the source with a fresh reading; if both are
					// fresh, the confidence-level decides
					int iWhichSource = 0;
					long lLastTimestampGeoFix = positionTracker.getLastTimestamp();
					long lLastTimestampScan = lastLocationStore.getLastTime();
					
					if (iCountGeoFix != 0 || iCountScanNoFix != 0) {
						geoFixActive = (iCountGeoFix != 0);
						providerFixActive = (iCountScanNoFix != 0);
						long lTimestampNow = new Date().getTime(); 
						long lTimeDiffGeoFix = lTimestampNow - lLastTimestampGeoFix;
						// Example: now at 100000 ms with the last fix at 65000 ms gives a gap of
						// 35000, which is above 30000, so the tracker is treated as stale.
						if (lLastTimestampGeoFix == 0 || lTimeDiffGeoFix > intervalMs) {
							// no fix yet or last fix was too old to be relevant
							geoFixActive = false;
						}
						// compare in millisec
						long lTimeDiffScan = lTimestampNow - lLastTimestampScan;
						if (lLastTimestampScan == 0 || lTimeDiffScan > intervalMs) {
							// no scan yet or last scan was too old to be relevant
							providerFixActive = false;
						}
						double dConfidence = LocationHolder.getInstance().getConfidence();
						// When both sources are fresh, a confidence below 0.5 (including the
						// initial -1) picks the tracker (2); otherwise the scan store (1) is used.
						if (geoFixActive && providerFixActive) {
						    if (dConfidence < .5) {
							    iWhichSource = 2;
						    }
						    else {
							    iWhichSource = 1;
						    }
						}
						else if (geoFixActive) {
			       				iWhichSource = 2;
						}
					    else if (providerFixActive) {
						iWhichSource = 1;
					    }
						
					}
					// new goefix or scanresult available?
					switch (iWhichSource) {
					    case 0:
					    	break;

					    case 1:
						// Comparing with the last applied count means each reading is stored once,
						// even though the loop sees it every 200 ms.
						if (iCountScanNoFix != iCountScanNoFixLast) {
							// make sure we do not repeatedly 
							// apply the same scan-result
							iCountScanNoFixLast = iCountScanNoFix;
							LocationSample providerFix = lastLocationStore.getLast();
							UUID dummyId = new UUID(0, 0);
							LocationFix locationSample = new LocationFix(providerFix.latitude, providerFix.longitude,
									0, dummyId,
									providerFix.orientation,
									new Date());
							locationSample.sourceKind = 1;
							locationSample.accuracy = providerFix.accuracy;
							locationSample.levelQuality = 0;
							locationHolder.setSample(filterChain.applyFilters(locationSample));
						}
					    	break;
					    case 2:
						if (iCountGeoFixLast != iCountGeoFix) {
							// indicates that a new GeoFix
							// has been computed
							iCountGeoFixLast = iCountGeoFix;
							// The counter has already moved on, so a null estimate is not retried
							// for that sequence.
							GeoFix geoFix = positionTracker.computeEstimate();
							if (geoFix == null)
					    		{
					    			break;
					    		}
							LocationFix locationSample = new LocationFix(geoFix.latitude, geoFix.longitude,
									geoFix.level,	geoFix.bssidUuid,
									geoFix.orientation,
									new Date());
							locationSample.sourceKind = 2;
							// Tracker fixes always carry an accuracy of 10, while scan fixes take
							// theirs from the stored sample.
							locationSample.accuracy = 10;
							locationSample.quality = geoFix.quality;
							locationSample.levelQuality = geoFix.levelQuality;
							locationHolder.setSample(filterChain.applyFilters(locationSample));
						}
					    	break;
					    default:
					    	break;
					}
				} catch (Exception ex1) {
					ex1.getMessage();
					try {
						Log.d("FEHLER", ex1.getMessage());
					} catch (Exception ex3) {
					}
					continue;
				}
				try {
				    Thread.sleep(200); 			    
					} catch (Exception ex2) {
						ex2.getMessage();
						try {
							Log.d("FEHLER", ex2.getMessage());
						} catch (Exception ex3) {
						}
					}
			}
		} catch (Exception ex) {
			Log.d("FEHLER", ex.getMessage());
		}
	}
}
