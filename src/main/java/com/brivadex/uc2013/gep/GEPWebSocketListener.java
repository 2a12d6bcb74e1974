/*
 * Passes the socket client's callbacks on: text messages go to the message listener, while
 * connects, disconnects, binary data and errors only reach the log.
 */
package com.brivadex.uc2013.gep;

import android.util.Log;

import com.brivadex.uc2013.gep.listeners.IMessageListener;
import com.codebutler.android_websockets.WebSocketClient;

/** Hands each text message of the GEP socket to its message listener; the rest is logged. */
public class GEPWebSocketListener implements WebSocketClient.Listener {

	private static final String TAG = "GEPWebSocketListener";
	/**
	 * May be set or replaced at any time; each message goes to the listener current when it
	 * arrives.
	 */
	private IMessageListener messageListener;
	
	public void setMessageListener(IMessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public void onConnect() {
		Log.d(TAG, "Connected");
	}

	@Override
	public void onMessage(String message) {
		// Until a listener is set, text messages are dropped rather than throwing.
		if (messageListener != null) messageListener.onMessage(message);
	}

	@Override
	public void onMessage(byte[] data) {
		Log.d(TAG, "Binary message of " + data.length + " bytes ignored");
	}

	@Override
	public void onDisconnect(int code, String reason) {
		Log.d(TAG, "Disconnected: " + code + " " + reason);
	}

	@Override
	public void onError(Exception error) {
		Log.e(TAG, "Socket error", error);
	}
}
