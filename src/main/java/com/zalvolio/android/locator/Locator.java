/*
 * Binds to LocatorService and talks to it through Messenger messages: a location request stamped
 * with its request time, requests to start or stop updates, and a wifi trigger duration. Each send
 * is skipped and returns false until setService supplies the service Messenger; tick binds while
 * it is absent. Results arrive through the static forward methods. updateLocation keeps every
 * result as the last location, keeps valid ones as the cached location, and counts them.
 * parseLocation turns a reply Bundle into a Location and gathers optional values into extras.
 */
package com.zalvolio.android.locator;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Date;

import caldario.LocationResultReceiver;
import caldario.LocatorHandler;
import caldario.LocatorServiceConnection;

/**
 * Responsible for fetching results 
 */
public final class Locator 
{
	private Context context;

	private Messenger service;

	private LocationResultReceiver receiver;

	private boolean bound;

	private long requestTime;

	private ServiceConnection connection;

	private Messenger replyMessenger;

	/**
	 * Counts successful bindService calls. bindLocatorService binds only while it is 0 or less,
	 * and finalize decrements it after unbinding.
	 */
	private int bindCount;

	/**
	 * While true, bindLocatorService does nothing; clearPending stores its flag here.
	 */
	private boolean pending;

	private Location lastLocation;

	private Location cachedLocation;

	/**
	 * Increases by one for every result, valid or not, so a changed value from tick signals a new
	 * result.
	 */
	private int resultCount;

	public Locator(Context context)
	{
		lastLocation = new Location();
		cachedLocation = new Location();
		service = null;
		bindCount = 0;
		pending = false;
		resultCount = 0;
		replyMessenger = new Messenger(new LocatorHandler(this, this));
		requestTime = 0;
		connection = new LocatorServiceConnection(this);
		receiver = new LocationResultReceiver(this, (byte)0);
		// The application context is kept so the receiver and the binding are not tied to the
		// context passed in.
		this.context = context.getApplicationContext();
		// Stays registered until finalize unregisters it.
		this.context.registerReceiver(receiver, new IntentFilter("zalvolio.android.locator.LOCATION_RESULTS_AVAILABLE_ACTION"));
	}

	public static void forwardLocation(Locator locator, Location location)
	{
		locator.updateLocation(location);
	}

	public static void setService(Locator locator, Messenger messenger)
	{
		locator.service = messenger;
	}

	public static void forwardRawData(Locator locator, String s)
	{
		locator.onRawData(s);
	}

	public static void forwardWifiScan(Locator locator, String as[])
	{
		locator.onWifiScan(as);
	}

	public static void setBound(Locator locator, boolean flag)
	{
		locator.bound = flag;
	}

	private synchronized void onRawData(String s)
	{
	}

	private synchronized void onWifiScan(String as[])
	{
	}

	public static boolean requestLocation(Locator locator)
	{
		return locator.sendLocationRequest();
	}

	public static void clearPending(Locator locator, boolean flag)
	{
		locator.pending = flag;
		// The requests made before the bind go out now that the service is connected.
		locator.startWifiTrigger(10);
		locator.requestUpdates();
	}

	private boolean sendWifiTriggerDuration(int i)
	{
		boolean flag = false;
		if(service != null)
		{
			Message message = Message.obtain(null, 3, 0, 0);
			Bundle bundle = new Bundle();
			bundle.putInt("PAR_WIFI_TRIGGER_DURATION", i);
			message.setData(bundle);
			try
			{
				service.send(message);
				flag = true;
			}
			catch(RemoteException remoteexception)
			{
				remoteexception.printStackTrace();
			}
		}
		return flag;
	}

	public static String[] getWifiScanList(Bundle bundle)
	{
		return bundle.getStringArray("PAR_WIFI_SCAN_LIST");
	}

	public static String getRawData(Bundle bundle)
	{
		return bundle.getString("PAR_RAW_DATA");
	}

	private boolean sendLocationRequest()
	{
		boolean flag = false;
		if(service != null)
		{
			Message message = Message.obtain(null, 1, 0, 0);
			// Saved before sending, so requestTime equals the stamp carried in the message.
			requestTime = (new Date()).getTime();
			Bundle bundle = new Bundle();
			bundle.putLong("PAR_REQUEST_TIME_STAMP", requestTime);
			message.setData(bundle);
			message.replyTo = replyMessenger;
			try
			{
				service.send(message);
				flag = true;
			}
			catch(RemoteException remoteexception)
			{
				remoteexception.printStackTrace();
			}
		}
		return flag;
	}

