/*
 * Reads the "currentVersion" value from a portal's root response. The given portal URL is used
 * unchanged as the endpoint; fetchVersion sends request.toMap() with the credentials and scans the
 * top-level fields until it finds the version.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PortalVersionTask extends AbstractTask {
	private static final long   serialVersionUID = 1L;
	
	@Override
	public Object call() throws java.lang.Exception
	{
		return fetchVersion();
	}

	public PortalVersionTask(PortalContext context, String portalUrl, UserCredentials creds) {
	    // The portal URL is used unchanged as the endpoint, with no path appended.
	    super(context, portalUrl, creds);
	}

	public PortalVersionTask(PortalContext context, String portalUrl, UserCredentials creds, TaskListener<String> taskListener) {
	    super(context, portalUrl, creds, taskListener);
	}
	
	public String fetchVersion() throws Exception
	{
		JsonParser jp = JsonRequestHandler.execute(url, request.toMap(), getCredentials());
		String currentVersion = null;
		
		if (JsonHelper.isValidResponse(jp))
		{

			// Returns null when the response is not valid or has no "currentVersion" field.
			while (jp.nextToken() != JsonToken.END_OBJECT)
			{
				String name = jp.getCurrentName();
				jp.nextToken(); // move to value
				if (name.equals("currentVersion")) {
					// getText returns the token as text, so a numeric value such as 2.1 comes back
					// as "2.1".
					currentVersion = jp.getText();
					break; // got the version, can stop parsing
				} 
			}
		}

		return currentVersion;
	}
}
