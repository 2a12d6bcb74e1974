/*
 * Runs Locator's find, geocode, reverseGeocode and getInfo, plus BatchGeocodeTask, over HTTP
 * against a local GisServer that serves a venue GeocodeServer. Each test checks the parsed results
 * and, through server.last(), the parameters its request carried. One server and one Locator are
 * started once for the class and shared by every test, so the tests depend on the server's fixed
 * rooms and not on the order they run in. Coordinates come back in wkid 102100 unless an output
 * spatial reference of 4326 is asked for.
 */
package com.esri.core.tasks.ags.geocode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.geocode.BatchGeocodeTask;
import com.esri.core.internal.tasks.geocode.GeocodeAddressesParameters;
import com.esri.core.io.EsriServiceException;

import gisserver.GisServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The geocoding jobs as a caller of the SDK runs them, against the GIS server stand-in's venue rooms. */
public class LocatorTest {
  static final SpatialReference WGS84 = SpatialReference.create(4326);
  static GisServer server;
  static String url;
  static Locator locator;

  @BeforeClass
  public static void startServer() throws Exception {
    server = GisServer.start();
    url = server.url() + "/rest/services/Venue/GeocodeServer";
    locator = new Locator(url);
  }

  /**
   * Builds an ordered address map from alternating names and values, so "Address", "401" gives
   * Address=401. LinkedHashMap keeps the fields in the order given, and an odd argument count
   * reads past the end of the array and throws.
   */
  static Map<String, String> address(String... fieldsAndValues) {
    Map<String, String> address = new LinkedHashMap<String, String>();
    for (int i = 0; i < fieldsAndValues.length; i += 2)
      address.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
    return address;
  }

  @Test
  public void findLocatesTheRoomOfTheText() throws Exception {
    List<LocatorGeocodeResult> found = locator.find(new LocatorFindParameters("Ballroom"));

    assertEquals(1, found.size());
    LocatorGeocodeResult ballroom = found.get(0);
    assertEquals("Ballroom 20, Building A", ballroom.getAddress());
    assertEquals(100, ballroom.getScore());
    assertEquals(-13042384.2, ballroom.getLocation().getX(), 1e-6);
    assertEquals(3856375.1, ballroom.getLocation().getY(), 1e-6);
    assertEquals(102100, ballroom.getSpatialReference().getID());
    // The extent's xmin lies 5 below the location's x (-13042384.2 - 5), giving a box around the
    // point.
    assertEquals(-13042389.2, ballroom.getExtent().getXMin(), 1e-6);
    assertEquals("Plenary", ballroom.getAttributes().get("Type"));
  }

  @Test
  public void geocodeGivesTheCandidatesBestFirst() throws Exception {
    List<LocatorGeocodeResult> candidates = locator.geocode(Collections.singletonMap("SingleLine", "Exhibit Hall"), null);

    assertEquals(2, candidates.size());
    assertEquals("Exhibit Hall, Building B", candidates.get(0).getAddress());
    assertEquals(100, candidates.get(0).getScore());
    assertEquals(-13042314.2, candidates.get(0).getLocation().getX(), 1e-6);
    assertEquals("1", candidates.get(0).getAttributes().get("Level"));
    // The partial match scores 50 and comes after the exact match at 100, so the candidates are
    // ordered by score.
    assertEquals("101, Building A", candidates.get(1).getAddress());
    assertEquals(50, candidates.get(1).getScore());
    assertEquals(102100, candidates.get(1).getSpatialReference().getID());
  }

  @Test
  public void reverseGeocodeGivesTheNearestRoom() throws Exception {
    // The point is about 2.1 from room 401 at (-13042389.2, 3856350.1), since dx is 0.8 and dy is
    // 1.9, which is within the distance of 5.
    LocatorReverseGeocodeResult room = locator.reverseGeocode(new Point(-13042390, 3856352), 5);

    assertEquals("401, Building A", room.getAddressFields().get("Address"));
    assertEquals("Press Room", room.getAddressFields().get("Type"));
    assertEquals(-13042389.2, room.getLocation().getX(), 1e-6);
    assertEquals(3856350.1, room.getLocation().getY(), 1e-6);
    assertEquals(102100, room.getSpatialReference().getID());
  }

  @Test
  public void infoDescribesTheLocatorsFieldsAndSpatialReference() throws Exception {
    LocatorServiceInfo info = locator.getInfo();

    assertEquals("Address", info.getAddressFields().get(0).getName());
    assertTrue(info.getAddressFields().get(0).isRequired());
    assertEquals("Building", info.getAddressFields().get(1).getName());
    assertEquals("SingleLine", info.getSingleLineAddressField().getName());
    // The fourth candidate field, at index 3, is Level, and it is reported with an integer field
    // type.
    assertEquals("Level", info.getCandidateFields().get(3).getName());
    assertEquals("esriFieldTypeInteger", info.getCandidateFields().get(3).getType());
    assertEquals(102100, info.getSpatialReference().getID());
  }

  @Test
  public void batchGeocodeLocatesEachRecord() throws Exception {
    GeocodeAddressesParameters params = new GeocodeAddressesParameters();
    // The first record uses the single-line field and the second uses the separate Address and
    // Building fields, showing that both forms can go in one batch.
    params.records = Arrays.asList(address("SingleLine", "Sails Pavilion"), address("Address", "Ballroom 20", "Building", "Building A"));

    BatchGeocodeResult result = new BatchGeocodeTask(params, url, null).executeBatchGeocode();

    List<LocatorGeocodeResult> locations = result.getLocations();
    assertEquals(2, locations.size());
    assertEquals("Sails Pavilion, Building B", locations.get(0).getAddress());
    // These records carry no OBJECTID, and their ResultID equals their position, 0 and 1, which is
    // how results are matched back to records.
    assertEquals("0", locations.get(0).getAttributes().get("ResultID"));
    assertEquals("Ballroom 20, Building A", locations.get(1).getAddress());
    assertEquals(100, locations.get(1).getScore());
    assertEquals("1", locations.get(1).getAttributes().get("ResultID"));
    assertEquals(102100, result.getSpatialReference().getID());
  }

