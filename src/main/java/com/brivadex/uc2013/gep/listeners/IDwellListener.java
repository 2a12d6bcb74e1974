/*
 * Callbacks for entering and leaving a dwell zone, with the duration given in seconds.
 */
package com.brivadex.uc2013.gep.listeners;

public interface IDwellListener {
	void onExit(String triggerName);
	void onEnter(String triggerName, int duration, String msg);
}
