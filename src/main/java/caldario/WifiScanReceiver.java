/*
 * Drives Android wifi scans and turns finished scans into WifiScan results for a
 * MeasurementManager. Three counters pace it. scanBudget is lowered each second by a timer task
 * and raised by setRemaining. aliveBudget is lowered by setRemaining and reset to 5 whenever a
 * result arrives. resultBudget lets up to ten consecutive empty scans be dropped. While scanning,
 * when budget remained and MeasureService reports still, each finished scan starts the next one.
 * Raw result lists are kept in a time-keyed history of at most 100 entries.
 */
package caldario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TreeMap;

final class WifiScanReceiver extends BroadcastReceiver {
	
	public WifiScanReceiver(MeasurementManager listener) {
		Settings.getInstance();
		// Jede Sekunde wird der Timer aktiviert
		scanTimer = new Timer();
		// The first run comes one second after construction, then once every second.
		scanTimer.schedule(new ScanTimerTask(this), 1000, 1000);
		this.listener = listener;
	}

	private boolean wifiEnabled = false;
	private boolean scanning = false;
	private WifiManager wifiManager;
	private TreeMap scanHistory;
	private Timer scanTimer;
	private MeasurementManager listener;
	private int scanBudget = 5;
	private int aliveBudget = 5;
	private int resultBudget = 10;
	final synchronized int decrementScanBudget() {  
		if (this.scanBudget > 0) {
			this.scanBudget--;
		}
		return this.scanBudget;
	}
	
	private synchronized int decrementAliveBudget() {  
		if (this.aliveBudget > 0) {
			this.aliveBudget--;
		}
		return this.aliveBudget;
	}
	
	/**
	 * Does nothing unless scanning. Example: with scanBudget 0, aliveBudget 5 and setRemaining(3),
	 * a scan starts if still and aliveBudget resets to 5, then drops to 4, and scanBudget becomes
	 * 3; a smaller argument leaves scanBudget unchanged.
	 */
	public final synchronized void setRemaining(int scanBudget) {
		int oldScanBudget = this.scanBudget;
		if (this.scanning) {
			if (wifiManager != null) {
				if (oldScanBudget <= 0) {
					if (MeasureService.getInstance().isStill()) {
						wifiManager.startScan();
						aliveBudget = 5;
					}
				}
			}
			// Once aliveBudget reaches 0 with no result arriving, every further call requests a
			// scan again while still.
			if (this.decrementAliveBudget() <= 0) {
				if (MeasureService.getInstance().isStill()) {
					wifiManager.startScan();
				}
			}
			if (scanBudget > oldScanBudget) {
				this.scanBudget = scanBudget;
			}
			wifiEnabled = wifiManager.isWifiEnabled();
		}
	}

	public final synchronized void start(Context context) {
		this.aliveBudget = 5;
		if (wifiManager == null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}
		if (!scanning) {
			if (wifiManager != null) {
				wifiEnabled = wifiManager.isWifiEnabled();
				scanning = true;
				context.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
				if (!wifiManager.startScan()) {
					wifiEnabled = wifiManager.isWifiEnabled();
				} else {
					wifiEnabled = true;
				}
				// scanTimer is null only after stop, so a restart schedules a ScanAliveTask in its
				// place.
				if (scanTimer == null) {
					scanTimer = new Timer("Timer DecWifiScanAlive");
					scanTimer.schedule(new ScanAliveTask(this), 1000, 1000);
				}
			}
		}
	}

	public final synchronized boolean isWifiOn() {
		return this.wifiEnabled;
	}
	
	final synchronized int getScanBudget() {
		return scanBudget;
	}

	/** Number of scans in the history. **/
	final synchronized int size() {
		return scanHistory == null ? 0 : scanHistory.size();
	}

	/** Milliseconds left before a rescan is forced. **/
	final synchronized long getAliveTime() {
		// Example: an aliveBudget of 3 gives 3000 ms.
		return aliveBudget * 1000L;
	}

	/** Starts a scan now. **/
	final synchronized void requestScan() {
		if (wifiManager != null) {
			wifiManager.startScan();
		}
	}

	/**
	 * Cancelling the timer stops the budget from falling; unregisterReceiver throws if this
	 * receiver was not registered on that context.
	 */
	public final synchronized void stop(Context context) {
		context.unregisterReceiver(this);
		scanTimer.cancel();
		scanTimer = null;
		wifiManager = null;
		scanning = false;
	}

	/** Builds a measurement list from the recorded scan history **/
	public final synchronized MeasurementList getMeasurements() {
		// Entries come out in ascending time order, because a TreeMap keeps its keys sorted.
		MeasurementList msTemp = new MeasurementList();
		if (scanHistory != null) {
			Set s = scanHistory.keySet();
			for (Object l : s) {
				Long value = (Long) l;
				long lTime = value.longValue();
				List scans = (List) scanHistory.get(value);
				ScanResultList srl = new ScanResultList(lTime, scans);
				msTemp.add(srl);
			}
		}
		return msTemp;
	}

	/** Called when a wifi scan has finished **/
	@Override
	public final synchronized void onReceive(Context c, Intent intent) {
		int oldScanBudget = this.scanBudget;
		this.aliveBudget = 5;         // Budget wird aufgefrischt bei intent
		if (intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			if (wifiManager == null) {
				wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
			}
			List<ScanResult> srl = wifiManager.getScanResults();
			if (srl != null) {
				int size = srl.size();
					// Example: with resultBudget at 10, ten empty scans lower it to 0 and are
					// dropped; the eleventh is delivered as an empty WifiScan and resets the
					// budget to 10.
					if (size > 0 || resultBudget <= 0) {
							WifiScan ws = new WifiScan();
							AccessPointInfo ai[] = new AccessPointInfo[size];
							for (int i = 0; i < size; ++i) {
								try {
									ScanResult sr = srl.get(i);
									AccessPointInfo api = new AccessPointInfo();
									api.type = LocatorUtil.frequencyToChannel(sr.frequency);
									NetworkMode.INFRASTRUCTURE.getValue();
									api.connected = false;
									api.level = LocatorUtil.clampPercent(sr.level);
									api.ssid = sr.SSID;
									api.level = LocatorUtil.clampPercent(api.rssi = sr.level);
									api.bssid = new MacAddress(sr.BSSID);
									ai[i] = api;
									try {
										ws.addScan(api);
									} catch (Exception ex1) {
										ex1.getMessage();
									}
								  } catch (Exception ex) {
									// An exception while converting one result stops the loop, but
									// the results built so far are still delivered.
									break;
								  }
							   }
							this.resultBudget = 10;
							this.listener.setScanResult(ws);
							if (scanHistory == null) {
								scanHistory = new TreeMap();
							}
							long lTime = new Date().getTime();
							// Keyed by receive time in ms, so a second scan in the same
							// millisecond replaces the first; past 100 entries, the oldest is
							// removed.
							scanHistory.put(lTime, srl);
							if (scanHistory.size() > 100) {
								Object o = scanHistory.firstKey();
								scanHistory.remove(o);
							}
					} else if (resultBudget > 0) {
						resultBudget--;
					} else {
						resultBudget = 0;
					}
					if (scanning) {
						// Uses the budget as it was on entry, and startScan's answer refreshes
						// wifiEnabled.
						if (oldScanBudget > 0) {
							try {
								if (MeasureService.getInstance().isStill()) {
									if (!(wifiManager.startScan())) {
										wifiEnabled = wifiManager.isWifiEnabled();
									} else {
										wifiEnabled = true;
									}
								} 
							} catch (Exception ex2) {
								ex2.getMessage();
							}
						}
					}
			}
		}
	}
}
