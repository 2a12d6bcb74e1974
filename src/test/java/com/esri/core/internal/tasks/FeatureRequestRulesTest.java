/*
 * Checks the request each feature task sends to the local GisServer, and what comes back when
 * nothing matches or an id is unknown. Class setup runs FeatureTasksTest's setup to get the rooms
 * layer URL and keeps the server from GisServer.start(). After each call the tests read that
 * server's last() record of path, method and parameters. The helpers query, edit, room and
 * attachments come from FeatureTasksTest, so both classes work against the same layer URL. The
 * expected outcomes are an empty array for a where that matches nothing, null from related
 * records, EsriServiceException for an unknown field or for the attachments of an unknown feature,
 * and unsuccessful results for edits of missing ids.
 */
package com.esri.core.internal.tasks;

import static com.esri.core.internal.tasks.FeatureTasksTest.attachments;
import static com.esri.core.internal.tasks.FeatureTasksTest.edit;
import static com.esri.core.internal.tasks.FeatureTasksTest.query;
import static com.esri.core.internal.tasks.FeatureTasksTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.internal.tasks.query.QueryTask;
import com.esri.core.internal.tasks.query.QueryTaskParameters;
import com.esri.core.internal.tasks.query.RelatedRecordsTask;
import com.esri.core.internal.tasks.renderer.ClassificationQueryParameters;
import com.esri.core.internal.tasks.renderer.GenerateRendererTask;
import com.esri.core.internal.tasks.requests.AddAttachmentTask;
import com.esri.core.internal.tasks.requests.AttachmentParams;
import com.esri.core.internal.tasks.requests.AttachmentsTask;
import com.esri.core.internal.tasks.requests.DeleteAttachmentsTask;
import com.esri.core.internal.value.RampDefinition;
import com.esri.core.internal.value.UniqueValueDefinition;
import com.esri.core.io.EsriServiceException;
import com.esri.core.map.FeatureEditResult;
import com.esri.core.map.Graphic;
import com.esri.core.renderer.UniqueValueRenderer;
import com.esri.core.tasks.ags.query.OrderByFields;

import gisserver.GisServer;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** What the feature tasks send, and what comes back for nothing found and for unknown ids, as the GIS server stand-in answers. */
public class FeatureRequestRulesTest {
  static GisServer server;
  static String rooms;

  @BeforeClass
  public static void startServer() throws Exception {
    // This must run first, so that FeatureTasksTest.rooms is set before it is copied below.
    FeatureTasksTest.startServer();
    server = GisServer.start();
    rooms = FeatureTasksTest.rooms;
  }

  @Test
  public void querySendsItsParametersAndTheAnswerFollowsThem() throws Exception {
    // The where, out fields and geometry flag are set through chained calls; object ids, the
    // envelope, its spatial reference and the ordering are set one by one below.
    QueryTaskParameters params = new QueryTaskParameters().setWhere("SEATS > 50").setOutFields(new String[] { "NAME", "SEATS" }).setReturnGeometry(false);
    params.setObjectIds(new int[] { 1, 2, 3, 4, 5 });
    params.setGeometry(new Envelope(-13042400, 3856320, -13042320, 3856380));
    params.setInSpatialReference(SpatialReference.create(102100));
    params.setOrderByFields(Collections.singletonMap("SEATS", OrderByFields.DESC));

    Graphic[] found = new QueryTask(params, rooms, null).execute().getGraphics();

    // The test expects last() to be the query just executed.
    Map<String, String> sent = server.last().params;
    assertEquals("/FeatureServer/0/query", server.last().path);
    assertEquals("json", sent.get("f"));
    assertEquals("SEATS > 50", sent.get("where"));
    assertEquals("NAME,SEATS", sent.get("outFields"));
    assertEquals("1,2,3,4,5", sent.get("objectIds"));
    // Only the start of the geometry is checked, which is an envelope serialised as JSON beginning
    // with xmin.
    assertTrue(sent.get("geometry").startsWith("{\"xmin\":"));
    assertEquals("esriGeometryEnvelope", sent.get("geometryType"));
    assertEquals("esriSpatialRelIntersects", sent.get("spatialRel"));
    assertEquals("102100", sent.get("inSR"));
    assertEquals("false", sent.get("returnGeometry"));
    assertEquals("false", sent.get("returnIdsOnly"));
    assertEquals("SEATS desc", sent.get("orderByFields"));
    // No text was set, so no text parameter is sent at all.
    assertFalse(sent.containsKey("text"));
    // Three of the five ids are expected back, ordered by SEATS descending so Ballroom 20 comes
    // first; returnGeometry false leaves their geometry null.
    assertEquals(3, found.length);
    assertEquals("Ballroom 20", found[0].getAttributeValue("NAME"));
    assertEquals("201", found[2].getAttributeValue("NAME"));
    assertNull(found[0].getGeometry());
  }

