/*
 * Background loop that, every five seconds, takes MeasurementManager's latest WiFi scan. It
 * matches the scan's MAC addresses against the configured ApMatcher and against a new ScanMatcher,
 * then switches MeasureService to the matched mode. A positive server match wins over the provider
 * match, and scans older than five minutes are ignored.
 */
package caldario;

import java.util.Date;

final class ScanScheduler implements Runnable {

	private static ScanScheduler _instance = null;

	private int lastResult = 0;
	private Thread thread;
	private MeasurementManager measurementManager;
	private volatile boolean stopRequested = false;
	private ScanScheduler()
	{
		this.measurementManager = MeasurementManager.getInstance();
	}

	public static ScanScheduler getInstance()
	{
		if ( _instance == null )
		{
			_instance = new ScanScheduler();
		}
		return _instance;
	}

	public final void start() {
		thread = new Thread(this);
		Settings.getInstance();
		thread.start();
	}

	public final void stop() {
		this.stopRequested = true;
	}

	@Override
	public final void run() {
		MeasureService service = MeasureService.getInstance();
		
		while (!this.stopRequested) {
			try {
				// An interrupted sleep is ignored and the iteration goes on.
				Thread.sleep(5000);
			} catch (Exception ex) {
			}
			ScanRecord entry1 = this.measurementManager.getResult();
			int providerMatch = -1;
			if ( entry1 != null )
			{
				long timestamp = 
						((new Date()).getTime() / 1000);
				// Compared in whole seconds: a scan stamped 1,000,000 ms (1000 s) counts until the
				// clock reaches 1300 s.
				if ( (entry1.timestamp / 1000) + (5 * 60)
						> timestamp )
				{
					providerMatch = Settings.getInstance().provider.match(entry1.scan.getMacs());
				}
			}

			ScanMatcher matcher = new ScanMatcher();
			ScanRecord entry2 = this.measurementManager.getResult();
			int serverMatch = -1;
			if ( entry2 != null )
			{
				long timestamp = 
						((new Date()).getTime() / 1000);
				if ( (entry2.timestamp / 1000) + (5 * 60)
						> timestamp )
				{
					serverMatch = matcher.match(
							entry2.scan.getMacs(), new MatchOptions());
				}
			}

			int newresult = serverMatch;
			int current = service.getMode();
			// Zero and negative results mean no match, and the current mode is not set again, so
			// setMode's reference reload starts only on a real change.
			if ( newresult > 0 && newresult != current )
			{
				service.setMode(newresult);
			}
			else if ( providerMatch > 0 && providerMatch != current )
			{
				service.setMode(providerMatch);
			}
		}
		// The flag is cleared as the loop exits, so a later start runs the loop again.
		stopRequested = false;
	}
}
