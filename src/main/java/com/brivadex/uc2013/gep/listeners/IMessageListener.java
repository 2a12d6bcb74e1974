/*
 * Receives each raw text message from the socket listener.
 */
package com.brivadex.uc2013.gep.listeners;

public interface IMessageListener {
	void onMessage(String msg);
}
