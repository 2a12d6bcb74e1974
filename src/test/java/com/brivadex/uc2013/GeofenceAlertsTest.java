/*
 * Each test builds the activity, reports positions with showPosition, then idles the main looper
 * until the outcome arrives: an alert dialog, a toast or a change in the no-tracking button.
 * EventServer starts once for the class, while the activity is built and destroyed around every
 * test. await tries the supplier, sleeping 50 ms and idling between tries, and fails the test
 * through assertNotNull when no value comes.
 */
package com.brivadex.uc2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.brivadex.uc2013.models.User;
import com.brivadex.uc2013.stubs.EventServer;
import com.esri.core.geometry.Point;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Geofence alerts and location sharing: fixes go to the event server's stand-in, its messages come back. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceAlertsTest {

	/**
	 * REGISTRATION and EXHIBIT_HALL are reported on floor 1, PRESS_ROOM on floor 4, and OUTSIDE on
	 * either floor.
	 */
	private static final Point OUTSIDE = new Point(-13042414.2, 3856345.1);
	private static final Point REGISTRATION = new Point(-13042354.2, 3856355.1);
	private static final Point EXHIBIT_HALL = new Point(-13042314.2, 3856325.1);
	private static final Point PRESS_ROOM = new Point(-13042389.2, 3856350.1);

	private ActivityController<ESRIUC2013Activity> controller;
	private ESRIUC2013Activity activity;
	private View noTracking;

	@BeforeClass
	public static void startServer() throws Exception {
		EventServer.start();
	}

	@Before
	public void start() {
		controller = Robolectric.buildActivity(ESRIUC2013Activity.class).setup();
		activity = controller.get();
		noTracking = activity.findViewById(R.id.btn_no_tracking);
		// The server keeps this device's fences between tests; a first fix outside leaves them.
		activity.showPosition(OUTSIDE, 1);
	}

	@After
	public void stop() {
		controller.destroy();
	}

	@Test
	public void fixInTriggerFencePopsUpAlsoAfterTheIdleSocketClosed() throws Exception {
		// Advances the looper clock 61 s with no report before entering the registration fence, so
		// the alert must still arrive after that idle time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		activity.showPosition(REGISTRATION, 1);
		// getLatestAlertDialog stays null until a dialog is shown, which keeps await polling.
		AlertDialog popup = await(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("GeoFence Triggered", shadowOf(popup).getTitle());
		assertTrue(shadowOf(popup).getMessage().toString().contains("Registration"));
	}

	@Test
	public void dwellOffersRedeemAfterItsDurationAndRedeemStoresTheCode() throws Exception {
		long entered = System.currentTimeMillis();
		activity.showPosition(EXHIBIT_HALL, 1);
		AlertDialog redeem = await(ShadowAlertDialog::getLatestAlertDialog);
		// The redeem dialog must come no sooner than 1000 ms after the report.
		assertTrue(System.currentTimeMillis() - entered >= 1000);
		assertEquals("Exhibit Hall Coffee", shadowOf(redeem).getTitle());
		redeem.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A new User reads the stored list, so this checks what the click persisted.
		assertEquals(Arrays.asList("Exhibit Hall Coffee"), new User(activity).getRedeemedTriggers());
	}

	@Test
	public void exclusionZoneShowsAndHidesNoTrackingWhichTellsWhy() throws Exception {
		activity.showPosition(PRESS_ROOM, 4);
		// The supplier returns the view only once its visibility matches, and null before that,
		// which keeps await polling.
		await(() -> noTracking.getVisibility() == View.VISIBLE ? noTracking : null);
		noTracking.performClick();
		assertEquals(activity.getString(R.string.exclusion_message), ShadowToast.getTextOfLatestToast());
		activity.showPosition(OUTSIDE, 4);
		await(() -> noTracking.getVisibility() == View.INVISIBLE ? noTracking : null);
	}

	@Test
	public void sharingOffTellsOptOutAndStopsReports() throws Exception {
		activity.showPosition(PRESS_ROOM, 4);
		await(() -> noTracking.getVisibility() == View.VISIBLE ? noTracking : null);

		SettingDialog settings = new SettingDialog();
		settings.show(activity.getFragmentManager(), "settings");
		shadowOf(Looper.getMainLooper()).idle();
		// show() commits a fragment transaction that runs on the looper, so the idle above is
		// needed before getDialog returns the dialog.
		AlertDialog dialog = (AlertDialog) settings.getDialog();
		dialog.findViewById(R.id.checkbox_location).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The opted-out device is no longer in any fence of the server.
		await(() -> noTracking.getVisibility() == View.INVISIBLE ? noTracking : null);

		activity.showPosition(REGISTRATION, 1);
		// Sleeps 1 s in real time and idles. The latest dialog must still be the settings dialog,
		// so no alert came for the registration fence.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Runs the main looper until the value is there (at most about 15 s). */
	private static <T> T await(Supplier<T> value) throws InterruptedException {
		T result = value.get();
		// The first try comes before any sleep, so a value already present returns at once. 300
		// tries of 50 ms each set the limit.
		for (int i = 0; result == null && i < 300; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			result = value.get();
		}
		assertNotNull(result);
		return result;
	}
}
