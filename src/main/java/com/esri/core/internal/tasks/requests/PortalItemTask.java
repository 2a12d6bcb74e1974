/*
 * Fetches the description of one portal item and parses it into a PortalItem bound to the
 * context's portal. The constructor builds the item endpoint from the portal URL and id;
 * fetchPortalItem sends request.toMap() with the credentials and passes the parser to
 * PortalItem.fromJson.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalItem;

import org.codehaus.jackson.JsonParser;

public class PortalItemTask extends AbstractTask 
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public Object call() throws java.lang.Exception
	{
		return fetchPortalItem();
	}
	
	private static final String buildUrl(String portalUrl, String id)
	{
		// For portal URL "P" and id "i1" the endpoint is "P/content/items/i1".
		return portalUrl + "/content/items/" + id;
	}
	
	public PortalItemTask(PortalContext context, String portalUrl, String id, UserCredentials creds)
	{
		this(context, portalUrl, id, creds, null);
	}
	
	public PortalItemTask(PortalContext context, String portalUrl, String id, UserCredentials creds, TaskListener<PortalItem> taskListener)
	{
		super(context, buildUrl(portalUrl, id), creds, taskListener);
	}
	
	public PortalItem fetchPortalItem() throws Exception
	{
		JsonParser jp = JsonRequestHandler.execute(url, request.toMap(), getCredentials());
		// The cast requires the context given at construction to be a PortalContext.
		return PortalItem.fromJson(jp, ((PortalContext)getContext()).portal);
	}
}
