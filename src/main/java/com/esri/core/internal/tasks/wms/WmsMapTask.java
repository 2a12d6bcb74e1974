/*
 * Downloads a WMS map image as bytes. A validated request supplies the query parameters, any
 * parameters already in the URL's query string are added to them, and StreamResponseHandler.fetch
 * sends the request to the URL with that query string removed.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.io.handler.StreamResponseHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.util.HashMap;
import java.util.Map;

/**
 * This task handles the DOWNLOADING of the map images by making request to the server which is a subclass of
 * AbstractTask.
 * 
 */
public class WmsMapTask extends AbstractTask<byte[]> {

	private static final long serialVersionUID = 1L;

	private String baseUrl = null;
	private Map<String, String> urlParameters = null;
	
	@Override
	public Object call() throws Exception {
		return fetchMap();
	}

	public WmsMapTask(WmsGetMapRequest params, String url, UserCredentials uc, TaskListener<byte[]> callback) {
		super(params, url, uc, callback);
		if (params == null) {
			throw new EsriServiceException("The WMS get map task requires input parameters");
		}
		if (!params.isValid()) {
			throw new EsriServiceException(
					"At least one parameter is missing or incorrect. The parameter might be version number, layer names, spatial reference, bounds, width or height. ");
		}
	}

	/**
	 * Only this constructor splits the URL, so the four-argument one sends to the URL exactly as
	 * given.
	 */
	public WmsMapTask(WmsGetMapRequest params, String url, UserCredentials uc) {
		this(params, url, uc, null);
		
		if (this.url.contains("?")) {
			String[] split = this.url.split("\\?");
			this.baseUrl = split[0];
			if (split.length == 2) {
				String[] parameters = split[1].split("&");
				this.urlParameters = new HashMap<String, String>();
				for (int i = 0; i < parameters.length; i++) {
					String parameter = parameters[i];
					// Splitting at the first "=" only maps "a=b=c" to a and "b=c"; a bare key maps
					// to "".
					String[] keyPair = parameter.split("=", 2);
					this.urlParameters.put(keyPair[0], keyPair.length == 2 ? keyPair[1] : "");
				}
			}
		}
	}

	public byte[] fetchMap() throws Exception {

		Map<String, String> params = parameters.getParams();
		if (this.urlParameters != null) {
			// putAll makes a URL parameter override a request parameter with the same key.
			params.putAll(this.urlParameters);
		}
		
		if (this.baseUrl != null) {
			return StreamResponseHandler.fetch(this.baseUrl, params, getCredentials());
		}
		
		return StreamResponseHandler.fetch(url, params, getCredentials());
	}
}
