/*
 * Downloads the raw data of one portal item as a stream. The constructor builds the item's data
 * endpoint, and fetchData sends request.toMap() with the credentials through StreamResponseHandler
 * without parsing the body.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.StreamResponseHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

import java.io.InputStream;

public class PortalItemDataTask extends AbstractTask 
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public Object call() throws java.lang.Exception
	{
		return fetchData();
	}
	
	private static final String buildUrl(String portalUrl, String id)
	{
		// For portal URL "P" and id "i1" the endpoint is "P/content/items/i1/data".
		return portalUrl + "/content/items/" + id + "/data";
	}
	
	public PortalItemDataTask(PortalContext context, String portalUrl, String itemId, UserCredentials creds)
	{
		this(context, portalUrl, itemId, creds, null);
	}
	
	public PortalItemDataTask(PortalContext context, String portalUrl, String itemId, UserCredentials creds, TaskListener<InputStream> taskListener)
	{
		super(context, buildUrl(portalUrl, itemId), creds, taskListener);
	}
	
	public InputStream fetchData() throws Exception
	{
		// The body is returned as an InputStream, so it can hold content of any kind.
		return StreamResponseHandler.execute(url, request.toMap(), getCredentials());
	}
}
