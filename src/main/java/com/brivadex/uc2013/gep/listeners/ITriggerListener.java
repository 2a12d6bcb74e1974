/*
 * Called when a named geofence trigger fires, with its message text.
 */
package com.brivadex.uc2013.gep.listeners;

public interface ITriggerListener {
	void onTrigger(String triggerName, String msg);
}
