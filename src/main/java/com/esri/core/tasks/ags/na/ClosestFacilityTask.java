package com.esri.core.tasks.ags.na;

import com.esri.core.io.UserCredentials;

/**
 * Finds network locations (facility) closest to a network location (incident)
 * by providing the best route results to the closest facility.
 * 
 */
public class ClosestFacilityTask {

  /**
   * Constructs a new ClosestFacilityTask.
   * 
   * @param url
   *          The URL for the ClosestFacility task.
   */
  public ClosestFacilityTask(String url) {
    this.url = url;
  }

  /**
   * Constructs a new ClosestFacility task.
   * 
   * @param url
   *          The URL for the ClosestFacility task.
   * @param credentials
   *          The user credentials to use to access the resources.
   */
  public ClosestFacilityTask(String url, UserCredentials credentials) {
    this.url = url;
    // Stores a copy, so later changes to the caller's credentials object do not affect this task.
    this.credentials = credentials == null ? null : credentials.getCopy();
  }

  /**
   * Populates a {@link ClosestFacilityParameters} instance with default values
   * from the service.
   * 
   * @return The default input parameters for the ClosestFacility.
   * @throws Exception
   */
  public ClosestFacilityParameters getDefaultParameters() throws Exception {

    // Defaults are fetched with the task's credentials and no input parameters.
    com.esri.core.internal.tasks.closestfacility.ClosestFacilityTask helper = new com.esri.core.internal.tasks.closestfacility.ClosestFacilityTask(null, this.url, this.credentials);
    com.esri.core.internal.tasks.closestfacility.ClosestFacilityParameters defaultParameters = helper.fetchDefaultParameters();

    ClosestFacilityParameters params = new ClosestFacilityParameters();
    // Replaces the empty request object made by the constructor with the one filled from the
    // service.
    params._params = defaultParameters;

    return params;
  }

  /**
   * Solves the ClosestFacility task with input parameters.
   * 
   * @param cfp
   *          The input parameters for the solve.
   * @return The result of ClosestFacility analysis.
   * 
   * @throws Exception
   */
  public ClosestFacilityResult solve(ClosestFacilityParameters cfp)
      throws Exception {

    // Passes the caller's live request object; the solve uses whatever it holds at the time of the
    // call.
    com.esri.core.internal.tasks.closestfacility.ClosestFacilityParameters params = cfp.getParams();

    // Execute task
    com.esri.core.internal.tasks.closestfacility.ClosestFacilityTask helper = new com.esri.core.internal.tasks.closestfacility.ClosestFacilityTask(params, url, this.credentials);
    return helper.solveClosestFacility();
  }

  String url;
  UserCredentials credentials;
}
