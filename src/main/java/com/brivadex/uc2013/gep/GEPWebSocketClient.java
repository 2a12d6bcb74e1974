/*
 * Turns JSON messages from a WebSocket into geofence events for the current user and acts on them
 * in an Activity. The listener passed to the protected constructor forwards each raw message to
 * handleMessage. handleMessage keeps only messages whose id matches the user's MAC address and
 * dispatches trigger, dwell and exclusion events to the registered listener sets. The public
 * constructor adds three listeners: trigger popups, dwell timers that offer a redeem alert after
 * the given stay, and a no-tracking button toggle. UI work is posted to the Activity's UI thread
 * because dwell timers fire on their own Timer threads.
 */
package com.brivadex.uc2013.gep;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brivadex.uc2013.R;
import com.brivadex.uc2013.gep.listeners.IDwellListener;
import com.brivadex.uc2013.gep.listeners.IExclusionListener;
import com.brivadex.uc2013.gep.listeners.IMessageListener;
import com.brivadex.uc2013.gep.listeners.ITriggerListener;
import com.brivadex.uc2013.models.User;
import com.brivadex.uc2013.triggers.PopupAlertAsyncTask;
import com.brivadex.uc2013.triggers.RedeemAlertAsyncTask;

import java.net.URI;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GEPWebSocketClient extends AutoDisconnectWebSocketClient {

	private Activity callingActivity;
	public final String MSG_ID_KEY = "id";
	public final String MSG_TYPE_KEY = "type";
	public final String MSG_DIRECTION_KEY = "direction";
	public final String MSG_MESSAGE_KEY = "message";
	public final String MSG_TRIGGERNAME_KEY = "triggerNames";
	public final String MSG_DURATION_KEY = "duration";
	
	private User user;
	private GEPWebSocketListener listener;
	private HashSet<IExclusionListener> exclusionListeners;
	private HashSet<IDwellListener> dwellListeners;
	private HashSet<ITriggerListener> triggerListeners;
	/**
	 * Pending dwell timers keyed by trigger name. It is a Hashtable because entries are removed
	 * both during message handling and from Timer threads.
	 */
	private Hashtable<String, Timer> dwellTimers;
	
	public GEPWebSocketClient(final Activity callingActivity, User user) {
		// Delegates to the protected constructor, which creates the sets that the addListener
		// calls below rely on. user and callingActivity are assigned only after that constructor
		// returns.
		this(URI.create(callingActivity.getString(R.string.ws_gep_url)), new GEPWebSocketListener(), null);
		this.user = user;
		this.callingActivity = callingActivity;
		
		final User userReference = this.user;
		addListener(new ITriggerListener() {
			
			@Override
			public void onTrigger(final String triggerName, final String message) {
				// Triggers the user has already redeemed produce no popup.
				if (!userReference.checkAlreadyRedeemed(triggerName)) {
					callingActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PopupAlertAsyncTask alert = new PopupAlertAsyncTask(callingActivity, "GeoFence Triggered", message);
							alert.execute();
						}
					});
				}
			}
		});
		addListener(new IDwellListener() {
			
			@Override
			public void onExit(final String triggerName) {
				Timer timer = dwellTimers.remove(triggerName);
				if (timer != null) timer.cancel();
			}
			
			@Override
			public void onEnter(final String triggerName, int duration, final String message) {
				// Allows at most one pending timer per trigger, so a second enter for the same
				// name is ignored while the first is waiting.
				if (!userReference.checkAlreadyRedeemed(triggerName) && !dwellTimers.containsKey(triggerName)) {
			        final Timer timer = new Timer(triggerName);
			        
			        dwellTimers.put(triggerName, timer);
			        
					// The duration is in seconds, so a duration of 30 schedules the redeem alert
					// 30000 ms later.
					timer.schedule(new TimerTask() {
				        @Override
				        public void run() {
				        	// Removing the entry lets a later enter start a new timer, and cancel
				        	// ends this one-shot Timer's background thread.
				        	dwellTimers.remove(triggerName);
						    timer.cancel();
						    
							callingActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									RedeemAlertAsyncTask alert = new RedeemAlertAsyncTask(callingActivity, triggerName, message, userReference.getRedeemListener());
									alert.execute();
								}
							});
				        }
				    }, duration * 1000);
				}
			}
		});

		// Looked up once. The exclusion callbacks show this button on entering the zone and hide
		// it on exit.
		final Button btnNoTracking = (Button) callingActivity.findViewById(R.id.btn_no_tracking);
		
		addListener(new IExclusionListener() {
			@Override
			public void onExit() {
				callingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(callingActivity, "EXITTED no tracking zone", Toast.LENGTH_SHORT).show();
						
						btnNoTracking.setVisibility(View.INVISIBLE);
					}
				});
			}
			
			@Override
			public void onEnter() {
				callingActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(callingActivity, "ENTERED no tracking zone", Toast.LENGTH_SHORT).show();	
						
						btnNoTracking.setVisibility(View.VISIBLE);
					}
				});
			}
		});
	}
	
	protected GEPWebSocketClient(URI uri, GEPWebSocketListener listener, List<BasicNameValuePair> extraHeaders) {
		// 60 * 1000 gives a 60000 ms idle timeout.
		super(uri, listener, extraHeaders, 60 * 1000);
		
		exclusionListeners = new HashSet<IExclusionListener>();
		dwellListeners = new HashSet<IDwellListener>();
		triggerListeners = new HashSet<ITriggerListener>();
		dwellTimers = new Hashtable<String, Timer>();
		
		this.listener = listener;
		// Raw messages reach this client only through the listener, so handleMessage runs for
		// every message received.
		this.listener.setMessageListener(new IMessageListener() {
			@Override
			public void onMessage(String message) {
				handleMessage(message);				
			}
		});
	}
	
	protected void handleMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			
			// Messages for other devices are dropped. The comparison ignores case, so
			// "aabbccddeeff" matches a stored "AABBCCDDEEFF".
			String msgClientId = json.getString(MSG_ID_KEY);
			if (user.getMacAddress().equalsIgnoreCase(msgClientId)) {
				String msgType = json.getString(MSG_TYPE_KEY);
				if (msgType.equalsIgnoreCase(MessageType.TRIGGER.toString())) {
					String msg = json.getString(MSG_MESSAGE_KEY);
					String trigger = json.getString(MSG_TRIGGERNAME_KEY);
					for (ITriggerListener listener : triggerListeners) {
						listener.onTrigger(trigger, msg);
					}
					// Trigger messages carry no direction, so returning here means that key is not
					// required for them.
					return;
				}
				
				String msgDirection = json.getString(MSG_DIRECTION_KEY);
				
				if (msgType.equalsIgnoreCase(MessageType.DWELL.toString())) {
					String trigger = json.getString(MSG_TRIGGERNAME_KEY);
					if (msgDirection.equalsIgnoreCase(MessageDirection.ENTER.toString())) {
						String msg = json.getString(MSG_MESSAGE_KEY);
						int duration = json.getInt(MSG_DURATION_KEY);
						for (IDwellListener listener : dwellListeners) {
							listener.onEnter(trigger, duration, msg);
						} 
					} else {
						for (IDwellListener listener : dwellListeners) {
							listener.onExit(trigger);
						}
					}
				} else if (msgType.equalsIgnoreCase(MessageType.EXCLUSION.toString())) {
					if (msgDirection.equalsIgnoreCase(MessageDirection.ENTER.toString())) {
						for (IExclusionListener listener : exclusionListeners) {
							listener.onEnter();
						}
					} else {
						for (IExclusionListener listener : exclusionListeners) {
							listener.onExit();
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The listener sets are HashSets, so adding the same instance twice registers it only once.
	 */
	public void addListener(IExclusionListener listener) {
		exclusionListeners.add(listener);
	}
	
	public void removeListener(IExclusionListener listener) {
		exclusionListeners.remove(listener);
	}
	
	public void addListener(IDwellListener listener) {
		dwellListeners.add(listener);
	}

	public void removeListener(IDwellListener listener) {
		dwellListeners.remove(listener);
	}
	
	public void addListener(ITriggerListener listener) {
		triggerListeners.add(listener);
	}

	public void removeListener(ITriggerListener listener) {
		triggerListeners.remove(listener);
	}
	
    public enum MessageType {
    	TRIGGER("trigger"),
    	DWELL("dwell"),
    	EXCLUSION("exclusion");
    	
    	private final String text;
    	
    	private MessageType(String text) {
    		this.text = text;
    	}
    	
    	/**
    	 * Returns the lowercase wire text, which handleMessage compares case-insensitively against
    	 * message fields.
    	 */
    	@Override
    	public String toString() {
    		return this.text;
    	}
    }
    
    public enum MessageDirection {
    	ENTER("enter"),
    	EXIT("exit");
    	
    	private final String text;
    	
    	private MessageDirection(String text) {
    		this.text = text;
    	}
    	
    	@Override
    	public String toString() {
    		return this.text;
    	}
    }	
}
