/*
 * Checks two kinds of map service request: TileTask fetching a tile image from the local
 * GisServer, and the parameter maps that ExportMapParameters, ImageExportParams and
 * LayerParameters build without any network call. The export assertion compares the whole map's
 * string form, so it pins both the keys present and the order in which they appear.
 */
package com.esri.core.internal.tasks.requests;

import static org.junit.Assert.assertEquals;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.value.LayerDefinition;
import com.esri.core.internal.value.MapLayerSource;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.map.TimeExtent;
import com.esri.core.map.TimeOptions;

import gisserver.GisServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

/** The map service requests: tile fetch and the export and layer parameters. */
public class MapServiceRequestsTest {

  @Test
  public void tileTaskFetchesTheTileOfItsLevelRowAndColumn() throws Exception {
    GisServer server = GisServer.start();

    // TileParams(2, 1, 3) becomes the path /tile/2/1/3, so its arguments reach the URL in that
    // order.
    byte[] png = new TileTask(new TileParams(2, 1, 3), server.url() + "/rest/services/Venue/MapServer", null).fetchTile();

    BufferedImage tile = ImageIO.read(new ByteArrayInputStream(png));
    // The bytes must decode as an image 256 pixels wide.
    assertEquals(256, tile.getWidth());
    assertEquals("/tile/2/1/3", server.last().path);
  }

  @Test
  public void exportAndLayerParametersGiveTheirRequests() throws Exception {
    LayerDefinition floor = new LayerDefinition(101, new MapLayerSource(1));
    // The envelope (0, 10, 100, 60) is sent as bbox 0.0,10.0,100.0,60.0, with 102100 as a plain id
    // in bboxSR.
    ExportMapParameters export = new ExportMapParameters(new Envelope(0, 10, 100, 60), SpatialReference.create(102100), 800, 600,
        Arrays.asList(floor));
    export.setVisibleLayers("2,3");
    // A dpi of 96.7 is sent as 96, so the fraction is dropped rather than rounded.
    export.setDpi(96.7f);
    // A start of 1000 ms with no end is sent as time=1000,null.
    export.setTimeExtent(new TimeExtent(new Date(1000), null));
    export.setLayerTimeOptions(Collections.singletonMap(101, new TimeOptions(true, false)));
    assertEquals("{f=image, bbox=0.0,10.0,100.0,60.0, bboxSR=102100, size=800,600, format=png, transparent=true, dpi=96, "
        + "dynamicLayers=[{\"id\":101,\"source\":{\"type\":\"mapLayer\",\"mapLayerId\":1}}], "
        + "layerTimeOptions={\"101\":{\"useTime\":true,\"timeDataCumulative\":false}}, time=1000,null, layers=hide:2,3}",
        export.toMap().toString());

    ImageExportParams image = new ImageExportParams();
    image.setBbox(new Envelope(0, 10, 100, 60));
    // Here bboxSR goes out as JSON {"wkid":4326}, unlike the plain id that the export map sends.
    image.setBboxSpatialReference(SpatialReference.create(4326));
    image.setWidth(400);
    image.setHeight(300);
    ImageServiceParameters service = new ImageServiceParameters();
    service.setFormat("jpgpng");
    service.setNoData(0);
    service.setBandIds(new int[] { 2, 1, 0 });
    service.setRenderingRule(new ImageServiceParameters.RenderingRule("Hillshade"));
    image.setServiceParameters(service);
    Map<String, String> exportImage = image.generateRequestParams();
    assertEquals("image", exportImage.get("f"));
    assertEquals("{\"wkid\":4326}", exportImage.get("bboxSR"));
    assertEquals("400,300", exportImage.get("size"));
    assertEquals("jpgpng", exportImage.get("format"));
    assertEquals("0", exportImage.get("noData"));
    assertEquals("2,1,0", exportImage.get("bandIds"));
    assertEquals("{\"rasterFunction\":\"Hillshade\"}", exportImage.get("renderingRule"));
    // The count pins the map at eight entries, one more than the seven checked above.
    assertEquals(8, exportImage.size());

    // The single layer is sent as the same JSON object as the export's dynamicLayers entry, next
    // to f=json.
    assertEquals("{f=json, layer={\"id\":101,\"source\":{\"type\":\"mapLayer\",\"mapLayerId\":1}}}", new LayerParameters(floor).toMap().toString());
  }
}
