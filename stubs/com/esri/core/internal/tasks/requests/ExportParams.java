/* Stand-in for the mapping SDK's export request parameters base: spatial references go out as their JSON. */
package com.esri.core.internal.tasks.requests;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonHelper;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

public abstract class ExportParams extends TaskParameters {
  private static final long serialVersionUID = 1L;

  /** The services asked take a spatial reference as JSON. */
  public boolean isJsonSpatialReferenceSupported() {
    return true;
  }

  public boolean isJsonSpatialReferenceEnabled() {
    return true;
  }

  /** {"wkid":n}, or {"wkt":".."} for a reference given by its text; null for none. */
  public String spatialReferenceToJson(SpatialReference sr) {
    if (sr == null)
      return null;
    try {
      StringWriter writer = new StringWriter();
      JsonGenerator g = JsonHelper.createGenerator(writer);
      g.writeStartObject();
      if (sr.getText() != null)
        g.writeStringField("wkt", sr.getText());
      else
        g.writeNumberField("wkid", sr.getID());
      g.writeEndObject();
      g.close();
      return writer.toString();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
