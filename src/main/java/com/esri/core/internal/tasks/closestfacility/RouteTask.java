/*
 * Runs a route solve against a service URL. The constructors hand the RouteParameters, URL and
 * credentials to AbstractTask. solve posts the generated parameters to the URL's solve endpoint
 * and parses a RoutingResult, and getDefaultParameters reads the service's own JSON into a
 * RouteParameters.
 */
package com.esri.core.internal.tasks.closestfacility;

import com.esri.core.internal.io.handler.RequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.na.RoutingResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class RouteTask extends AbstractTask {

  private static final long serialVersionUID = 1L;
  
  public RouteTask(RouteParameters routeParameters, String url, UserCredentials userCredentials) {
    super(routeParameters, url, userCredentials);
  }
  
  public RouteTask(RouteParameters routeParameters, String url, UserCredentials userCredentials, TaskListener<RoutingResult> tl) {
    super(routeParameters, url, userCredentials, tl);
  }
  
  public RouteParameters getDefaultParameters() throws Exception {
    Map<String, String> map = new HashMap<String, String>();
    map.put("f", "json");

    JsonParser parser = null;
    try {
      // Only f=json is sent. A response that does not start with an object makes fromJson return
      // null.
      parser = RequestHandler.requestJson(serviceUrl, map, getCredentials());

      return RouteParameters.fromJson(parser);
    } finally {
      if (parser != null)
        parser.close();
    }
  }
  
  public RoutingResult solve() throws Exception {
    JsonParser parser = null;
    try {
      // generateRequestParams runs before the post, so invalid stops raise
      // IllegalArgumentException without contacting the service. The finally block closes the
      // parser even when parsing throws.
      parser = RequestHandler.postForJson(serviceUrl + "/solve", taskParameters.generateRequestParams(), getCredentials(), true);
      return RoutingResult.fromJson(parser);
    } finally {
      if (parser != null)
        parser.close();
    }
  }

  @Override
  public Object call() throws Exception {
    // Delegates to solve, so running the task through call returns the RoutingResult.
    return solve();
  }
}
