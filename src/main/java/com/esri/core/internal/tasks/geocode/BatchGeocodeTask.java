package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.geocode.BatchGeocodeResult;

import org.codehaus.jackson.JsonParser;

/**
 * Sends a batch of addresses in one request and parses the reply as a BatchGeocodeResult.
 */
public class BatchGeocodeTask extends AbstractTask {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a task for batch geocode operation.
	 *
	 * @param request
	 *            - request
	 * @param url
	 *            - service URL
	 * @param credentials
	 *            - user credentials
	 */
	public BatchGeocodeTask(BaseRequest request, String url,
			UserCredentials credentials) {
		this(request, url, credentials, null);
	}

	/**
	 * Creates a task for batch geocode operation.
	 *
	 * @param request
	 *            - request
	 * @param url
	 *            - service URL
	 * @param credentials
	 *            - user credentials
	 * @param listener
	 *            - task listener
	 */
	public BatchGeocodeTask(BaseRequest request, String url,
			UserCredentials credentials, TaskListener listener) {
		super(request, url, credentials, listener);
	}

	/**
	 * Performs batch geocode.
	 *
	 * @return result -- batch geocode result
	 * @throws Exception
	 *
	 * @see BatchGeocodeResult
	 */
	public BatchGeocodeResult executeBatchGeocode() throws Exception {
		// The operation name is appended to the locator service URL. The result is parsed directly
		// from the response parser.
		JsonParser parser = JsonRequestHandler.sendRequest(getUrl()
				+ "/geocodeAddresses", request.generateRequestParams(), getCredentials());
		try {
			return BatchGeocodeResult.fromJson(parser);
		} finally {
			parser.close();
		}
	}

	@Override
	public Object execute() throws Exception {
		// execute() delegates here, so listener-driven and direct calls send the same request.
		return executeBatchGeocode();
	}
}
