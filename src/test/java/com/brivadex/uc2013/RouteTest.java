/*
 * route builds each case end to end. It starts RoutingServer, reports a position on the given
 * floor, picks the first room matching the text, presses route and idles until the callout shows,
 * then presses next through the directions. Each test gets a new activity from the field
 * initialisers. Layers 1 to 4 are read as floors and layer 5 as the route.
 */
package com.brivadex.uc2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivadex.uc2013.stubs.RoutingServer;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A route from the last fix to the chosen room, through the routing server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

	private final ESRIUC2013Activity activity = Robolectric.buildActivity(ESRIUC2013Activity.class).setup().get();
	private final Layer[] layers = ((MapView) activity.findViewById(R.id.map)).getLayers();

	private View view(int id) {
		return activity.findViewById(id);
	}

	/** Routes from a fix on a floor to the first room matching a name; gives each stop's instruction and floor. */
	private List<String> route(int fixFloor, String room) throws Exception {
		RoutingServer.start();
		// The start point is the same for every floor; only the floor argument changes.
		activity.showPosition(new Point(-13042414.2, 3856345.1), fixFloor);
		shadowOf(activity).clickMenuItem(R.id.menu_search);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txt_room_name)).setText(room);
		shadowOf((ListView) dialog.findViewById(R.id.lst_rooms)).performItemClick(0);
		view(R.id.btn_route).performClick();
		// Runs at most 500 rounds of a 20 ms sleep and an idle, about 10 s. On time-out the loop
		// just ends, and the stops collected below show the failure.
		for (int i = 0; i < 500 && view(R.id.txt_callout).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		List<String> stops = new ArrayList<String>();
		// Stops when next leaves the direction text unchanged, which happens at the last stop.
		// text starts null, so the first stop is always read. Each visible floor layer adds one
		// entry; for example, 'Stairs UP to level 2 @1' is read while floor 1 shows, and the next
		// stop is on floor 2.
		for (String text = null; !((TextView) view(R.id.txt_direction)).getText().toString().equals(text);) {
			text = ((TextView) view(R.id.txt_direction)).getText().toString();
			for (int floor = 1; floor <= 4; floor++) {
				if (layers[floor].isVisible()) stops.add(text + " @" + floor);
			}
			view(R.id.btn_next).performClick();
		}
		return stops;
	}

	@Test
	public void routeToARoomUpstairsStepsThroughItsStopsAndClears() throws Exception {
		assertEquals(Arrays.asList("START walking @1", "Stairs UP to level 2 @1", "EXIT stairs & continue @2",
				"ARRIVE at your destination @2"), route(1, "ballroom"));
		assertEquals("1.1 min / 0.05 mi", ((TextView) view(R.id.txt_callout)).getText().toString());

		// Clear empties the route layer and hides the callout and btn_nav.
		view(R.id.btn_clear).performClick();
		assertEquals(0, ((GraphicsLayer) layers[5]).getNumberOfGraphics());
		assertEquals(View.GONE, view(R.id.txt_callout).getVisibility());
		assertEquals(View.GONE, view(R.id.btn_nav).getVisibility());
	}

	@Test
	public void routeDownstairsSaysDown() throws Exception {
		assertEquals(Arrays.asList("START walking @4", "Stairs DOWN to level 2 @4", "EXIT stairs & continue @2",
				"ARRIVE at your destination @2"), route(4, "room 201"));
	}

	@Test
	public void routeOnOneFloorHasNoTransition() throws Exception {
		assertEquals(Arrays.asList("START walking @3", "ARRIVE at your destination @3"), route(3, "310"));
	}

	@Test
	public void routeWithoutAFixSendsNothing() {
		// No position has been reported, so the button must only show a toast and leave
		// routeProgress hidden.
		view(R.id.btn_route).performClick();
		assertEquals("No position yet: locate me first", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.routeProgress).getVisibility());
	}
}
