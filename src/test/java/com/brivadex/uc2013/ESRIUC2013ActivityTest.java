/*
 * Builds the activity with setup() and checks its starting state: eight map layers with layer 0
 * the basemap and layer 4 level 4, layer 1 visible, three menu items and the no-tracking button
 * invisible.
 */
package com.brivadex.uc2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;

import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class ESRIUC2013ActivityTest {

	@Test
	public void startShowsMapFloorsMenuAndHidesNoTrackingButton() {
		ESRIUC2013Activity activity = Robolectric.buildActivity(ESRIUC2013Activity.class).setup().get();

		// Other tests in this package also index these layers, so changing their order breaks
		// them.
		Layer[] layers = ((MapView) activity.findViewById(R.id.map)).getLayers();
		assertEquals(8, layers.length);
		assertEquals(activity.getString(R.string.map_basemap_url), layers[0].getUrl());
		assertEquals(activity.getString(R.string.map_level4_url), layers[4].getUrl());
		assertTrue(layers[1].isVisible());

		// RoboMenu lets onCreateOptionsMenu be called and its items counted without an action bar.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(3, menu.size());
		assertEquals(activity.getString(R.string.find_room), menu.findItem(R.id.menu_search).getTitle());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_no_tracking).getVisibility());
	}
}
