/*
 * Timer task that calls GpsSource.tick on each run, once per second as GpsSource schedules it.
 */
package caldario;

import java.util.TimerTask;

final class ProviderTickTask extends TimerTask {

	private GpsSource source;
	
	ProviderTickTask(GpsSource newSource)
	{
		source = newSource;		
	}
	
	
	@Override
	public final void run() {
		source.tick();
	}

}
