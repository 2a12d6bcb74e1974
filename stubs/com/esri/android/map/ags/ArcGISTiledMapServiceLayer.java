/* Stand-in for the mapping SDK's cached (tiled) map service layer: it keeps its URL; it fetches and draws no tiles. */
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISTiledMapServiceLayer extends Layer {
  public ArcGISTiledMapServiceLayer(String url) {
    super(url);
  }
}
