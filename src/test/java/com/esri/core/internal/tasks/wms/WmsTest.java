/*
 * Runs the WMS capabilities and GetMap tasks against the WMSServer of the local GisServer, and
 * checks GetMap parameters and capabilities parsing without any request. The tests cover reading
 * the layer tree, fetching and decoding a map image, and the bounding-box order for version 1.1.1,
 * for 1.3.0 with EPSG:4326 and for CRS:84. They also cover an exception report raised as a
 * RuntimeException, a capabilities document with no layers, and query values in the base URL being
 * passed on as given. Server-side checks read the last request through GisServer.start().last().
 */
package com.esri.core.internal.tasks.wms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.core.geometry.Envelope;

import gisserver.GisServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/** WMS capabilities and GetMap as a caller of the SDK runs them, against the GIS server stand-in. */
public class WmsTest {
  /**
   * The box is given as xmin, ymin, xmax, ymax, that is longitude before latitude.
   */
  static final Envelope FLOOR1 = new Envelope(-117.1640, 32.7040, -117.1600, 32.7080);
  static String wms;

  @BeforeClass
  public static void startServer() throws Exception {
    wms = GisServer.start().url() + "/rest/services/Venue/MapServer/WMSServer";
  }

  @Test
  public void capabilitiesGiveTheLayerTree() throws Exception {
    WmsService service = new WmsCapabilitiesTask(new WmsCapabilitiesParams(), wms, null).fetchCapabilities();

    assertEquals("1.3.0", service.getVersion());
    assertEquals("WMS", service.getName());
    // The GetMap URL is the service URL with a trailing question mark, ready for parameters.
    assertEquals(wms + "?", service.getMapUrl());
    assertEquals(3857, service.getSpatialReference().getID());
    // The envelope is reported in the service's 3857 reference, so its minimum x is in metres
    // rather than degrees.
    assertEquals(-13042636.8, service.getEnvelope().getXMin(), 0.1);
    assertEquals("[EPSG:3857, EPSG:4326, CRS:84]", service.getCrsList().toString());
    WmsLayer floor2 = service.getRootLayer().getChildren().get(1);
    assertEquals("floor2", floor2.getName());
    assertEquals("Floor 2", floor2.getTitle());
    assertEquals(3857, floor2.getSpatialRef().getID());
    assertEquals(3856477.4, floor2.getBoundingBox().getYMax(), 0.1);
    assertEquals(5000, floor2.maxScaleDenominator, 0);
    // The legend URL is a GetMap request for just this layer on the service URL.
    assertTrue(floor2.getLegendUrl().startsWith(wms + "?SERVICE=WMS&REQUEST=GetMap&VERSION=1.3.0&LAYERS=floor2&"));
    assertEquals("GetCapabilities", GisServer.start().last().params.get("REQUEST"));
  }

  @Test
  public void getMapGivesTheImageOfTheLayers() throws Exception {
    // Two layers, a 40 by 30 image, no format given, and transparency on.
    WmsGetMapRequest request = new WmsGetMapRequest("1.3.0", new String[] { "floor1", "floor2" }, "EPSG:4326", FLOOR1, 40, 30, null, true);

    // The base URL carries MAP=venue, which must reach the server together with the GetMap
    // parameters.
    byte[] png = new WmsMapTask(request, wms + "?MAP=venue", null).fetchMap();

    BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
    assertEquals(40, image.getWidth());
    assertEquals(30, image.getHeight());
    // The corner pixel and the centre pixel are expected to differ, so the image is not one flat
    // colour.
    assertEquals(0xFF3366CC, image.getRGB(1, 1));
    assertEquals(0xFFCC6633, image.getRGB(20, 15));
    assertEquals("venue", GisServer.start().last().params.get("MAP"));
  }

  @Test
  public void getMapParametersFollowTheVersionsAxisOrder() {
    // Version 1.1.1 uses SRS and keeps x,y order. Two layers give STYLES "," with one empty style
    // each, no format gives image/png, and transparent false gives FALSE.
    Map<String, String> v111 = new WmsGetMapRequest("1.1.1", new String[] { "floor1", "floor2" }, "EPSG:4326", FLOOR1, 40, 30, null, false).getParams();
    assertEquals("EPSG:4326", v111.get("SRS"));
    assertEquals("-117.164,32.704,-117.16,32.708", v111.get("BBOX"));
    assertEquals(",", v111.get("STYLES"));
    assertEquals("image/png", v111.get("FORMAT"));
    assertEquals("FALSE", v111.get("TRANSPARENT"));

    Map<String, String> v130 = new WmsGetMapRequest("1.3.0", new String[] { "floor1" }, "EPSG:4326", FLOOR1, 40, 30, "image/jpeg", true).getParams();
    assertEquals("EPSG:4326", v130.get("CRS"));
    assertEquals(null, v130.get("SRS"));
    // Version 1.3.0 with EPSG:4326 uses CRS and swaps the box to latitude first:
    // 32.704,-117.164,32.708,-117.16.
    assertEquals("32.704,-117.164,32.708,-117.16", v130.get("BBOX"));
    assertEquals("", v130.get("STYLES"));

    Map<String, String> crs84 = new WmsGetMapRequest("1.3.0", new String[] { "floor1" }, "CRS:84", FLOOR1, 40, 30, null, true).getParams();
    // CRS:84 keeps longitude first even in 1.3.0.
    assertEquals("-117.164,32.704,-117.16,32.708", crs84.get("BBOX"));
  }

  @Test
  public void anExceptionReportRaisesItsCodeAndText() throws Exception {
    WmsCapabilitiesParams params = new WmsCapabilitiesParams();
    // The test expects the server to reject update sequence 4 with an exception report, whose code
    // and text must appear in the exception message.
    params.setUpdateSequence("4");
    try {
      new WmsCapabilitiesTask(params, wms, null).fetchCapabilities();
      fail("an exception report was read as capabilities");
    } catch (RuntimeException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("code:InvalidUpdateSequence;The update sequence is 3;"));
    }
  }

  @Test
  public void capabilitiesWithoutLayersStillGiveTheService() throws Exception {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // The sample declares the WMS namespace as its default, so the factory is made namespace aware
    // before parsing it.
    factory.setNamespaceAware(true);
    CapabilitiesHandler handler = new CapabilitiesHandler();
    factory.newSAXParser().parse(new ByteArrayInputStream(("<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\">"
        + "<Service><Name>WMS</Name></Service></WMS_Capabilities>").getBytes("UTF-8")), handler);
    assertEquals("WMS", handler.getService().getName());
  }

  @Test
  public void urlQueryValuesMayBeEmptyOrHoldEquals() throws Exception {
    // MAP=a=b splits at its first equals sign only, giving a=b, and DEBUG= keeps an empty value;
    // both must reach the server unchanged for capabilities and for GetMap.
    new WmsCapabilitiesTask(new WmsCapabilitiesParams(), wms + "?MAP=a=b&DEBUG=", null).fetchCapabilities();
    assertEquals("a=b", GisServer.start().last().params.get("MAP"));
    assertEquals("", GisServer.start().last().params.get("DEBUG"));
    WmsGetMapRequest request = new WmsGetMapRequest("1.3.0", new String[] { "floor1" }, "EPSG:4326", FLOOR1, 4, 3, null, true);
    new WmsMapTask(request, wms + "?MAP=a=b&DEBUG=", null).fetchMap();
    assertEquals("a=b", GisServer.start().last().params.get("MAP"));
    assertEquals("", GisServer.start().last().params.get("DEBUG"));
  }
}
