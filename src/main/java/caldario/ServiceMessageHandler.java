/*
 * Service-side dispatcher that acts on each incoming message by its what code, mostly through the
 * MeasureService singleton, and for query codes replies through message.replyTo with a new Message
 * carrying the same code and a Bundle of results. Codes 200, 201, 4, 10, 11, 3, 5 and 13 return
 * without replying; codes 12, 103, 1, 15, 100 and 101 skip the reply when replyTo is null and drop
 * any RemoteException from the send. Unrecognised codes go to Handler.handleMessage.
 */
package caldario;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.zalvolio.android.locator.LocatorService;

import java.util.Date;

public final class ServiceMessageHandler extends Handler
{
	private LocatorService service;

    public ServiceMessageHandler(LocatorService locatorservice)
    {
        service = locatorservice;
    }

    public final void handleMessage(Message message)
    {
        MeasureService measure;

        // Fetched on every message, even for codes that do not use it.
        measure = MeasureService.getInstance();
        switch (message.what)
        {
        default:
            super.handleMessage(message);
            return;

        case 201: 
            // Start and stop receive the service as a Context.
            measure.stop(LocatorService.asContext(service));
            return;

        case 200: 
            measure.start(LocatorService.asContext(service));
            return;

        case 4: 
            // Bundle.getInt yields 0 when the key is absent.
            measure.setMode(message.getData().getInt("PAR_LOCATION_ID"));
            return;

        case 10: 
            measure.enable();
            return;

        case 11: 
            measure.disable();
            return;

        case 12: 
            // Re-fetches the MeasurementManager singleton into the service before each use.
            LocatorService.setWalkTrigger(service, MeasurementManager.getInstance());
            MeasurementManager measurementmanager = LocatorService.getWalkTrigger(service);
            // Alive time stays 100 unless the manager's state is 1.
            long waitTime = 100L;
            
            if (measurementmanager.state == 1)
            waitTime = measurementmanager.helper.getAliveTime();
            
            // The timestamp is read before a new scan is requested, so the reply describes the
            // scan already held.
            long timeStamp = LocatorService.getWalkTrigger(service).getResultTimestamp();
            measurementmanager = LocatorService.getWalkTrigger(service);
            
            if (measurementmanager.state == 1)
            {
                measurementmanager.helper.requestScan();
            }
            
            Message measurement = new Message();
            Bundle measurementBundle = new Bundle();
            measurementBundle.putLong("PAR_WIFI_LAST_WIFI_SCAN_ALIVE", waitTime);
            measurementBundle.putLong("PAR_WIFI_LAST_WIFI_SCAN_TIMESTAMP", timeStamp);
            measurement.setData(measurementBundle);
            measurement.what = 12;
            
            if (message.replyTo != null)
            {
	            try
	            {
	                message.replyTo.send(measurement);
	            }
	            catch (RemoteException remoteexception) { }
            }
            return;

        case 3: 
            // Passes the requested trigger duration, 0 when the key is missing.
            measure.onRequest(message.getData().getInt("PAR_WIFI_TRIGGER_DURATION"));
            return;

        case 5: 
            // Only bumps the service's simulation counter; nothing is sent back.
            LocatorService.setSimulationState(service, LocatorService.getSimulationState(service) + 1);
            return;

        case 103: 
            // The service mode counter rises on each request before the recorder XML is built.
            LocatorService.setServiceMode(service, LocatorService.getServiceMode(service) + 1);
            Bundle bundle2 = new Bundle();
            Message message2 = new Message();
            
            bundle2.putString("PAR_CREATE_VIRTUAL_WALK_FROM_RECORDER", measure.buildMeasurementXml());
            message2.setData(bundle2);
            message2.what = 103;
            
            if (message.replyTo != null)
            {
            try
            {
                message.replyTo.send(message2);
            }
            catch (RemoteException remoteexception2) { }
            
            }
            return;

        case 1: 
            LocatorService.setServiceMode(service, LocatorService.getServiceMode(service) + 1);
            LocationFix mfix = measure.getFixes();

            // With no fix, a zero fix stamped at the epoch is reported so every key is still
            // filled.
            if (mfix == null)
            {
                mfix = new LocationFix(0.0D, 0.0D);
                mfix.timestamp = new Date(0L);
            }
            
            double latitude = mfix.latitude;
            
            double longitude = mfix.longitude;
            
            // normalized map coordinates to degrees (inverse Mercator)
            double exponent = -(0.5D - longitude) * 2.0D * Math.PI;
            
            // Example: a longitude field of 0.5 gives exponent 0 and latitude 0; the zero fix
            // gives about 85.05.
            double latitudeDegrees = 90D - Math.atan(Math.exp(exponent)) * 360.0D / Math.PI;
            
            // The fix's latitude field feeds the output longitude: 0.75 gives 90 and 0 gives -180.
            double longitudeDegrees = (latitude - 0.5D) * 360.0D;
            Coordinate coordinate = new Coordinate(latitudeDegrees, longitudeDegrees);

            Bundle bundle1 = new Bundle();
            bundle1.putDouble("PAR_LATITUDE", coordinate.latitude);
            bundle1.putDouble("PAR_LONGITUDE", coordinate.longitude);
            bundle1.putInt("PAR_LEVEL", mfix.level);
            bundle1.putDouble("PAR_ORIENTATION", mfix.orientation);
            bundle1.putFloat("PAR_ACCURACY", mfix.accuracy);
            bundle1.putInt("PAR_SOURCE_KIND", mfix.sourceKind);
            // Milliseconds since the epoch; 0 for the default fix.
            bundle1.putLong("PAR_TIME_STAMP", mfix.timestamp.getTime());
            bundle1.putFloat("PAR_QUALITY", mfix.quality);
            bundle1.putFloat("PAR_LEVEL_QUALITY", mfix.levelQuality);
            // Also attaches the current sensor XML from LocationHelper.
            bundle1.putString("PAR_RAW_DATA", LocationHelper.buildMeasureXml());
            Message message1 = new Message();
            message1.setData(bundle1);
            message1.what = 1;
            
            if (message.replyTo != null)
            {
	            try
	            {
	                message.replyTo.send(message1);
	            }
	            catch (RemoteException remoteexception1) { }
            }
            return;

        case 15: 
            // Returns only the sensor XML, without any fix.
            String s2 = LocationHelper.buildMeasureXml();
            Bundle bundle = new Bundle();
            bundle.putString("PAR_RAW_DATA", s2);
            Message message3 = new Message();
            message3.setData(bundle);
            message3.what = 15;
            
            if (message.replyTo != null)
            {
	            try
	            {
	                message.replyTo.send(message3);
	            }
	            catch (RemoteException remoteexception3) { }
            }
            return;

        case 13: 
        	// Flush command; no reply.
        	measure.flush();
            return;

        case 100: 
            LocatorService.setWalkTrigger(service, MeasurementManager.getInstance());
            MeasurementManager measurementmanager1 = LocatorService.getWalkTrigger(service);
            // A missing result is sent as an empty array, so the key is always present.
            ScanRecord scanrecord = measurementmanager1.getResult();
            boolean flag6 = scanrecord != null;
            String as[];
            Bundle bundle3;
            Message message4;
            
            if (flag6)
            {
                as = scanrecord.scan.toStringArray();
            } else
            {
                as = new String[0];
            }
            bundle3 = new Bundle();
            bundle3.putStringArray("PAR_WIFI_SCAN_LIST", as);
            message4 = new Message();
            message4.setData(bundle3);
            message4.what = 100;
            
            if (message.replyTo != null)
            {
            try
            {
                message.replyTo.send(message4);
            }
            catch (RemoteException remoteexception4) { }
            }
            return;

        case 101: 
            // Unlike code 100, reads the recorder's last scan rather than the manager's result.
            WifiScan wifiscan = ScanRecorder.getInstance().recorder.getLastScan();
            String as1[];
            boolean flag8 = wifiscan != null;
            Bundle bundle4;
            Message message5;
            
            if (flag8)
            {
                as1 = wifiscan.toStringArray();
            } else
            {
                as1 = new String[0];
            }
            bundle4 = new Bundle();
            bundle4.putStringArray("PAR_WIFI_SCAN_LIST", as1);
            message5 = new Message();
            message5.setData(bundle4);
            message5.what = 101;
            if (message.replyTo != null)
            {
	            try
	            {
	                message.replyTo.send(message5);
	            }
	            catch (RemoteException remoteexception5) { }
            }
            return;
        }
    }
}
