/* Stand-in for the mapping SDK's unique value renderer: a symbol for each distinct value of up to three fields. */
package com.esri.core.renderer;

import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import java.util.List;

public class UniqueValueRenderer extends Renderer<Graphic> {
  private final String[] fields;
  private final String delimiter;
  private final List<Info> uniqueValues;
  private final Symbol defaultSymbol;

  /** A class holds the features whose field values, joined by the delimiter, equal its value. */
  public UniqueValueRenderer(String[] fields, String delimiter, List<Info> uniqueValues, Symbol defaultSymbol) {
    this.fields = fields;
    this.delimiter = delimiter;
    this.uniqueValues = uniqueValues;
    this.defaultSymbol = defaultSymbol;
  }

  public List<Info> getUniqueValues() {
    return uniqueValues;
  }

  @Override
  public Symbol getSymbol(Graphic feature) {
    StringBuilder key = new StringBuilder();
    for (int i = 0; i < fields.length; i++)
      key.append(i > 0 ? delimiter : "").append(feature.getAttributeValue(fields[i]));
    for (Info v : uniqueValues)
      if (v.getValue().equals(key.toString()))
        return v.getSymbol();
    return defaultSymbol;
  }
}