	private synchronized void updateLocation(Location location)
	{
		lastLocation = location;
		// A result with time 0 replaces lastLocation, but cachedLocation keeps the previous valid
		// one.
		if(location.isValid())
			cachedLocation = location;
		resultCount = 1 + resultCount;
	}

	public synchronized int getResultCount()
	{
		return resultCount;
	}

	/**
	 * Binds the service while it is not connected; the count it returns changes with each new
	 * location.
	 */
	public final int tick()
	{
		if(!isConnected())
			bindLocatorService();
		return getResultCount();
	}

	public boolean startWifiTrigger(int duration)
	{
		boolean flag = false;
		if (service != null) 
		{
			flag = sendWifiTriggerDuration(duration);
		}
		return flag;
	}

	public synchronized Location getLastLocation()
	{
		return lastLocation;
	}

	public synchronized Location getCachedLocation()
	{
		return cachedLocation;
	}

	public final void bindLocatorService()
	{
		Intent intent = new Intent(context, LocatorService.class);
		// Binds only when not pending, not connected, not marked bound and no bind is counted.
		// Repeated ticks before the connection arrives therefore issue a single bindService, and
		// BIND_AUTO_CREATE starts the service if needed.
		if(!pending)
		{
			boolean flag = service != null;
			if(!flag)
			{
				flag = bound;
				if(!flag && bindCount <= 0)
				{
					flag = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
					if(flag)
					{
						bindCount = 1 + bindCount;
					}
				}
			}
		}
	}

	public final boolean isConnected()
	{
		boolean flag;
		if(service != null)
			flag = true;
		else
			flag = false;
		return flag;
	}

	public final boolean requestUpdates()
	{
		boolean flag = false;
		if(service != null)
		{
			Message message = Message.obtain(null, 200, 0, 0);
			message.replyTo = replyMessenger;
			try
			{
				service.send(message);
				flag = true;
			}
			catch(RemoteException remoteexception)
			{
				remoteexception.printStackTrace();
			}
		}
		return flag;
	}

	protected final void finalize()
		throws Throwable
	{
		context.unregisterReceiver(receiver);
		// Unbinds only when a connection is live and a bind is counted.
		if(service != null && service != null && bound && bindCount > 0)
		{
			context.unbindService(connection);
			bindCount = -1 + bindCount;
		}
		super.finalize();
	}

	public final boolean stopUpdates()
	{
		boolean flag = false;
		if(service != null)
		{
			Message message = Message.obtain(null, 201, 0, 0);
			message.replyTo = replyMessenger;
			try
			{
				service.send(message);
				flag = true;
			}
			catch(RemoteException remoteexception)
			{
				remoteexception.printStackTrace();
			}
		}
		return flag;
	}

	public static Location parseLocation(Bundle bundle)
    {
		Bundle extras = null;
		// Missing keys fall back to defaults: 0 for position, level, orientation, time and source,
		// and 50 for accuracy. A Bundle without a time stamp therefore yields an invalid Location.
		double latitude = bundle.getDouble("PAR_LATITUDE", 0.0D);
		double longitude = bundle.getDouble("PAR_LONGITUDE", 0.0D);
		int level = bundle.getInt("PAR_LEVEL", 0);
		double orientation = bundle.getDouble("PAR_ORIENTATION");
		long time = bundle.getLong("PAR_TIME_STAMP", 0L);
		float accuracy = bundle.getFloat("PAR_ACCURACY", 50F);
		int sourceKind = bundle.getInt("PAR_SOURCE_KIND", 0);
		float quality = bundle.getFloat("PAR_QUALITY", -1000F);
		// The -1000 default fails this test, so a missing quality adds no extra. A value such as
		// 0.8 is above -100 and is stored under QUALITY.
		if(quality > -100F)
		{
			extras = new Bundle();
			extras.putFloat("QUALITY", quality);
		}
		float levelQuality = bundle.getFloat("PAR_LEVEL_QUALITY", -1000F);
		if(levelQuality > -100F)
		{
			// Extras are created only when first needed, so a reply with none of the three
			// optional values gives null extras.
			if(extras == null)
				extras = new Bundle();
			extras.putFloat("LEVEL_QUALITY", levelQuality);
		}
		String rawData = bundle.getString("PAR_RAW_DATA");
		// An empty raw string is treated like a missing one.
		if(rawData != null && rawData.length() > 0)
		{
			if(extras == null)
				extras = new Bundle();
			extras.putString("RAW_DATA", rawData);
		}
		return new Location(latitude, longitude, level, orientation, accuracy, sourceKind, time, extras);
    }
}
