/* Stand-in for the mapping SDK's geoprocessing client: runs a task's execute through the SDK's request layer. */
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.util.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class Geoprocessor {
  private final String url;

  public Geoprocessor(String url) {
    this.url = url;
  }

  /** Posts the parameters to the task's execute and returns its outputs (feature record sets). */
  public GPResultResource execute(List<GPParameter> parameters) throws Exception {
    Map<String, String> form = new HashMap<String, String>();
    for (GPParameter p : parameters)
      form.put(p.getParamName(), p.toJson());
    JsonParser parser = JsonRequestHandler.sendRequest(url + "/execute", form, null, true);
    List<GPParameter> outputs = new ArrayList<GPParameter>();
    if (JsonHelper.isObjectStart(parser)) {
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String name = parser.getCurrentName();
        if (parser.nextToken() == JsonToken.START_ARRAY && "results".equals(name)) {
          while (parser.nextToken() != JsonToken.END_ARRAY)
            outputs.add(GPFeatureRecordSetLayer.fromJson(parser));
        } else {
          parser.skipChildren();
        }
      }
    }
    return new GPResultResource(outputs.toArray(new GPParameter[0]));
  }
}
