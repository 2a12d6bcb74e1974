/*
 * Checks that GEPWebSocketClient raises no alert dialog for three kinds of incoming JSON message:
 * one addressed to another device id, one whose trigger the user has already redeemed, and a dwell
 * entry followed by its exit. Each test builds the message, passes it to handleMessage and drains
 * the main looper so that any posted dialog would be shown. It then expects ShadowAlertDialog to
 * report none.
 */
package com.brivadex.uc2013.gep;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivadex.uc2013.R;
import com.brivadex.uc2013.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules under the geofence alerts: which messages stay silent. */
@RunWith(RobolectricTestRunner.class)
public class GEPWebSocketClientTest {

	private User user;
	private GEPWebSocketClient client;

	@Before
	public void create() {
		// The activity gets its layout before User and the client are built, since both are
		// constructed from this activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.main);
		user = new User(activity);
		client = new GEPWebSocketClient(activity, user);
	}

	/**
	 * For example, message("X", "dwell", "exit", "D1") gives id X, type dwell, direction exit and
	 * triggerNames D1, plus the fixed message Hi and duration 1.
	 */
	private String message(String id, String type, String direction, String trigger) {
		return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"direction\":\"" + direction
				+ "\",\"triggerNames\":\"" + trigger + "\",\"message\":\"Hi\",\"duration\":1}";
	}

	@Test
	public void messageForAnotherDeviceIsIgnored() {
		client.handleMessage(message("AABBCCDDEEFF", "trigger", "enter", "T1"));
		// Draining the looper runs anything the client posted, so a dialog it showed would now be
		// visible.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void alreadyRedeemedTriggerStaysSilent() {
		user.addRedeemedTrigger("T1", "Hi");
		client.handleMessage(message(user.getMacAddress(), "trigger", "enter", "T1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void leavingDwellFenceEarlyCancelsItsAlert() throws Exception {
		client.handleMessage(message(user.getMacAddress(), "dwell", "enter", "D1"));
		client.handleMessage(message(user.getMacAddress(), "dwell", "exit", "D1"));
		// Sleeps 1500 ms before draining the looper, so the test passes only if the exit message
		// stopped the alert that the entry would otherwise leave pending.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
