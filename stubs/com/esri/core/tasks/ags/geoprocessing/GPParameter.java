/* Stand-in for the mapping SDK's geoprocessing parameter: a named input or output of a task. */
package com.esri.core.tasks.ags.geoprocessing;

import java.io.IOException;

public abstract class GPParameter {
  private final String paramName;

  protected GPParameter(String paramName) {
    this.paramName = paramName;
  }

  public String getParamName() {
    return paramName;
  }

  /** The value as the REST API sends it (JSON text). */
  abstract String toJson() throws IOException;
}
