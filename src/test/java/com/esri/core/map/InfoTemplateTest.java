/*
 * Checks that InfoTemplate fills each ${FIELD} placeholder in its title and content from a
 * graphic's attributes. A non-string value such as the integer FLOOR appears as its text, and an
 * absent field becomes an empty string.
 */
package com.esri.core.map;

import static org.junit.Assert.assertEquals;

import com.esri.core.geometry.Point;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** A popup's title and content from a graphic's attributes. */
public class InfoTemplateTest {

  /**
   * Builds a new graphic on each call. "costs $5" shows that a dollar sign inside an attribute
   * value is copied literally and not read as a placeholder.
   */
  static Graphic room() {
    Map<String, Object> attributes = new HashMap<String, Object>();
    attributes.put("NAME", "Room 6F");
    attributes.put("FLOOR", 2);
    attributes.put("NOTE", "costs $5");
    return new Graphic(new Point(1, 2), null, attributes, null);
  }

  @Test
  public void titleAndContentTakeTheAttributes() {
    InfoTemplate template = new InfoTemplate("${NAME}", "${NAME} on floor ${FLOOR} (${NOTE})");

    assertEquals("Room 6F", template.getTitle(room()));
    assertEquals("Room 6F on floor 2 (costs $5)", template.getContent(room()));
  }

  @Test
  public void aMissingFieldBecomesEmpty() {
    InfoTemplate template = new InfoTemplate("${NAME} ${WING}", "Wing ${WING}, ${NAME}");

    // WING is absent, so "${NAME} ${WING}" becomes "Room 6F" followed by the space.
    assertEquals("Room 6F ", template.getTitle(room()));
    assertEquals("Wing , Room 6F", template.getContent(room()));
  }
}
