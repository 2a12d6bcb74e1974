/*
 * Sends simulated walk items and commands to the library as inserts on the WalkItemsProvider URI.
 * After each insert it checks the singleton that item reaches: MeasurementManager's state,
 * PressureSensor, LocationCache or MeasureService's latest position. walk inserts one scan item
 * and reads that position's level, so each repeated call re-sends the same item.
 */
package caldario;

import static caldario.TestDevice.await;
import static caldario.TestDevice.startAfresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.zalvolio.android.locator.LocatorService;
import com.zalvolio.stubs.PositioningServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WalkItemsProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void aSimulatedWalkIsPositionedFloorByFloorUntilSimulationEnds() throws Exception {
		PositioningServer.start();
		startAfresh();
		ServiceController<LocatorService> service = Robolectric.buildService(LocatorService.class).create();
		// SIMU_ON sets MeasurementManager.state to 2, and SIMU_OFF must set it back to 1.
		insert("CMD", "SIMU_ON");
		assertEquals(2, MeasurementManager.getInstance().state);
		insert("WALK_ITEM", "pressure timestamp=\"1370000000000\" value=\"1013.25\"");
		assertTrue(PressureSensor.getInstance().toXml().contains("value=\"1013.25\""));
		insert("WALK_ITEM", "gps timestamp=\"1370000000000\" latitude=\"32.7061\" longitude=\"-117.1617\" altitude=\"0\" accuracy=\"5\"");
		assertEquals(-117.1617, LocationCache.getInstance().getLatest().location.getLongitude(), 1e-9);

		// Scan items as the recorder writes them: at the second floor's point 5060,4975, then at the
		// first floor's 5010,4992.
		String upstairs = "scan<scan timestamp=\"1\"><ap ssid=\"UC2013\" mac=\"02:00:00:00:02:01\" rssi=\"-70\" />"
				+ "<ap ssid=\"UC2013\" mac=\"02:00:00:00:02:02\" rssi=\"-45\" /><ap ssid=\"UC2013\" mac=\"02:00:00:00:02:03\" rssi=\"-10\" /></scan>";
		// Replacing ':02:0' changes only the fifth octet of each MAC to 01. The rssi values -70,
		// -45 and -10 become -5, -40 and -65.
		String downstairs = upstairs.replace(":02:0", ":01:0").replace("-70", "-5").replace("-45", "-40").replace("-10", "-65");
		// Each poll inserts the item again, for up to 60 s, until a Wi-Fi position reports level
		// 2.
		assertTrue(await(60000, () -> walk(upstairs) == 2));
		assertEquals(3, MeasurementManager.getInstance().getResult().scan.getMacs().length);
		assertTrue(await(20000, () -> walk(downstairs) == 1));

		insert("CMD", "SIMU_OFF");
		assertEquals(1, MeasurementManager.getInstance().state);
		assertEquals(1, PressureSensor.getInstance().getState());
		service.destroy();
	}

	/** Walks one scan item; the level of the Wi-Fi fix, or -1 without one. */
	private int walk(String item) {
		insert("WALK_ITEM", item);
		LocationFix fix = MeasureService.getInstance().getFixes();
		// -1 never equals a level, so await keeps polling when the position is missing or comes
		// from another source kind.
		return fix != null && fix.sourceKind == 2 ? fix.level : -1;
	}

	private void insert(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(key, value);
		resolver.insert(Uri.parse("content://com.zalvolio.android.locator.WalkItemsProvider/walkitems"), values);
	}
}
