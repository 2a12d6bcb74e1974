/* Stand-in for the mapping SDK's geoprocessing result: the task's output parameters. */
package com.esri.core.tasks.ags.geoprocessing;

public class GPResultResource {
  private final GPParameter[] outputParameters;

  GPResultResource(GPParameter[] outputParameters) {
    this.outputParameters = outputParameters;
  }

  public GPParameter[] getOutputParameters() {
    return outputParameters;
  }
}
