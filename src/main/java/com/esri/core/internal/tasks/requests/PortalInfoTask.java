/*
 * Requests a portal's self description and parses it into a PortalInfo bound to the context's
 * portal. The constructor picks the endpoint once from the portal's isPreVersion162 flag;
 * fetchPortalInfo sends request.toMap() with the credentials and hands the parser to
 * PortalInfo.fromJson.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalInfo;

import org.codehaus.jackson.JsonParser;

public class PortalInfoTask extends AbstractTask 
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public Object call() throws java.lang.Exception
	{
		return fetchPortalInfo();
	}
	
	/**
	 * For portal URL "P", true gives "P/accounts/self" and false gives "P/portals/self".
	 */
	private static final String buildUrl(String portalUrl, boolean isPreVersion162)
	{
		return portalUrl + (isPreVersion162 ? "/accounts/self" : "/portals/self");
	}
	
	public PortalInfoTask(PortalContext context, String portalUrl, UserCredentials creds)
	{
		this(context, portalUrl, creds, null);
	}
	
	public PortalInfoTask(PortalContext context, String portalUrl, UserCredentials creds, TaskListener<PortalInfo> taskListener)
	{
		// The context and its portal are dereferenced before super runs, so neither may be null.
		super(context, buildUrl(portalUrl, context.portal.isPreVersion162()), creds, taskListener);
	}
	
	public PortalInfo fetchPortalInfo() throws Exception
	{
		JsonParser jp = JsonRequestHandler.execute(url, request.toMap(), getCredentials());
		// The cast requires the context passed at construction to be a PortalContext.
		return PortalInfo.fromJson(jp, ((PortalContext)getContext()).portal);
	}
}
