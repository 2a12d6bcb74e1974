/*
 * Sends service-area requests to a network analysis service and turns the JSON replies into
 * objects. fetchParameters asks the service URL for its description with f=json and reads it into
 * ServiceAreaParameters through fromJson, while solve sends the task's parameter map to the solve
 * endpoint and parses a ServiceAreaResult. call runs solve, and both requests close their parser
 * in a finally block even when parsing throws.
 */
package com.esri.core.internal.tasks.closestfacility;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.na.ServiceAreaResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;

public class ServiceAreaTask extends AbstractTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object call() throws Exception {
		return solve();
	}

	public ServiceAreaTask(ServiceAreaParameters parameters, String url,
			UserCredentials userCredentials) {
		super(parameters, url, userCredentials);
	}

	public ServiceAreaTask(ServiceAreaParameters parameters, String url,
			UserCredentials userCredentials,
			TaskListener<ServiceAreaResult> taskListener) {
		super(parameters, url, userCredentials, taskListener);
	}

	/**
	 * Returns null when the reply does not start with a JSON object, because fromJson only builds
	 * parameters in that case.
	 */
	public ServiceAreaParameters fetchParameters() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("f", "json");
		JsonParser jp = null;
		try {
			jp = JsonRequestHandler.sendRequest(serviceUrl, params,
					getRequest());
			return ServiceAreaParameters
					.fromJson(jp);
		} finally {
			if (jp != null)
				jp.close();
		}
	}

	public ServiceAreaResult solve() throws Exception {
		JsonParser jp = null;
		try {
			// toMap runs before any request, so parameters asking for straight output lines fail
			// here with IllegalArgumentException and nothing is sent.
			jp = JsonRequestHandler.sendRequest(serviceUrl + "/solveServiceArea",
					parameters.toMap(), getRequest(), true);
			return ServiceAreaResult.fromJson(jp);
		} finally {
			if (jp != null)
				jp.close();
		}
	}
	}
