/* Stand-in for the mapping SDK's class breaks renderer: a symbol for each range of a numeric field. */
package com.esri.core.renderer;

import com.esri.core.map.Graphic;
import com.esri.core.symbol.Symbol;

import java.util.List;

public class ClassBreaksRenderer extends Renderer<Graphic> {
  private final String field;
  private final double minValue;
  private final List<Info> classBreaks;

  /** Classes in rising order; each holds the values above the one before (or the minimum) up to its own value. */
  public ClassBreaksRenderer(String field, double minValue, List<Info> classBreaks) {
    this.field = field;
    this.minValue = minValue;
    this.classBreaks = classBreaks;
  }

  public String getField() {
    return field;
  }

  public double getMinValue() {
    return minValue;
  }

  public List<Info> getClassBreaks() {
    return classBreaks;
  }

  @Override
  public Symbol getSymbol(Graphic feature) {
    Object value = feature.getAttributeValue(field);
    if (!(value instanceof Number) || ((Number) value).doubleValue() < minValue)
      return null;
    for (Info b : classBreaks)
      if (((Number) value).doubleValue() <= Double.parseDouble(b.getValue()))
        return b.getSymbol();
    return null;
  }
}
