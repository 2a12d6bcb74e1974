/*
 * Runs as a bound service whose binder is a Messenger over ServiceMessageHandler, so clients such
 * as Locator reach it only by message. On creation it points FileLocator at the app's files
 * directory and sets the shared Settings to mode -1 with a ContextProvider. It then configures
 * MeasureService from this service's manifest meta-data, starts it and gives it the data
 * directory. onDestroy stops it. Static getters and setters expose mode, simulation state and the
 * walk trigger through an explicit service argument.
 */
package com.zalvolio.android.locator;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Messenger;

import java.io.File;

import caldario.ContextProvider;
import caldario.FileLocator;
import caldario.MeasureService;
import caldario.MeasurementManager;
import caldario.ServiceMessageHandler;
import caldario.Settings;

/**
 * Bound service that hosts the locator and
 * answers the messages of its clients.
 */
public final class LocatorService extends Service
{   
    private Messenger messenger;
    /**
     * Both simulationState and serviceMode start at 0 and change only through the static setters.
     */
    private int simulationState;
    private int serviceMode;
    private MeasureService provider;
    private MeasurementManager walkTrigger;

    public LocatorService()
    {
        serviceMode = 0;
        simulationState = 0;
        messenger = new Messenger(new ServiceMessageHandler(this));
    }

    public static int getServiceMode(LocatorService locatorservice)
    {
        return locatorservice.serviceMode;
    }

    public static void setWalkTrigger(LocatorService locatorservice, MeasurementManager measurementmanager)
    {
        locatorservice.walkTrigger = measurementmanager;
    }

    public static void setServiceMode(LocatorService locatorservice, int i)
    {
        locatorservice.serviceMode = i;
    }

    public static MeasurementManager getWalkTrigger(LocatorService locatorservice)
    {
        return locatorservice.walkTrigger;
    }

    public static void setSimulationState(LocatorService locatorservice, int i)
    {
        locatorservice.simulationState = i;
    }

    public static int getSimulationState(LocatorService locatorservice)
    {
        return locatorservice.simulationState;
    }

    public static Context asContext(LocatorService locatorservice)
    {
        return locatorservice;
    }

    /**
     * Every bind gets the same Messenger binder, so all clients share one handler.
     */
    public final IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

    public final void onCreate()
    {
        super.onCreate();
        Settings.getInstance();
        File file = getFilesDir();
        FileLocator.getInstance().setFilesDir(file);
        final Settings settings = Settings.getInstance();
        settings.mode = -1;
        settings.provider = new ContextProvider(this);
        provider = MeasureService.getInstance();
        try
        {
            android.content.pm.PackageManager packagemanager = getPackageManager();
            // The component name is fixed to this class, so the meta-data must sit on this
            // service's manifest entry.
            final android.content.ComponentName cn = new ComponentName(getPackageName(),"com.zalvolio.android.locator.LocatorService");
            final android.content.pm.ServiceInfo serviceInfo = packagemanager.getServiceInfo(cn, android.content.pm.PackageManager.GET_META_DATA); 
            // apiKey is applied only when it is a String, and becomes MeasureService's session id.
            final java.lang.Object data = serviceInfo.metaData.get("apiKey");
            if(data instanceof java.lang.String)
            {
                MeasureService.getInstance().setSessionId((String)data);
            }
            
            // A missing ignoreScreenOff means screen-off is not allowed, and a Boolean is applied
            // as is. A value of any other type leaves the setting unchanged.
            final java.lang.Object data2 = serviceInfo.metaData.get("ignoreScreenOff");
            if(data2 == null)
            {
                MeasureService.getInstance().setAllowScreenOff(false);
            }
            else 
            {
                if(data2 instanceof Boolean)
                {
                    if(data2 instanceof Boolean)
                    {
                        final Boolean boolData = (Boolean) data2;
                        MeasureService.getInstance().setAllowScreenOff(boolData.booleanValue());
                    } else {
                        MeasureService.getInstance().setAllowScreenOff(false);
                    }
                }
            }
            
            // ignoreGPS follows the same rule: missing means GPS is not skipped, a Boolean is
            // applied, and other types change nothing.
            final java.lang.Object data3 = serviceInfo.metaData.get("ignoreGPS");
            if(data3 == null)
            {
                MeasureService.getInstance().setSkipGps(false);
            }
            else 
            {
                if(data3 instanceof Boolean)
                {
                    if(data3 instanceof Boolean)
                    {
                        final Boolean boolData = (Boolean) data3;
                        MeasureService.getInstance().setSkipGps(boolData.booleanValue());
                    } else {
                        MeasureService.getInstance().setAllowScreenOff(false);
                    }
                }
            }
            // Bundle.getString gives null when serverUrl is absent.
            settings.serverUrl = serviceInfo.metaData.getString("serverUrl");
        }
        catch(Exception exception)
        {
            // Any exception here, including one from a service entry with no meta-data, is
            // dropped. Settings applied before it stay in force, and the service still starts its
            // provider.
            exception.getMessage();
        }
        provider.start(this);
        java.io.File file1 = getFilesDir();
        FileLocator.getInstance().setFilesDir(file1);
        provider.setDataDir(file1);
    }

    public final void onDestroy()
    {
        super.onDestroy();
        // Setting provider to null makes a repeated onDestroy skip stop.
        if(provider != null)
            provider.stop(this);
        provider = null;
    }

    public final void onStart(Intent intent, int i)
    {
        super.onStart(intent, i);
    }
}
