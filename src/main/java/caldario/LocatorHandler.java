/*
 * Routes messages by their what code to static Locator forwarding calls: 100 and 101 forward the
 * Wi-Fi scan list from the message data, 15 forwards raw data, and 1 forwards a parsed location
 * only when parsing returns non-null; other codes do nothing.
 */
package caldario;

import android.os.Handler;
import android.os.Message;

import com.zalvolio.android.locator.Location;
import com.zalvolio.android.locator.Locator;

public final class LocatorHandler extends Handler {
 final private Locator locator;
  /**
   * The first Locator argument is ignored; only the second is stored and used.
   */
  public LocatorHandler(Locator locator, Locator locator1)
    {
        this.locator = locator1;
    }

    
    public final void handleMessage(Message msg)
    {
       Location location;
       switch(msg.what)
       {
       default:
           break;

       case 100: 
           Locator.forwardWifiScan(locator, Locator.getWifiScanList(msg.getData()));
           break;

       case 101: 
           Locator.forwardWifiScan(locator, Locator.getWifiScanList(msg.getData()));
           break;

       case 15: 
           Locator.forwardRawData(locator, Locator.getRawData(msg.getData()));
           break;

       case 1: 
           location = Locator.parseLocation(msg.getData());
           if (location != null) 
        	   Locator.forwardLocation(locator, location);

           break;
       }
    }
}
