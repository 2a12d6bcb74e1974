/*
 * Drives MapView's LocationService with fixes simulated through Robolectric's shadow
 * LocationManager, and checks what the map shows. feed builds a GPS fix stamped with the current
 * time, posts it and drains the main looper so that posted work runs before the assertions.
 * shownAt reads the layer's first graphic as the accuracy circle and its second as the symbol. The
 * first test follows two fixes and then a stop. The second checks that after pause and resume, a
 * last known network fix that is more accurate but 30 seconds older does not replace the current
 * one.
 */
package com.esri.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.map.Graphic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** The map view's location display, fed by the device's location manager. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
  static final double LAT = 32.7060, LON = -117.1620;

  static void feed(ShadowLocationManager locations, double lat, double lon, float accuracy) {
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(lat);
    fix.setLongitude(lon);
    fix.setAccuracy(accuracy);
    // The current-time stamp makes this fix newer than the cached fix in the second test, which is
    // 30000 ms old.
    fix.setTime(System.currentTimeMillis());
    locations.simulateLocation(fix);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The symbol is at the point, the accuracy circle around it with the given radius. */
  static void shownAt(GraphicsLayer layer, Point point, double radius) {
    List<Graphic> graphics = layer.getGraphics();
    // The assertions expect vertex 0 to lie radius to the east of the point and vertex 9 radius to
    // the north; for example, radius 10 around x 500 puts vertex 0 at x 510.
    Polygon circle = (Polygon) graphics.get(0).getGeometry();
    assertEquals(point, graphics.get(1).getGeometry());
    assertEquals(point.getX() + radius, circle.getPoint(0).getX(), 1e-6);
    assertEquals(point.getY() + radius, circle.getPoint(9).getY(), 1e-6);
  }

  @Test
  public void fixesMoveTheSymbolAndAccuracyCircle() {
    Application app = RuntimeEnvironment.getApplication();
    MapView map = new MapView(app, null);
    map.layout(0, 0, 480, 800);
    ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    LocationService service = map.getLocationService();
    // The test expects layer 0 of the map to be the one the location display draws into.
    GraphicsLayer layer = (GraphicsLayer) map.getLayers()[0];

    service.start();
    feed(locations, LAT, LON, 10);

    // The expected point is projected into the map's own spatial reference, so it compares
    // directly with the graphics; the map is also expected to recentre on this first fix.
    Point first = GeometryEngine.project(LON, LAT, map.getSpatialReference());
    shownAt(layer, first, 10);
    assertEquals(first, map.getCenter());

    feed(locations, LAT + 0.0005, LON + 0.0005, 20);

    Point second = GeometryEngine.project(LON + 0.0005, LAT + 0.0005, map.getSpatialReference());
    shownAt(layer, second, 20);
    assertEquals(second, service.getPoint());

    service.stop();
    // After stop, a new fix back at the first spot must leave the graphics at the second fix and
    // the layer hidden.
    feed(locations, LAT, LON, 10);
    shownAt(layer, second, 20);
    assertFalse(layer.isVisible());
  }

  @Test
  public void anOlderCachedFixDoesNotReplaceTheCurrentOne() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    LocationService service = new MapView(app, null).getLocationService();
    service.start();
    feed(locations, LAT, LON, 30);
    Location cached = new Location(LocationManager.NETWORK_PROVIDER);
    cached.setLatitude(LAT + 0.001);
    cached.setLongitude(LON);
    cached.setAccuracy(5);
    cached.setTime(System.currentTimeMillis() - 30000);
    // The cached fix is 0.001 degrees further north, has accuracy 5 against the current fix's 30,
    // and is 30000 ms old.
    locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, cached);

    // Pause and then resume lets the service look at the last known location again; the latitude
    // must still be that of the fresh GPS fix.
    service.pause();
    service.resume();

    assertEquals(LAT, service.getLocation().getLatitude(), 1e-9);
  }
}
