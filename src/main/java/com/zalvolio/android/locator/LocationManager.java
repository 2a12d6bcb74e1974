/*
 * Keeps one shared manager that holds listener registrations, each with a minimum interval and an
 * optional activity, and hands locations to them. Registering a listener asks the Locator for
 * updates, and the first registration starts a thread running LocationLoop. Removing the last
 * listener stops the Locator's updates and clears the requesting flag. Locations arrive through
 * dispatchLocation, which stores the last one and delivers it to each registration whose interval
 * has passed. The static accessors take the manager as an argument and expose its private state.
 */
package com.zalvolio.android.locator;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import caldario.LocationHelper;
import caldario.ListenerRegistration;
import caldario.LocationLoop;
import caldario.LocationNotifier;
import caldario.LocatorRegistry;

/**
 * Singleton that registers location listeners
 * and delivers the locations reported by the
 * Locator to them.
 */
public class LocationManager
{
    private static LocationManager instance;

    static
    {
        instance = null;
    }

    /**
     * Holds ListenerRegistration entries, at most one per listener, because requestLocationUpdates
     * removes any earlier entry before adding.
     */
    private ArrayList listeners;
    public Locator locator;
    private Runnable runner;
    private Thread thread;
    /**
     * Overwritten in deliver with the listener currently being served, just before a
     * LocationNotifier is posted; getListener exposes it.
     */
    private LocationListener listener;
    private Location location;
    private boolean requesting;

    private LocationManager(Context context)
    {
        requesting = true;
        runner = new LocationLoop(this);
        listeners = new ArrayList();
        // The helper is initialised first because the Locator is built from its appContext.
        LocationHelper.getInstance().init(context);
        locator = new Locator(LocationHelper.getInstance().appContext);
        thread = null;
        if(LocatorRegistry.instance == null)
            LocatorRegistry.instance = new LocatorRegistry();
        LocatorRegistry registry = LocatorRegistry.instance;
        Locator locator1 = locator;
    }

    private synchronized void notifyListeners(Location location)
    {
        this.location = location;
        long now = (new Date()).getTime();
        ListenerRegistration listenerregistration;
        for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
        {
            listenerregistration = (ListenerRegistration)iterator.next();
            // The comparison is strict: with minTime 1000 and lastDelivery 5000, a location at
            // 6000 is skipped and one at 6001 is delivered.
            if(now - listenerregistration.lastDelivery > listenerregistration.minTime)
            {
                deliver(listenerregistration, location);
                listenerregistration.lastDelivery = now;
            }
        }

    }

    private synchronized void removeListener(LocationListener locationlistener)
    {
        ListenerRegistration listenerregistration = null;
        Iterator iterator = listeners.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ListenerRegistration listenerregistration1 = (ListenerRegistration)iterator.next();
            if(!listenerregistration1.listener.equals(locationlistener))
                continue;
            listenerregistration = listenerregistration1;
            break;
        } while(true);
        if(listenerregistration != null)
            listeners.remove(listenerregistration);
    }

    public static void dispatchLocation(LocationManager locationmanager, Location location)
    {
        locationmanager.notifyListeners(location);
    }

    public static void setRequesting(LocationManager locationmanager, boolean flag)
    {
        locationmanager.requesting = flag;
    }

    /**
     * With an activity, the callback is posted to that activity's UI thread as a LocationNotifier
     * holding this manager. Without one, onLocationChanged runs at once on the calling thread.
     */
    private synchronized void deliver(ListenerRegistration listenerregistration, Location location)
    {
        listener = listenerregistration.listener;
        if(listenerregistration.activity != null)
            listenerregistration.activity.runOnUiThread(new LocationNotifier(this));
        else
            listener.onLocationChanged(location);
    }

    public static boolean isRequesting(LocationManager locationmanager)
    {
        return locationmanager.requesting;
    }

    public static ArrayList getListeners(LocationManager locationmanager)
    {
        return locationmanager.listeners;
    }

    public static LocationListener getListener(LocationManager locationmanager)
    {
        return locationmanager.listener;
    }

    public static Location getLastLocation(LocationManager locationmanager)
    {
        return locationmanager.location;
    }

    /**
     * Only the first call's context is used; later calls return the same manager whatever they
     * pass.
     */
    public static LocationManager getService(Context context)
    {
        if(instance == null)
            instance = new LocationManager(context);
        return instance;
    }

    /**
     * Comes from the Locator's cache, which holds the latest valid location or the empty
     * placeholder. It is not the last location dispatched here.
     */
    public synchronized Location getLastKnownLocation()
    {
        return locator.getCachedLocation();
    }

    public synchronized void removeUpdates(LocationListener locationlistener)
    {
        ListenerRegistration listenerregistration = null;
        Iterator iterator = listeners.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            ListenerRegistration listenerregistration1 = (ListenerRegistration)iterator.next();
            if(!listenerregistration1.listener.equals(locationlistener))
                continue;
            listenerregistration = listenerregistration1;
            break;
        } while(true);
        if(listenerregistration != null)
            listeners.remove(listenerregistration);
        // Once the list is empty, updates stop. Clearing thread lets the next registration start a
        // new one.
        if(listeners.size() <= 0)
        {
            locator.stopUpdates();
            if(thread != null)
            {
                requesting = false;
                thread = null;
            }
        }
    }

    public synchronized void requestLocationUpdates(Activity activity, long minTime, float minDistance, LocationListener locationlistener)
    {
        // Both this call and requestUpdates return false while the Locator has no service;
        // clearPending sends both again later.
        locator.startWifiTrigger(10);
        removeListener(locationlistener);
        ListenerRegistration listenerregistration = new ListenerRegistration(this, (byte)0);
        listenerregistration.minTime = minTime;
        listenerregistration.listener = locationlistener;
        listenerregistration.activity = activity;
        listeners.add(listenerregistration);
        // Only a registration made while no thread is recorded starts a new thread running the
        // runner.
        if(thread == null)
        {
            thread = new Thread(runner);
            thread.start();
        }
        locator.requestUpdates();
    }
}
