/* Stand-in for a GIS server's WMS service: capabilities (1.3.0) of the venue's floor layers, and GetMap images of them. */
package gisserver;

import gisserver.GisServer.Reply;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

final class WmsServer implements GisServer.Service {
  static final String PATH = "/rest/services/Venue/MapServer/WMSServer";
  private static final int UPDATE_SEQUENCE = 3;
  private static final double EARTH_RADIUS = 6378137;
  /** The layers: name, title, west, south, east, north (degrees), min and max scale denominators, colour. */
  private static final Object[][] LAYERS = {
      { "floor1", "Floor 1", -117.1640, 32.7040, -117.1600, 32.7080, 100, 20000, 0xFF3366CC },
      { "floor2", "Floor 2", -117.1630, 32.7050, -117.1610, 32.7070, 100, 5000, 0xFFCC6633 } };

  private final String url;

  WmsServer(String url) {
    this.url = url;
  }

  @Override
  public Object answer(GisServer.Request request) throws Exception {
    Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    params.putAll(request.params);
    if ("GetCapabilities".equals(params.get("REQUEST")))
      return capabilities(params.get("UPDATESEQUENCE"));
    if ("GetMap".equals(params.get("REQUEST")))
      return map(params);
    return exception("OperationNotSupported", "Unsupported request " + params.get("REQUEST"));
  }

  /** The capabilities; an update sequence asked that is not older than the service's gives an exception. */
  private Reply capabilities(String updateSequence) throws IOException {
    if (updateSequence != null && Integer.parseInt(updateSequence) >= UPDATE_SEQUENCE)
      return exception(Integer.parseInt(updateSequence) == UPDATE_SEQUENCE ? "CurrentUpdateSequence" : "InvalidUpdateSequence",
          "The update sequence is " + UPDATE_SEQUENCE);
    StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WMS_Capabilities version=\"1.3.0\" updateSequence=\"")
        .append(UPDATE_SEQUENCE).append("\" xmlns=\"http://www.opengis.net/wms\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">")
        .append("<Service><Name>WMS</Name><Title>Venue</Title><Abstract>The floors of the venue</Abstract>").append(link(url))
        .append("</Service><Capability><Request>");
    for (String operation : new String[] { "GetCapabilities", "GetMap" })
      x.append('<').append(operation).append("><Format>").append(operation.equals("GetMap") ? "image/png" : "text/xml")
          .append("</Format><DCPType><HTTP><Get>").append(link(url + "?")).append("</Get></HTTP></DCPType></").append(operation).append('>');
    x.append("</Request><Exception><Format>XML</Format></Exception><Layer><Title>Venue</Title>");
    x.append("<CRS>EPSG:3857</CRS><CRS>EPSG:4326</CRS><CRS>CRS:84</CRS>");
    boxes(x, LAYERS[0]);
    for (Object[] layer : LAYERS) {
      double[] e = extent(layer, "CRS:84");
      x.append("<Layer queryable=\"0\"><Name>").append(layer[0]).append("</Name><Title>").append(layer[1]).append("</Title>");
      boxes(x, layer);
      x.append("<Style><Name>default</Name><Title>Default</Title><LegendURL width=\"20\" height=\"20\"><Format>image/png</Format>")
          .append(link(url + "?SERVICE=WMS&REQUEST=GetMap&VERSION=1.3.0&LAYERS=" + layer[0] + "&STYLES=&CRS=CRS:84&BBOX=" + e[0] + ","
              + e[1] + "," + e[2] + "," + e[3] + "&WIDTH=20&HEIGHT=20&FORMAT=image/png"))
          .append("</LegendURL></Style><MinScaleDenominator>").append(layer[6]).append("</MinScaleDenominator><MaxScaleDenominator>")
          .append(layer[7]).append("</MaxScaleDenominator></Layer>");
    }
    x.append("</Layer></Capability></WMS_Capabilities>");
    return new Reply("text/xml", x.toString().getBytes("UTF-8"));
  }

  private static String link(String href) {
    return "<OnlineResource xlink:type=\"simple\" xlink:href=\"" + href.replace("&", "&amp;") + "\"/>";
  }

