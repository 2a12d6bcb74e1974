/* Stand-in for the mapping SDK's directions output type; toString gives the REST name. */
package com.esri.core.tasks.ags.na;

public enum DirectionsOutputType {
  COMPLETE("esriDOTComplete"),
  COMPLETE_NO_EVENTS("esriDOTCompleteNoEvents"),
  INSTRUCTIONS_ONLY("esriDOTInstructionsOnly"),
  STANDARD("esriDOTStandard"),
  SUMMARY_ONLY("esriDOTSummaryOnly");

  private final String name;

  DirectionsOutputType(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return name;
  }
}
