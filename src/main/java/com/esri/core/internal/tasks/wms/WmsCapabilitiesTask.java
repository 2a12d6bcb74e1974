package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.io.handler.InputStreamHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The task is used as a request to server and parse the response.
 * 
 */
public class WmsCapabilitiesTask extends AbstractTask {

	private static final long serialVersionUID = 1L;

	private String baseUrl = null;
	private Map<String, String> urlParameters = null;
	
	@Override
	public Object call() throws Exception {
		return fetchCapabilities();
	}

	/**
	 * 
	 * @param params
	 *            - The WMS get capabilities parameters. In case of invalid parameters, the exception is thrown.
	 * @param url
	 *            - WMS server url.
	 * @param uc
	 *            - User credentials for the task.
	 * @param callback
	 *            - The listener to server response or error.
	 */
	public WmsCapabilitiesTask(WmsCapabilitiesParams params, String url, UserCredentials uc,
			TaskListener<WmsService> callback) {
		super(params, url, uc, callback);
		
		if (this.url.contains("?")) {
			String[] split = this.url.split("\\?");
			this.baseUrl = split[0];
			if (split.length == 2) {
				String[] parameters = split[1].split("&");
				this.urlParameters = new HashMap<String, String>();
				for (int i = 0; i < parameters.length; i++) {
					String parameter = parameters[i];
					String[] keyPair = parameter.split("=", 2);
					// Split at the first "=" only, so "a=b=c" maps a to "b=c"; a key without a
					// value maps to "".
					this.urlParameters.put(keyPair[0], keyPair.length == 2 ? keyPair[1] : "");
				}
			}
		}

		
		// The URL is split before params are checked, so the split runs even for a task that then
		// throws.
		if (params == null) {
			throw new EsriServiceException("The WMS get capabilities task requires input parameters");
		}

		if (!params.isValid()) {
			throw new EsriServiceException(
					"At least one parameter is missing or incorrect. The parameter might be version number, layer names, spatial reference, bounds, width or height. ");
		}
	}

	/**
	 * 
	 * @param params
	 *            - The WMS get capabilities parameters. In case of invalid parameters, the exception is thrown.
	 * @param url
	 *            - WMS server url.
	 * @param uc
	 *            - User credentials for the task.
	 */
	public WmsCapabilitiesTask(WmsCapabilitiesParams params, String url, UserCredentials uc) {
		this(params, url, uc, null);
	}

	public WmsService fetchCapabilities() throws Exception {

		Map<String, String> params = parameters.getParams();
		
		if (this.urlParameters != null) {
			// Query pairs from the URL are put last and replace request parameters with the same
			// key.
			params.putAll(this.urlParameters);
		}
		
		InputStream resultStream = null;
		if (this.baseUrl != null) {
			resultStream = InputStreamHandler.openStream(this.baseUrl, params, getCredentials());
		} else {
			resultStream = InputStreamHandler.openStream(url, params, getCredentials());
		}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers tell elements and xlink attributes by their namespace.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();

		XMLReader xml = parser.getXMLReader();
		disableExternalEntities(xml);
		CapabilitiesHandler handler = new CapabilitiesHandler();
		xml.setContentHandler(handler);

		InputSource src = new InputSource();
		// The response is always decoded as UTF-8, whatever encoding the XML declares.
		src.setCharacterStream(new InputStreamReader(resultStream, "UTF-8"));
		try {
			xml.parse(src);
		} finally {
			resultStream.close();
		}
		return handler.getService();
	}

	// Keeps the parser from loading external entities and DTDs where the parser supports these features.
	private static void disableExternalEntities(XMLReader reader) {
		String[] features = { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		// Each feature is tried on its own, so one the parser rejects does not stop the rest.
		for (String feature : features) {
			try {
				reader.setFeature(feature, false);
			} catch (SAXException ex) {
				// the parser does not know this feature
			}
		}
	}
}