  /** The geographic box, and the bounding boxes in EPSG:4326 (latitude first in 1.3.0) and EPSG:3857. */
  private static void boxes(StringBuilder x, Object[] layer) {
    double[] d = extent(layer, "CRS:84"), m = extent(layer, "EPSG:3857");
    x.append("<EX_GeographicBoundingBox><westBoundLongitude>").append(d[0]).append("</westBoundLongitude><eastBoundLongitude>")
        .append(d[2]).append("</eastBoundLongitude><southBoundLatitude>").append(d[1]).append("</southBoundLatitude><northBoundLatitude>")
        .append(d[3]).append("</northBoundLatitude></EX_GeographicBoundingBox>");
    x.append("<BoundingBox CRS=\"EPSG:4326\" minx=\"").append(d[1]).append("\" miny=\"").append(d[0]).append("\" maxx=\"").append(d[3])
        .append("\" maxy=\"").append(d[2]).append("\"/>");
    x.append("<BoundingBox CRS=\"EPSG:3857\" minx=\"").append(m[0]).append("\" miny=\"").append(m[1]).append("\" maxx=\"").append(m[2])
        .append("\" maxy=\"").append(m[3]).append("\"/>");
  }

  /** The layer's extent in a CRS it is offered in, x first (longitude, or metres east); null in any other. */
  private static double[] extent(Object[] layer, String crs) {
    double w = (Double) layer[2], s = (Double) layer[3], e = (Double) layer[4], n = (Double) layer[5];
    if ("CRS:84".equals(crs) || "EPSG:4326".equals(crs))
      return new double[] { w, s, e, n };
    if ("EPSG:3857".equals(crs))
      return new double[] { EARTH_RADIUS * Math.toRadians(w), mercatorY(s), EARTH_RADIUS * Math.toRadians(e), mercatorY(n) };
    return null;
  }

  private static double mercatorY(double latitude) {
    return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
  }

  /** A PNG of the asked size with the asked layers drawn in their colours over the box (EPSG:4326 is latitude first in 1.3.0). */
  private Reply map(Map<String, String> params) throws IOException {
    String version = params.get("VERSION");
    String crs = params.get("1.3.0".equals(version) ? "CRS" : "SRS");
    if (!"image/png".equals(params.get("FORMAT")))
      return exception("InvalidFormat", "Unsupported format " + params.get("FORMAT"));
    // A missing BBOX, WIDTH, HEIGHT or LAYERS, or a number that does not parse, throws here
    // instead of giving a ServiceExceptionReport as a WMS server does for a malformed request.
    String[] b = params.get("BBOX").split(",");
    double[] box = new double[4];
    for (int i = 0; i < 4; i++)
      box[i] = Double.parseDouble(b["1.3.0".equals(version) && "EPSG:4326".equals(crs) ? i ^ 1 : i]);
    int width = Integer.parseInt(params.get("WIDTH")), height = Integer.parseInt(params.get("HEIGHT"));
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = image.createGraphics();
    if (!"TRUE".equalsIgnoreCase(params.get("TRANSPARENT"))) {
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, width, height);
    }
    // STYLES is never read, so a named style is drawn in the layer's colour where a WMS server
    // would answer StyleNotDefined.
    for (String name : params.get("LAYERS").split(",")) {
      Object[] layer = null;
      for (Object[] l : LAYERS)
        layer = l[0].equals(name) ? l : layer;
      if (layer == null)
        return exception("LayerNotDefined", "No layer " + name);
      double[] e = extent(layer, crs);
      if (e == null)
        return exception("1.3.0".equals(version) ? "InvalidCRS" : "InvalidSRS", "Unsupported " + crs);
      int x0 = pixel(e[0], box[0], box[2], width), x1 = pixel(e[2], box[0], box[2], width);
      int y0 = pixel(e[3], box[3], box[1], height), y1 = pixel(e[1], box[3], box[1], height);
      g.setColor(new Color((Integer) layer[8], true));
      g.fillRect(x0, y0, x1 - x0, y1 - y0);
    }
    g.dispose();
    return TileService.png(image);
  }

  private static int pixel(double value, double from, double to, int size) {
    return (int) Math.round((value - from) / (to - from) * size);
  }

  private static Reply exception(String code, String message) throws IOException {
    return new Reply("text/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ServiceExceptionReport version=\"1.3.0\" "
        + "xmlns=\"http://www.opengis.net/ogc\"><ServiceException code=\"" + code + "\">" + message.replace("&", "&amp;").replace("<", "&lt;")
        + "</ServiceException></ServiceExceptionReport>").getBytes("UTF-8"));
  }
}
