/*
 * Lists the items related to one portal item. The constructor builds the item's relatedItems
 * endpoint; fetchRelatedItems sends request.toMap() with the credentials and turns each element of
 * the "relatedItems" array into a PortalItem bound to the context's portal.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalItem;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RelatedItemsTask extends AbstractTask 
{
	private static final long serialVersionUID = 1L;
	
	@Override
	public Object call() throws java.lang.Exception
	{
		return fetchRelatedItems();
	}
	
	public RelatedItemsTask(PortalContext context, String portalUrl, String id, UserCredentials creds) {
		this(context, portalUrl, id, creds, null);
	}

	public RelatedItemsTask(PortalContext context, String portalUrl, String id, UserCredentials creds,
			TaskListener<List<PortalItem>> taskListener) {
		// For portal URL "P" and id "i1" the endpoint is "P/content/items/i1/relatedItems".
		super(context, portalUrl + "/content/items/" + id + "/relatedItems", creds, taskListener);
	}
	
	public List<PortalItem> fetchRelatedItems() throws Exception
	{
		List<PortalItem> relatedItems = new ArrayList<PortalItem>();

		// The portal is read once here so every parsed item shares it; the cast requires a
		// PortalContext.
		Portal portal = ((PortalContext)getContext()).portal;
		JsonParser jp = JsonRequestHandler.execute(url, request.toMap(), getCredentials());
		
		if (JsonHelper.isValidResponse(jp))
		{
			while (jp.nextToken() != JsonToken.END_OBJECT) 
			{
				String name = jp.getCurrentName();
				jp.nextToken(); // move to value
				if (name.equals("total")) {
					// The "total" count is not used, because the list size already gives the
					// number of items.
					jp.skipChildren();
				} else if (name.equals("relatedItems")) {
					// Each element goes to PortalItem.fromJson, and the loop needs that call to
					// consume exactly one array element.
					while (jp.nextToken() != JsonToken.END_ARRAY)
						relatedItems.add(PortalItem.fromJson(jp, portal));
				}
			}
		}
		
		// The list is empty, not null, when the response is not valid or has no items.
		return relatedItems;
	}
}
