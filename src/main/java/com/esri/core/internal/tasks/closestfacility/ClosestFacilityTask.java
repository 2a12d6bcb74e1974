package com.esri.core.internal.tasks.closestfacility;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.na.ClosestFacilityResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

/**
 * Task that fetches the default parameters of a closest facility service and
 * executes the closest facility operation.
 * 
 */
public class ClosestFacilityTask extends AbstractTask {

  private static final long serialVersionUID = 1L;

  /**
   * Creates a closest facility task with input parameters, service URL and user
   * credentials.
   * 
   * @param parameters
   *          -- parameters of the task.
   * @param url
   *          -- URL of the closest facility service.
   * @param credentials
   *          -- user credentials.
   */
  public ClosestFacilityTask(ClosestFacilityParameters parameters, String url, UserCredentials credentials) {
    super(parameters, url, credentials);
  }

  /**
   * Creates a closest facility task with input parameters, service URL, user
   * credentials and listener for success or error.
   * 
   * @param parameters
   *          -- parameters for the closest facility operation.
   * @param url
   *          -- URL of the closest facility service.
   * @param credentials
   *          -- user credentials.
   * @param listener
   *          -- callback for success or error.
   */
  public ClosestFacilityTask(ClosestFacilityParameters parameters, String url, UserCredentials credentials,
      TaskListener<ClosestFacilityResult> listener) {
    super(parameters, url, credentials, listener);
  }

  /**
   * Connects to and retrieves the default parameters from the closest facility
   * service.
   * 
   * @return the default closest facility parameters.
   */
  public ClosestFacilityParameters fetchDefaultParameters() throws Exception {
    // The defaults come from the service URL itself, queried with only f=json.
    Map<String, String> map = new HashMap<String, String>();
    map.put("f", "json");

    JsonParser parser = null;
    try {
      parser = JsonRequestHandler.sendRequest(url, map, getCredentials());
      return ClosestFacilityParameters.fromJson(parser);
    } finally {
      // The parser is closed even when parsing throws. It is null only when the request itself
      // failed.
      if (parser != null) {
        parser.close();
      }
    }
  }

  /**
   * Executes a closest facility operation.
   * 
   * @return result of the closest facility operation.
   */
  public ClosestFacilityResult solveClosestFacility() throws Exception {
    JsonParser parser = null;
    try {
      // Unlike the defaults fetch, this uses sendRequestWithOption, with the operation path
      // appended to the service URL.
      parser = JsonRequestHandler.sendRequestWithOption(url + "/solveClosestFacility", request.generateRequestParams(),
          getCredentials(), true);
      return ClosestFacilityResult.fromJson(parser);
    } finally {
      if (parser != null) {
        parser.close();
      }
    }
  }

  @Override
  public Object execute() throws Exception {
    // execute() runs the solve, not the defaults fetch.
    return solveClosestFacility();
  }
}
