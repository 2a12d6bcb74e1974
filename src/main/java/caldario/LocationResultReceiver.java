/*
 * Broadcast receiver that, for an intent whose action matches a fixed string ignoring case, calls
 * Locator.requestLocation for the Locator it holds.
 */
package caldario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvolio.android.locator.Locator;

public final class LocationResultReceiver extends BroadcastReceiver
{
	private Locator locator;

    private LocationResultReceiver(Locator locator)
    {
		this.locator = locator;
   }
    
    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    public LocationResultReceiver(Locator locator, byte byte1)
    {
    	this(locator);
    }

    public final void onReceive(Context context, Intent intent)
    {
        if( intent.getAction() .equalsIgnoreCase("zalvolio.android.locator.LOCATION_RESULTS_AVAILABLE_ACTION"))
            Locator.requestLocation(locator);
    }
}
