/*
 * Runs each feature task end to end against the Rooms service of the local GisServer: a plain
 * query, a dynamic layer query, related records, a class-breaks renderer, attachments and edits.
 * startServer builds the MapServer URL and the FeatureServer layer 0 URL once for the class, and
 * FeatureRequestRulesTest reuses this setup and the static helpers. query asks for every field
 * under a where clause. room wraps attributes in a Graphic at a fixed point. edit sends adds,
 * updates and deletes with spatial reference 102100, and attachments builds the parameters for one
 * feature. The attachment and edit tests each remove what they add before they end.
 */
package com.esri.core.internal.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.internal.tasks.query.QueryTask;
import com.esri.core.internal.tasks.query.QueryTaskParameters;
import com.esri.core.internal.tasks.query.RelatedRecordsTask;
import com.esri.core.internal.tasks.renderer.ClassificationQueryParameters;
import com.esri.core.internal.tasks.renderer.GenerateRendererTask;
import com.esri.core.internal.tasks.requests.AddAttachmentTask;
import com.esri.core.internal.tasks.requests.ApplyEditsTask;
import com.esri.core.internal.tasks.requests.AttachmentParams;
import com.esri.core.internal.tasks.requests.AttachmentsTask;
import com.esri.core.internal.tasks.requests.DeleteAttachmentsTask;
import com.esri.core.internal.tasks.requests.FeatureEditParams;
import com.esri.core.internal.value.ClassBreaksDefinition;
import com.esri.core.internal.value.LayerDefinition;
import com.esri.core.internal.value.MapLayerSource;
import com.esri.core.internal.value.RampDefinition;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.ClassBreaksRenderer;
import com.esri.core.symbol.SimpleMarkerSymbol;

import gisserver.GisServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The feature jobs as a caller of the SDK runs them, against the GIS server stand-in's rooms layer. */
public class FeatureTasksTest {
  static String mapServer, rooms;

  @BeforeClass
  public static void startServer() throws Exception {
    // The MapServer URL is used only for the dynamic layer query; every other task goes to
    // FeatureServer layer 0.
    String service = GisServer.start().url() + "/rest/services/Rooms";
    mapServer = service + "/MapServer";
    rooms = service + "/FeatureServer/0";
  }

  static FeatureSet query(String where) throws Exception {
    // "*" asks for all fields, which is why seven fields come back in the floor query.
    return new QueryTask(new QueryTaskParameters().setWhere(where).setOutFields(new String[] { "*" }), rooms, null).execute();
  }

  static Graphic room(Object... keysAndValues) {
    // Callers pass keys and values in turn, as in room("OBJECTID", 98, "SEATS", 1), and
    // GisServer.map turns them into the attribute map; the point and the other two arguments are
    // the same for every room.
    return new Graphic(new Point(-13042370.2, 3856345.1), null, GisServer.map(keysAndValues), null);
  }

  /**
   * Any of the three arrays may be null, as the tests pass them; result rows are adds at 0,
   * deletes at 1 and updates at 2.
   */
  static FeatureEditResult[][] edit(Graphic[] adds, Graphic[] updates, int[] deletes) throws Exception {
    FeatureEditParams params = new FeatureEditParams();
    params.adds = adds;
    params.updates = updates;
    params.deletes = deletes;
    params.setSpatialReference(SpatialReference.create(102100));
    return new ApplyEditsTask(params, rooms, null).applyEdits();
  }

  /**
   * With no ids the parameters name only the feature, as listing and adding need; deleting passes
   * the attachment ids to remove.
   */
  static AttachmentParams attachments(int objectId, int... ids) {
    AttachmentParams params = new AttachmentParams();
    params.setObjectId(objectId);
    params.setAttachmentIds(ids);
    return params;
  }

  @Test
  public void queryGivesTheRoomsOfAFloor() throws Exception {
    // Both conditions together narrow the layer to two floor-1 rooms whose names start with 10.
    FeatureSet set = query("FLOOR = 1 AND NAME LIKE '10%'");

    assertEquals(102100, set.getSpatialReference().getID());
    assertEquals(7, set.getFields().size());
    Graphic[] found = set.getGraphics();
    assertEquals(2, found.length);
    assertEquals("101", found[0].getAttributeValue("NAME"));
    assertEquals(40, found[1].getAttributeValue("SEATS"));
    // The point comes back in the layer's spatial reference 102100, so x is compared in those
    // units.
    assertEquals(-13042354.2, ((Point) found[1].getGeometry()).getX(), 1e-6);
  }

  @Test
  public void dynamicLayerQueryAppliesTheLayersDefinition() throws Exception {
    // Layer 10 draws from map layer 0 under its own definition expression, which must combine with
    // the query's SEATS >= 60.
    LayerDefinition layer = new LayerDefinition(10, new MapLayerSource(0));
    layer.setDefinitionExpression("BUILDING = 'Building B'");
    QueryTaskParameters params = new QueryTaskParameters().setWhere("SEATS >= 60").setOutFields(new String[] { "NAME" });
    params.setLayer(layer);

    // Because the URL is the map server and a layer is set, the request path ends in
    // dynamicLayer/query.
    Graphic[] found = new QueryTask(params, mapServer, null).execute().getGraphics();

    assertEquals("/MapServer/dynamicLayer/query", GisServer.start().last().path);
    assertEquals(2, found.length);
    assertEquals("Exhibit Hall", found[0].getAttributeValue("NAME"));
    assertEquals("201", found[1].getAttributeValue("NAME"));
  }

