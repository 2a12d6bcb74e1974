/*
 * A singleton that stores the latest Wi-Fi scan as a ScanRecord with a rising sequence number. In
 * state 1, results come only through setScanResult; in state 2, only setTableResult accepts them
 * and converts each ScannedAccessPoint into an AccessPointInfo. enterIdleMode and
 * enterAccessPointMode each clear the result and the sequence when switching. start and stop pass
 * the Context on to the WifiScanReceiver.
 */
package caldario;

import android.content.Context;

import java.util.Date;

public final class MeasurementManager 
{
	private static MeasurementManager instance = null;
	
	private ScanRecord result;
	private int sequence = 0;
	public int state = 1;
	
	final WifiScanReceiver helper;
	
	private MeasurementManager()
	{			
		this.helper = new WifiScanReceiver(this);
		this.reset();		
		this.state = 1;
	}	
	
	public static MeasurementManager getInstance()
	{
		if (instance == null)
			instance = new MeasurementManager();
		
		return instance;
	}	

	private synchronized void reset()
	{
		this.sequence = 0;
		this.result = null;		
	}
	
	public final synchronized long getResultTimestamp()
	{
		// 0 means no result has been stored since the last reset.
		return this.result != null ? this.result.timestamp : 0;
	}
	
	public final void start(Context context)
	{
		this.helper.start(context);
	}
	
	public final synchronized void setScanResult(WifiScan scan)
	{
		if (this.state == 1)
		{
			// The timestamp is in milliseconds since the epoch; sequence counts the results stored
			// since the last reset, starting at 1.
			long ts = new Date().getTime();
			this.sequence++;
			this.result = new ScanRecord(scan, ts, this.sequence, 1);
		}
	}
	
	public final synchronized void setTableResult(ScanResultList table)
	{
		if (this.state != 2)
		{

			return;
		}
		
		ScannedAccessPoint[] cells = new ScannedAccessPoint[table.cells.size()];
		cells = (ScannedAccessPoint [])table.cells.toArray(cells);
		
		int length = cells.length;
		AccessPointInfo[] array = new AccessPointInfo[length];
		WifiScan scan = new WifiScan();

		for (int j = 0; j < length; j++)
		{
			ScannedAccessPoint cell = cells[j];
			
			AccessPointInfo api = new AccessPointInfo();			
			api.type = LocatorUtil.frequencyToChannel(cell.frequency);
			// INFRASTRUCTURE has value 0, so this is always false.
			api.connected = (NetworkMode.INFRASTRUCTURE.getValue() == 1);
			api.level = LocatorUtil.clampPercent((float)cell.rssi);
			api.ssid = cell.ssid;
			api.rssi = cell.rssi;
			api.level = LocatorUtil.clampPercent((float)api.rssi);				
			api.bssid = new MacAddress(cell.bssid);
			
			array[j] = api;
			
			// A failing addScan skips only that access point; the others are still added.
			try
			{
				scan.addScan(api);
			}
			catch (Exception ex2)
			{
				ex2.getMessage();
			}
		}		
		
		long ts = new Date().getTime();
		this.sequence++;
		this.result = new ScanRecord(scan, ts, this.sequence, 3);
	}	
	
	public final void stop(Context context)
	{
		this.helper.stop(context);
	}
	
	public final synchronized void enterIdleMode()
	{
		this.reset();
		this.state = 1;
	}

	public final synchronized void enterAccessPointMode()
	{		
		this.reset();
		this.state = 2;
	}
	
	public final synchronized ScanRecord getResult()
	{
		return this.result;
	}
	
	public final synchronized int getSequence()
	{
		return this.sequence;
	}	
}