  @Test
  public void requestsCarryTheirParametersAndSpatialReferences() throws Exception {
    LocatorFindParameters find = new LocatorFindParameters("Building");
    // The extent is in longitude and latitude, so its spatial reference travels inside the bbox
    // JSON, as the suffix check below confirms.
    find.setSearchExtent(new Envelope(-117.16142, 32.70566, -117.16097, 32.70642), WGS84);
    find.setSourceCountry("USA");
    find.setOutSR(WGS84);
    find.setOutFields(Arrays.asList("Name"));
    List<LocatorGeocodeResult> inBuildingB = locator.find(find);
    Map<String, String> sent = server.last().params;
    assertEquals("Building", sent.get("text"));
    assertTrue(sent.get("bbox").endsWith("\"spatialReference\":{\"wkid\":4326}}"));
    assertEquals("USA", sent.get("sourceCountry"));
    // maxLocations was never set in this test, so 10 is the value the parameters send by default.
    assertEquals("10", sent.get("maxLocations"));
    assertEquals("Name", sent.get("outFields"));
    assertEquals("4326", sent.get("outSR"));
    assertEquals(2, inBuildingB.size());
    assertEquals("Exhibit Hall", inBuildingB.get(0).getAttributes().get("Name"));
    assertEquals("Sails Pavilion", inBuildingB.get(1).getAttributes().get("Name"));
    // Only Name was requested in outFields, yet two attributes come back.
    assertEquals(2, inBuildingB.get(1).getAttributes().size());
    assertEquals(4326, inBuildingB.get(1).getSpatialReference().getID());

    LocatorReverseGeocodeResult room = locator.reverseGeocode(new Point(-117.16178278, 32.70605227), 5, WGS84, WGS84);
    sent = server.last().params;
    assertEquals("{\"x\":-117.16178278,\"y\":32.70605227,\"spatialReference\":{\"wkid\":4326}}", sent.get("location"));
    // The distance 5 is sent as the text of a double, "5.0".
    assertEquals("5.0", sent.get("distance"));
    assertEquals("401", room.getAddressFields().get("Name"));
    assertEquals(-117.1617756, room.getLocation().getX(), 1e-7);
    assertEquals(32.7060379, room.getLocation().getY(), 1e-7);
    assertEquals(4326, room.getSpatialReference().getID());

    // Each address field goes out as its own request parameter, and the out fields are joined with
    // a comma.
    List<LocatorGeocodeResult> candidates = locator.geocode(address("Address", "401", "Building", "Building A"), Arrays.asList("Name", "Level"), WGS84);
    sent = server.last().params;
    assertEquals("401", sent.get("Address"));
    assertEquals("Building A", sent.get("Building"));
    assertEquals("Name,Level", sent.get("outFields"));
    assertEquals("4326", sent.get("outSR"));
    assertEquals("401, Building A", candidates.get(0).getAddress());
    assertEquals(100, candidates.get(0).getScore());
    assertEquals(66, candidates.get(1).getScore());
    assertEquals(-117.1617756, candidates.get(0).getLocation().getX(), 1e-7);
    assertEquals(4326, candidates.get(0).getSpatialReference().getID());
  }

  @Test
  public void noMatchGivesNoCandidates() throws Exception {
    // An unmatched single line gives an empty list, not an error.
    assertEquals(0, locator.geocode(Collections.singletonMap("SingleLine", "Nowhere"), null).size());

    LocatorFindParameters abroad = new LocatorFindParameters("Ballroom");
    abroad.setSourceCountry("CAN");
    // The same text found the Ballroom with no country set, and restricting to CAN leaves nothing.
    assertEquals(0, locator.find(abroad).size());

    GeocodeAddressesParameters params = new GeocodeAddressesParameters();
    params.records = Arrays.asList(address("OBJECTID", "7", "SingleLine", "Nowhere"));
    LocatorGeocodeResult unmatched = new BatchGeocodeTask(params, url, null).executeBatchGeocode().getLocations().get(0);
    // In a batch, an unmatched record still gets a result: score 0, an empty location, and its
    // OBJECTID of 7 carried over as ResultID.
    assertEquals(0, unmatched.getScore());
    assertTrue(unmatched.getLocation().isEmpty());
    assertEquals("7", unmatched.getAttributes().get("ResultID"));
  }

  @Test
  public void onlyPlacesWithinTheDistanceAreFound() throws Exception {
    try {
      // Unlike geocode and find, reverseGeocode with nothing in range raises EsriServiceException,
      // which carries the server's message.
      locator.reverseGeocode(new Point(-13042414.2, 3856345.1), 5);
      fail("no room lies within 5 m");
    } catch (EsriServiceException e) {
      assertEquals("No address was found within 5.0 of the location.", e.getMessage());
    }

    LocatorFindParameters near = new LocatorFindParameters("Building");
    // Searching within 10 of the point used in reverseGeocodeGivesTheNearestRoom narrows the
    // "Building" match to two rooms of Building A.
    near.setLocation(new Point(-13042390, 3856352), null);
    near.setDistance(10);
    List<LocatorGeocodeResult> found = locator.find(near);
    assertEquals(2, found.size());
    assertEquals("101, Building A", found.get(0).getAddress());
    assertEquals("401, Building A", found.get(1).getAddress());
  }
}
