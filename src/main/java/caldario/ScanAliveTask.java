/*
 * Timer task that lowers the receiver's scan budget by one each run; WifiScanReceiver.start
 * schedules it every second after a stop.
 */
package caldario;

import java.util.TimerTask;

/** Timer that handles the scan budget **/
final class ScanAliveTask extends TimerTask {
	
	ScanAliveTask(WifiScanReceiver wifiScanner) {
		this.scanner = wifiScanner;
	}
	
	private WifiScanReceiver scanner;
	
	
	@Override
	public final void run() {
		this.scanner.decrementScanBudget();
	}
}