  @Test
  public void relatedRecordsGiveEachRoomsSessions() throws Exception {
    QueryParameters params = new QueryParameters();
    params.setObjectIds(new int[] { 1, 2, 4 });
    params.setRelationshipId(0);
    params.setOutFields(new String[] { "TITLE", "DAY" });

    Map<Integer, FeatureSet> related = new RelatedRecordsTask(params, rooms, null).execute();

    // Ids 1, 2 and 4 are asked for but only two keys come back, 1 and 4; room 2 has no entry.
    assertEquals(2, related.size());
    Graphic[] first = related.get(1).getGraphics();
    assertEquals("Indoor Positioning", first[0].getAttributeValue("TITLE"));
    assertEquals(2, first[1].getAttributeValue("DAY"));
    assertEquals("Plenary Session", related.get(4).getGraphics()[0].getAttributeValue("TITLE"));
  }

  @Test
  public void generatedRendererClassifiesTheSeats() throws Exception {
    RampDefinition ramp = new RampDefinition(0xFF00FF00, 0xFFFF0000, RampDefinition.Algorithm.HSV);
    // Three quantile classes over SEATS, coloured along a ramp from 0xFF00FF00 to 0xFFFF0000 by
    // HSV.
    ClassBreaksDefinition def = new ClassBreaksDefinition("SEATS", ClassBreaksDefinition.Method.QUANTILE, 3, ramp);

    ClassBreaksRenderer renderer = (ClassBreaksRenderer) new GenerateRendererTask(new ClassificationQueryParameters(def), rooms, null).fetchRenderer();

    assertEquals("SEATS", renderer.getField());
    assertEquals(40, renderer.getMinValue(), 0);
    assertEquals(3, renderer.getClassBreaks().size());
    // The middle break covers 60 to 250 and the top break ends at 4000, so a 1200-seat room falls
    // in the top class and takes the ramp's end colour. A 45-seat room gets the first break's own
    // symbol instance.
    assertEquals("60 - 250", renderer.getClassBreaks().get(1).getLabel());
    assertEquals(4000, Double.parseDouble(renderer.getClassBreaks().get(2).getValue()), 0);
    SimpleMarkerSymbol big = (SimpleMarkerSymbol) renderer.getSymbol(room("SEATS", 1200));
    assertEquals(0xFFFF0000, big.getColor());
    assertSame(renderer.getClassBreaks().get(0).getSymbol(), renderer.getSymbol(room("SEATS", 45)));
  }

  @Test
  public void attachmentIsAddedListedAndDeleted() throws Exception {
    File file = File.createTempFile("plan", ".png");
    file.deleteOnExit();
    // 1234 zero bytes give a known size that the listing must report back.
    Files.write(file.toPath(), new byte[1234]);
    AttachmentParams add = attachments(2);
    add.setFile(file, "102-plan.png");

    FeatureEditResult added = new AddAttachmentTask(add, rooms, null).addAttachment();
    assertTrue(added.isSuccess());
    AttachmentInfo[] listed = new AttachmentsTask(attachments(2), rooms, null).fetchAttachments();
    assertEquals(1, listed.length);
    // The add result's object id is the new attachment's id, which listing and deleting then use.
    assertEquals(added.getObjectId(), listed[0].getId());
    assertEquals("102-plan.png", listed[0].getName());
    assertEquals(1234, listed[0].getSize());

    FeatureEditResult[] deleted = new DeleteAttachmentsTask(attachments(2, added.getObjectId()), rooms, null).deleteAttachments();
    assertTrue(deleted[0].isSuccess());
    assertEquals(0, new AttachmentsTask(attachments(2), rooms, null).fetchAttachments().length);
    // Feature 1's own attachment is untouched by the add and delete on feature 2.
    assertEquals("101-seating.png", new AttachmentsTask(attachments(1), rooms, null).fetchAttachments()[0].getName());
  }

  @Test
  public void appliedEditsChangeWhatTheLayerAnswers() throws Exception {
    // Adds a room on floor 4, which the later queries find as that floor's only room.
    FeatureEditResult[][] results = edit(new Graphic[] { room("NAME", "402", "FLOOR", 4, "SEATS", 30) }, null, null);
    int id = results[0][0].getObjectId();
    assertTrue(results[0][0].isSuccess());
    assertEquals("402", query("FLOOR = 4").getGraphics()[0].getAttributeValue("NAME"));

    // The update names the new room by OBJECTID and sets SEATS to 35.
    results = edit(null, new Graphic[] { room("OBJECTID", id, "SEATS", 35) }, null);
    assertTrue(results[2][0].isSuccess());
    assertEquals(35, query("FLOOR = 4").getGraphics()[0].getAttributeValue("SEATS"));

    // Deleting the new room leaves floor 4 empty again.
    results = edit(null, null, new int[] { id });
    assertEquals(id, results[1][0].getObjectId());
    assertTrue(results[1][0].isSuccess());
    assertEquals(0, query("FLOOR = 4").getGraphics().length);
  }
}
