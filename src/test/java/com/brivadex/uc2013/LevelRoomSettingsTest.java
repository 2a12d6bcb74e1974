/*
 * JUnit makes a new instance for each test, so the field initialisers build a fresh activity and
 * read its map layers per test. Menu items are clicked through the shadow activity, and dialogs
 * are reached through ShadowAlertDialog.getLatestAlertDialog, so each check reads the dialog
 * opened last. Layers 1 to 4 are treated as floors and layer 6 as the found room's marker.
 */
package com.brivadex.uc2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.brivadex.uc2013.models.User;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Choose level, find room and settings, from the action bar menu. */
@RunWith(RobolectricTestRunner.class)
public class LevelRoomSettingsTest {

	private final ESRIUC2013Activity activity = Robolectric.buildActivity(ESRIUC2013Activity.class).setup().get();
	private final Layer[] layers = ((MapView) activity.findViewById(R.id.map)).getLayers();

	private void assertOnlyFloorShown(int floor) {
		// For floor 3, layers 1, 2 and 4 must be hidden and layer 3 shown.
		for (int i = 1; i <= 4; i++) assertEquals(i == floor, layers[i].isVisible());
	}

	private ListView findRoom(String typed) {
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txt_room_name)).setText(typed);
		return (ListView) dialog.findViewById(R.id.lst_rooms);
	}

	@Test
	public void choosingALevelShowsOnlyThatFloor() {
		shadowOf(activity).clickMenuItem(R.id.menu_map);
		// Item index 2 is the third level, so floor 3 alone must be shown.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertOnlyFloorShown(3);
	}

	@Test
	public void findingARoomMarksItShowsItsFloorAndMakesItTheDestination() {
		// 'ball' must match one room only, Ballroom 20, on floor 2.
		ListView list = findRoom("ball");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		assertEquals("Ballroom 20", activity.destination.name);
		assertEquals(new Point(-13042384.2, 3856375.1), ((GraphicsLayer) layers[6]).getGraphics().get(0).getGeometry());
		assertOnlyFloorShown(2);
		// Picking the room closes the search dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void textMatchingNoRoomListsNothingAndPicksNothing() {
		assertEquals(0, findRoom("no such room").getAdapter().getCount());
		assertNull(activity.destination);
		assertEquals(0, ((GraphicsLayer) layers[6]).getNumberOfGraphics());
	}

	@Test
	public void settingsListRedeemedCodesOpenFeedbackAndTurnSharingOff() {
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		// The settings dialog is there only after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();

		settings.findViewById(R.id.btn_redeemedcodes).performClick();
		assertEquals("NONE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		new User(activity).addRedeemedTrigger("D1", "Coffee");
		settings.findViewById(R.id.btn_redeemedcodes).performClick();
		// Each click reads the stored codes anew. The list shows the code with two leading spaces
		// and not its title, Coffee.
		assertEquals("  D1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		settings.findViewById(R.id.btn_feedback).performClick();
		Intent feedback = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, feedback.getAction());
		assertEquals(activity.getString(R.string.feedback_url), feedback.getDataString());

		CheckBox share = (CheckBox) settings.findViewById(R.id.checkbox_location);
		assertTrue(share.isChecked());
		// Sharing starts checked. The click unchecks it, and confirming stores false in both the
		// activity field and User.
		share.performClick();
		settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.shareLocation);
		assertFalse(new User(activity).getShareLocation());
	}
}
