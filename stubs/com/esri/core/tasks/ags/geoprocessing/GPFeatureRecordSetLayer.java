/* Stand-in for the mapping SDK's geoprocessing feature record set: a named set of graphics. */
package com.esri.core.tasks.ags.geoprocessing;

import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

public class GPFeatureRecordSetLayer {
  private final String paramName;
  private final List<Graphic> graphics = new ArrayList<Graphic>();

  public GPFeatureRecordSetLayer(String paramName) {
    this.paramName = paramName;
  }

  public String getParamName() {
    return paramName;
  }

  public List<Graphic> getGraphics() {
    return graphics;
  }

  public void addGraphic(Graphic graphic) {
    graphics.add(graphic);
  }
}
