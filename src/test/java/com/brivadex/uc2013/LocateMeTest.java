/*
 * Runs the locate flow: PositioningServer, startAfresh and the locator binder come before setup.
 * Scans heard from the first floor and then the second must each move the single marker in layer 7
 * and switch the visible floor layer. Only the first scan follows a click on the locate button.
 */
package com.brivadex.uc2013;

import static caldario.TestDevice.await;
import static caldario.TestDevice.hear;
import static caldario.TestDevice.run;
import static caldario.TestDevice.serveLocatorService;
import static caldario.TestDevice.startAfresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.zalvolio.stubs.PositioningServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocateMeTest {

	@Test
	public void locateShowsEachFixOnItsFloor() throws Exception {
		PositioningServer.start();
		startAfresh();
		Application app = RuntimeEnvironment.getApplication();
		serveLocatorService(app);
		ActivityController<ESRIUC2013Activity> controller = Robolectric.buildActivity(ESRIUC2013Activity.class).setup();
		ESRIUC2013Activity activity = controller.get();
		Layer[] layers = ((MapView) activity.findViewById(R.id.map)).getLayers();
		GraphicsLayer positionLayer = (GraphicsLayer) layers[7];

		// The first floor's access points as heard at the venue's point 5030,4992.
		hear(app, "02:00:00:00:01:01", -35, "02:00:00:00:01:02", -10, "02:00:00:00:01:03", -45);
		activity.findViewById(R.id.btn_locate).performClick();
		// Waits up to 60 s. The marker must then lie within 5 map units of the expected point on
		// both axes.
		assertTrue(await(60000, () -> positionLayer.getNumberOfGraphics() == 1));
		Point fix = (Point) positionLayer.getGraphics().get(0).getGeometry();
		assertEquals(-13042378.2, fix.getX(), 5);
		assertEquals(3856354.6, fix.getY(), 5);
		assertTrue(layers[1].isVisible());

		// Heard on the second floor, the next fix switches the floor.
		hear(app, "02:00:00:00:02:01", -40, "02:00:00:00:02:02", -10, "02:00:00:00:02:03", -40);
		assertTrue(await(60000, () -> layers[2].isVisible()));
		// The second position replaces the marker rather than adding one.
		assertEquals(1, positionLayer.getNumberOfGraphics());
		assertTrue(!layers[1].isVisible());
		// Leaving the screen ends the updates, and the service stops.
		controller.pause().stop().destroy();
		// Keeps running looper tasks for 1 s so work posted during teardown still runs inside this
		// test.
		run(1000);
	}
}
