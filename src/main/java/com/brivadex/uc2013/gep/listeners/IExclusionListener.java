/*
 * Callbacks for entering and leaving a no-tracking zone, with no data.
 */
package com.brivadex.uc2013.gep.listeners;

public interface IExclusionListener {
	void onExit();
	void onEnter();
}
