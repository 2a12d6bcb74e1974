package com.esri.core.tasks.ags.na;

import com.esri.core.internal.tasks.closestfacility.RouteParameters;
import com.esri.core.internal.tasks.closestfacility.RouteTask;
import com.esri.core.io.UserCredentials;

/**
 * Describes the Routing Task.
 * To execute the task, pass the input parameters to it and execute.
 * 
 * @see RoutingParameters
 */
public class RoutingTask {

    /**
     * Package-private and assigned only in the constructors.
     */
    String url;
    UserCredentials credentials;

    /**
     * Constructs a RoutingTask to execute against this URL.
     * 
     * @param url
     *            The address of a routing service.
     */
    public RoutingTask(String url) {
        this.url = url;
    }

    /**
     * Constructs a RoutingTask to execute against this URL.
     * 
     * @param url
     *            The address to a routing service.
     * @param credentials
     *            The credentials used for authentication.
     */
    public RoutingTask(String url, UserCredentials credentials) {
        this.url = url;
        // copy credentials
        this.credentials = credentials == null ? null : credentials.getCopy();
    }

    /**
     * Returns default routing parameters with properties populated.
     */
    public RoutingParameters getDefaultParameters() throws Exception {
        // Built with null parameters because it is used only to fetch the service's defaults.
        RouteTask internalTask = new RouteTask(null, url, credentials);
        RoutingParameters nap = new RoutingParameters();
        // Replaces the empty RouteParameters from the constructor with the defaults returned by
        // the server.
        nap._params = internalTask.getDefaultParameters();
        return nap;
    }

    /**
     * Synchronously executes this RoutingTask using the input parameters. Not
     * recommended to execute in the UI thread as it requires access to the
     * server.
     * 
     * @param rp
     *            input parameters for this RoutingTask
     */
    public RoutingResult solve(RoutingParameters rp) throws Exception {
        // rp must not be null.
        RouteParameters internalParams = rp.getInternalParams();
        // A new internal task is created for each call, from the same url and credentials.
        return new RouteTask(internalParams, url, credentials).solve();
    }
}
