/* Stand-in for the mapping SDK's geoprocessing feature set: a named set of graphics. */
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPFeatureRecordSetLayer extends GPParameter {
  private final List<Graphic> graphics = new ArrayList<Graphic>();

  public GPFeatureRecordSetLayer(String paramName) {
    super(paramName);
  }

  public List<Graphic> getGraphics() {
    return graphics;
  }

  public void addGraphic(Graphic graphic) {
    graphics.add(graphic);
  }

  /** Point features (a task's input) with their attributes. */
  @Override
  String toJson() throws JSONException {
    JSONArray features = new JSONArray();
    for (Graphic g : graphics) {
      Point p = (Point) g.getGeometry();
      features.put(new JSONObject().put("geometry", new JSONObject().put("x", p.getX()).put("y", p.getY()))
          .put("attributes", new JSONObject(g.getAttributes())));
    }
    return new JSONObject().put("geometryType", "esriGeometryPoint").put("features", features).toString();
  }

  /** Polyline features (a task's output); JSON null attributes become null. */
  static GPFeatureRecordSetLayer fromJson(String paramName, JSONObject value) throws JSONException {
    GPFeatureRecordSetLayer layer = new GPFeatureRecordSetLayer(paramName);
    JSONArray features = value.getJSONArray("features");
    for (int i = 0; i < features.length(); i++) {
      JSONObject feature = features.getJSONObject(i);
      JSONArray paths = feature.getJSONObject("geometry").getJSONArray("paths");
      Polyline line = new Polyline();
      for (int j = 0; j < paths.length(); j++) {
        JSONArray path = paths.getJSONArray(j);
        for (int k = 0; k < path.length(); k++) {
          JSONArray xy = path.getJSONArray(k);
          if (k == 0)
            line.startPath(xy.getDouble(0), xy.getDouble(1));
          else
            line.lineTo(xy.getDouble(0), xy.getDouble(1));
        }
      }
      JSONObject json = feature.getJSONObject("attributes");
      Map<String, Object> attributes = new HashMap<String, Object>();
      for (Iterator<String> keys = json.keys(); keys.hasNext();) {
        String key = keys.next();
        attributes.put(key, json.isNull(key) ? null : json.get(key));
      }
      layer.addGraphic(new Graphic(line, null, attributes, null));
    }
    return layer;
  }
}
