/*
 * Closes a WebSocket connection after a period with no outgoing activity. connect and both send
 * overloads restart one delayed task on an Android Handler. If nothing restarts it within
 * timeoutInterval milliseconds, the task disconnects the client if it is still connected, and
 * incoming messages never restart it.
 */
package com.brivadex.uc2013.gep;

import android.os.Handler;

import com.codebutler.android_websockets.WebSocketClient;

import java.net.URI;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AutoDisconnectWebSocketClient extends WebSocketClient {

	private Handler handler;
	private Runnable autoDisconnect;
	private int timeoutInterval;
	
	protected AutoDisconnectWebSocketClient(URI uri, GEPWebSocketListener listener, List<BasicNameValuePair> extraHeaders, int timeoutInterval) {
		super(uri, listener, extraHeaders);
		
		this.timeoutInterval = timeoutInterval;
		
		// The Handler binds to the looper of the thread that builds the client, so the disconnect
		// task runs on that thread.
		handler = new Handler();		
	    autoDisconnect = new AutoDisconnectRunnable(this);
	}
	
	@Override
	public void send(byte[] data) {
		super.send(data);
		resetDisconnectTimer();
	}
	
	@Override
	public void send(String data) {
		super.send(data);
		resetDisconnectTimer();
	}
	
	@Override
	public void connect() {
		super.connect();
		resetDisconnectTimer();
	}
	
	/**
	 * Removing before posting keeps at most one pending disconnect in the queue.
	 */
	private void resetDisconnectTimer() {
	    handler.removeCallbacks(autoDisconnect);
	    handler.postDelayed(autoDisconnect, timeoutInterval);
	}  
	
	private class AutoDisconnectRunnable implements Runnable {

		private WebSocketClient client;
		
		public AutoDisconnectRunnable(WebSocketClient webSocketClient) {
			this.client = webSocketClient;
		}
		
		@Override
		public void run() {
			if (client.isConnected()) {
				client.disconnect();
			}		
		}
		
	}
}
