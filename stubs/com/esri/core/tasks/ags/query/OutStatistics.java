/* Stand-in for the mapping SDK's statistic of a query: its type, the field it is computed on and the name of its result. */
package com.esri.core.tasks.ags.query;

import java.io.Serializable;

public class OutStatistics implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String statisticType;
  private final String onStatisticField;
  private final String outStatisticFieldName;

  /** A REST statistic type (count, sum, min, max, avg, stddev, var), a field, and an output name or null. */
  public OutStatistics(String statisticType, String onStatisticField, String outStatisticFieldName) {
    this.statisticType = statisticType;
    this.onStatisticField = onStatisticField;
    this.outStatisticFieldName = outStatisticFieldName;
  }

  public boolean isEmpty() {
    return statisticType == null || onStatisticField == null;
  }

  /** {"statisticType":..,"onStatisticField":..[,"outStatisticFieldName":..]} */
  public String toJson() {
    return "{\"statisticType\":\"" + statisticType + "\",\"onStatisticField\":\"" + onStatisticField + "\""
        + (outStatisticFieldName == null ? "" : ",\"outStatisticFieldName\":\"" + outStatisticFieldName + "\"") + "}";
  }
}
