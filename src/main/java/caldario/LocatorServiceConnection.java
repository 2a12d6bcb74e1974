/*
 * Keeps a Locator in step with its bound service: on connect it wraps the binder in a Messenger,
 * stores it, marks the Locator bound and calls clearPending with false; on disconnect it clears
 * the Messenger and marks it unbound.
 */
package caldario;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.zalvolio.android.locator.Locator;

public final class LocatorServiceConnection implements ServiceConnection
{
	private Locator locator;
	   public LocatorServiceConnection(Locator locator) {
		this.locator = locator;
	   }

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        Locator.setService(locator, new Messenger(ibinder));
        Locator.setBound(locator, true );
        Locator.clearPending(locator, false);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        Locator.setService(locator, null);
        Locator.setBound(locator, false);
    }
}
