package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.geocode.LocatorGeocodeResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Task for a locator's find operation; it returns every match from the "locations" array.
 */
public class LocatorGeocodeTask extends AbstractTask {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a task for the find operation.
	 *
	 * @param request
	 *            - request
	 * @param url
	 *            - service URL
	 * @param credentials
	 *            - user credentials
	 */
	public LocatorGeocodeTask(GeocodeQueryParameters request, String url,
			UserCredentials credentials) {
		this(request, url, credentials, null);
	}

	/**
	 * Creates a task for the find operation.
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
	public LocatorGeocodeTask(GeocodeQueryParameters request, String url,
			UserCredentials credentials,
			TaskListener<List<LocatorGeocodeResult>> listener) {
		super(request, url, credentials, listener);
	}

	/**
	 * Performs locator geocode (single address, multiple address fields, or
	 * point).
	 *
	 * @return results -- the list of geocoded matches
	 * @throws Exception
	 *
	 * @see LocatorGeocodeResult
	 */
	public List<LocatorGeocodeResult> executeFind() throws Exception {
		return locate("/find", "locations");
	}

	/** Sends the request to the operation and reads the results of the array under resultsKey. */
	List<LocatorGeocodeResult> locate(String operation, String resultsKey) throws Exception {

		JsonParser parser = JsonRequestHandler.sendRequest(getUrl()
				+ operation, request.generateRequestParams(), getCredentials());

		// A response that is not a JSON object is rejected, rather than returning an empty list.
		if (!JsonHelper.checkObjectStart(parser)) {
			throw new EsriServiceException("This response cannot be parsed.");
		}

		List<LocatorGeocodeResult> results = new ArrayList<LocatorGeocodeResult>();

		SpatialReference spaRef = null;
		while (parser.nextToken() != JsonToken.END_OBJECT) {
			String name = parser.getCurrentName();
			// Advances from the field name onto its value, so each branch starts on the value
			// token.
			parser.nextToken();
			if (resultsKey.equals(name)) {
				// Each array element is parsed in place, and results keep the response order.
				while (parser.nextToken() != JsonToken.END_ARRAY) {
					LocatorGeocodeResult result = LocatorGeocodeResult
							.fromJson(parser);
					// The spatial reference may come before or after "locations". When it came
					// first, it is applied as each result is read.
					if (spaRef != null) {
						result.setSpatialreference(spaRef);
					}
					results.add(result);
				}
			} else if ("spatialReference".equals(name)) {
				spaRef = SpatialReference.fromJson(parser);
				// When it came after, the results already read are updated here.
				if (!results.isEmpty()) {
					for (LocatorGeocodeResult result : results) {
						result.setSpatialreference(spaRef);
					}
				}
			} else {
				// Unknown fields are skipped whole, including nested objects and arrays.
				parser.skipChildren();
			}
		}

		// The list is empty when the response has no "locations" field.
		return results;
	}

	@Override
	public Object execute() throws Exception {
		return executeFind();
	}

}
