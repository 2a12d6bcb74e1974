package com.esri.core.tasks.ags.na;

import com.esri.core.io.UserCredentials;

/**
 * Describes the Service Area task. 
 * To execute the task, pass the input parameters to the ServiceAreaTask and
 * obtain results from the ServiceAreaResult.
 * 
 * @see ServiceAreaParameters
 * @see ServiceAreaResult
 */
public class ServiceAreaTask {

    /**
     * Package-private and assigned only in the constructors.
     */
    String url;

    UserCredentials credentials;

    /**
     * Constructs a ServiceAreaTask to execute against this URL.
     * 
     * @param url
     *            The URL of a service area task.
     */
    public ServiceAreaTask(String url) {
        this.url = url;
    }

    /**
     * Constructs a ServiceAreaTask to execute against this URL.
     * 
     * @param url
     *            The URL of a service area task.
     * @param credentials
     *            The credentials used for authentication.
     */
    public ServiceAreaTask(String url, UserCredentials credentials) {
        // The credentials are copied on the next line, so later changes to the caller's object do
        // not affect this task.
        this.url = url;
        // copy credentials
        this.credentials = credentials == null ? null : credentials.getCopy();
    }

    /**
     * Fetches the default parameters for the service area task. It returns a
     * ServiceAreaParameter object defined by the parameters set on the server.
     */
    public ServiceAreaParameters getDefaultParameters() throws Exception {
        // Built with null parameters because it is used only to fetch the service's defaults.
        com.esri.core.internal.tasks.closestfacility.ServiceAreaTask internalTask = new com.esri.core.internal.tasks.closestfacility.ServiceAreaTask(
                null, url, credentials);
        ServiceAreaParameters sap = new ServiceAreaParameters();
        // Replaces the empty parameters from the constructor with the defaults returned by the
        // server.
        sap._params = internalTask.fetchParameters();
        return sap;
    }

    /**
     * Synchronously executes this ServiceAreaTask using the input parameters. Should not be executed in the UI
     * thread as it has to access the server.
     * 
     * @param sap
     *            service area parameters
     */
    public ServiceAreaResult solve(ServiceAreaParameters sap) throws Exception {
        // sap must not be null. A new internal task is created for each call, from the same url
        // and credentials.
        com.esri.core.internal.tasks.closestfacility.ServiceAreaParameters internalParams = sap.getInternalParams();
        return new com.esri.core.internal.tasks.closestfacility.ServiceAreaTask(internalParams, url, credentials)
                .solve();
    }
}
