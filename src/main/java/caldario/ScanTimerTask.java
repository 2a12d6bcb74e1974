/*
 * Timer task, scheduled every second from WifiScanReceiver's constructor, that lowers its scan
 * budget by one.
 */
package caldario;

import java.util.TimerTask;

final class ScanTimerTask extends TimerTask {
	
	private WifiScanReceiver scanner;
	
	ScanTimerTask(WifiScanReceiver wifiScanner) {
		this.scanner = wifiScanner;
	}
	
	@Override
	public final void run() {
		this.scanner.decrementScanBudget();
	}
}