  @Test
  public void whereThatMatchesNothingGivesNoFeaturesAndABadWhereAnError() throws Exception {
    // A valid where with no match gives an empty array, not null and not an error.
    assertEquals(0, query("SEATS > 10000").getGraphics().length);
    QueryParameters related = new QueryParameters();
    related.setObjectIds(new int[] { 1, 2 });
    related.setRelationshipId(0);
    related.setDefinitionExpression("DAY = 3");
    // Related records with no match give null rather than an empty map, and the definition
    // expression is still sent as definitionExpression.
    assertNull(new RelatedRecordsTask(related, rooms, null).execute());
    assertEquals("DAY = 3", server.last().params.get("definitionExpression"));
    try {
      // ROOMS is not a field of the layer, so the server's error comes back as an
      // EsriServiceException whose message names an invalid field.
      query("ROOMS = 1");
      fail();
    } catch (EsriServiceException expected) {
      assertTrue(expected.getMessage().contains("Invalid field"));
    }
  }

  @Test
  public void relatedRecordsAskForIdsOrACountOnly() throws Exception {
    QueryParameters related = new QueryParameters();
    related.setObjectIds(new int[] { 1 });
    related.setRelationshipId(0);
    related.setReturnIdsOnly(true);
    related.setReturnCountOnly(true);
    // Both flags are set together; only how each is sent, as the string true, is checked, not the
    // answer.
    new RelatedRecordsTask(related, rooms, null).execute();
    assertEquals("true", server.last().params.get("returnIdsOnly"));
    assertEquals("true", server.last().params.get("returnCountOnly"));
  }

  @Test
  public void uniqueValueRendererCoversTheFloorsTheWhereSelects() throws Exception {
    // 0xFF0000FF is an ARGB colour int; the expected JSON below shows it sent as fromColor
    // [0,0,255,255], that is red, green, blue, then alpha.
    RampDefinition ramp = new RampDefinition(0xFF0000FF, 0xFFFF0000, RampDefinition.Algorithm.CIELab);
    ClassificationQueryParameters params = new ClassificationQueryParameters(new UniqueValueDefinition(new String[] { "FLOOR" }, ramp));
    params.setWhere("BUILDING = 'Building A'");

    UniqueValueRenderer renderer = (UniqueValueRenderer) new GenerateRendererTask(params, rooms, null).fetchRenderer();

    assertTrue(server.last().params.get("classificationDef").startsWith(
        "{\"type\":\"uniqueValueDef\",\"uniqueValueFields\":[\"FLOOR\"],\"fieldDelimiter\":\",\",\"colorRamp\":{\"type\":\"algorithmic\",\"fromColor\":[0,0,255,255]"));
    // Limited to Building A, three floor values remain and the third is "3". A floor-2 room gets
    // the second value's symbol, and floor 4, outside the set, gets no symbol.
    assertEquals(3, renderer.getUniqueValues().size());
    assertEquals("3", renderer.getUniqueValues().get(2).getValue());
    assertEquals(renderer.getUniqueValues().get(1).getSymbol(), renderer.getSymbol(room("FLOOR", 2)));
    assertNull(renderer.getSymbol(room("FLOOR", 4)));
  }

  @Test
  public void editsOfUnknownIdsFail() throws Exception {
    // This sends no adds, an update of id 98, and deletes of 99 and -1; result rows are adds at 0,
    // deletes at 1 and updates at 2.
    FeatureEditResult[][] results = edit(new Graphic[0], new Graphic[] { room("OBJECTID", 98, "SEATS", 1) }, new int[] { 99, -1 });
    assertEquals("POST", server.last().method);
    // Only 99 reaches the deletes parameter; -1 is left out of the request.
    assertEquals("99", server.last().params.get("deletes"));
    assertEquals(0, results[0].length);
    assertEquals(98, results[2][0].getObjectId());
    assertFalse(results[2][0].isSuccess());
    assertEquals("Object is missing.", results[2][0].getErrorDescription());
    // The delete of unknown id 99 is reported as unsuccessful as well.
    assertFalse(results[1][0].isSuccess());

    // The temporary file stays empty; the add is expected to fail because feature 99 does not
    // exist.
    File file = File.createTempFile("plan", ".png");
    file.deleteOnExit();
    AttachmentParams add = attachments(99);
    add.setFile(file, "plan.png");
    assertFalse(new AddAttachmentTask(add, rooms, null).addAttachment().isSuccess());
    // Deleting attachment 77 of feature 1 fails, while feature 1 still lists its single
    // attachment.
    assertFalse(new DeleteAttachmentsTask(attachments(1, 77), rooms, null).deleteAttachments()[0].isSuccess());
    assertEquals(1, new AttachmentsTask(attachments(1), rooms, null).fetchAttachments().length);
    try {
      // Listing the attachments of unknown feature 99 raises an exception rather than returning an
      // empty array.
      new AttachmentsTask(attachments(99), rooms, null).fetchAttachments();
      fail();
    } catch (EsriServiceException expected) {
    }
  }
}
