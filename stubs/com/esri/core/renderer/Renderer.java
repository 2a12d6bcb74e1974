/* Stand-in for the mapping SDK's renderer: picks the symbol that draws a feature; read from a service's renderer JSON. */
package com.esri.core.renderer;

import com.esri.core.internal.util.JsonHelper;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.Symbol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class Renderer<T> {

  /** One class of a renderer: its value (a class's maximum, or a unique value), label and symbol. */
  public static class Info {
    private final String value;
    private final String label;
    private final Symbol symbol;

    Info(String value, String label, Symbol symbol) {
      this.value = value;
      this.label = label;
      this.symbol = symbol;
    }

    public String getValue() {
      return value;
    }

    public String getLabel() {
      return label;
    }

    public Symbol getSymbol() {
      return symbol;
    }
  }

  /** The symbol that draws the feature, or null when none of the renderer's classes holds it. */
  public abstract Symbol getSymbol(T feature);

  /**
   * Reads a "classBreaks" or "uniqueValue" renderer from its START_OBJECT (or a fresh parser) to
   * its END_OBJECT; null for another type.
   */
  public static Renderer<Graphic> fromJson(JsonParser p) throws IOException {
    if (!JsonHelper.isObjectStart(p))
      return null;
    String type = null, delimiter = ",";
    List<String> fields = new ArrayList<String>();
    double minValue = Double.NaN;
    Symbol defaultSymbol = null;
    List<Info> infos = new ArrayList<Info>();
    while (p.nextToken() != JsonToken.END_OBJECT) {
      String key = p.getCurrentName();
      JsonToken value = p.nextToken();
      if ("type".equals(key))
        type = p.getText();
      else if (key.matches("field[123]?") && value == JsonToken.VALUE_STRING)
        fields.add(p.getText());
      else if ("fieldDelimiter".equals(key))
        delimiter = p.getText();
      else if ("minValue".equals(key))
        minValue = p.getDoubleValue();
      else if ("defaultSymbol".equals(key))
        defaultSymbol = symbol(p);
      else if (key.endsWith("Infos") && value == JsonToken.START_ARRAY)
        while (p.nextToken() != JsonToken.END_ARRAY)
          infos.add(info(p));
      else
        p.skipChildren();
    }
    // This stub builds only class breaks and unique value renderers; the SDK also reads a simple
    // renderer, which gives null here.
    if ("classBreaks".equals(type))
      return new ClassBreaksRenderer(fields.get(0), minValue, infos);
    if ("uniqueValue".equals(type))
      return new UniqueValueRenderer(fields.toArray(new String[0]), delimiter, infos, defaultSymbol);
    return null;
  }

  /** One class: {"classMaxValue" or "value", "label", "symbol"}. */
  private static Info info(JsonParser p) throws IOException {
    String value = null, label = null;
    Symbol symbol = null;
    while (p.nextToken() != JsonToken.END_OBJECT) {
      String key = p.getCurrentName();
      p.nextToken();
      if ("classMaxValue".equals(key) || "value".equals(key))
        value = p.getText();
      else if ("label".equals(key))
        label = p.getText();
      else if ("symbol".equals(key))
        symbol = symbol(p);
      else
        p.skipChildren();
    }
    return new Info(value, label, symbol);
  }

  /** A simple marker symbol {"type":"esriSMS","style":"esriSMSCircle","color":[r,g,b,a],"size":n}; null for another kind. */
  private static Symbol symbol(JsonParser p) throws IOException {
    if (p.getCurrentToken() != JsonToken.START_OBJECT) {
      p.skipChildren();
      return null;
    }
    String type = null, style = "esriSMSCircle";
    int color = 0;
    double size = 8;
    while (p.nextToken() != JsonToken.END_OBJECT) {
      String key = p.getCurrentName();
      JsonToken value = p.nextToken();
      if ("type".equals(key))
        type = p.getText();
      else if ("style".equals(key))
        style = p.getText();
      else if ("size".equals(key))
        size = p.getDoubleValue();
      else if ("color".equals(key) && value == JsonToken.START_ARRAY) {
        int[] rgba = new int[4];
        for (int i = 0; p.nextToken() != JsonToken.END_ARRAY; i++)
          rgba[i] = p.getIntValue();
        color = rgba[3] << 24 | rgba[0] << 16 | rgba[1] << 8 | rgba[2];
      } else
        p.skipChildren();
    }
    // This stub reads only simple marker symbols; the SDK also builds picture marker, line and
    // fill symbols from their JSON.
    if (!"esriSMS".equals(type))
      return null;
    return new SimpleMarkerSymbol(color, (int) size, SimpleMarkerSymbol.STYLE.valueOf(style.substring(7).toUpperCase()));
  }
}
