/* Stand-in for the mapping SDK's dynamic map service layer: it keeps its URL; it fetches and draws no images. */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISDynamicMapServiceLayer extends Layer {
  public ArcGISDynamicMapServiceLayer(String url) {
    super(url);
  }
}
