/*
 * Loads the comments on one portal item. The constructor builds the item's comments endpoint;
 * fetchComments sends request.toMap() with the credentials, finds the "comments" array among the
 * top-level fields, and turns each element into a PortalItemComment.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalItemComment;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PortalItemCommentsTask extends AbstractTask {
    private static final long   serialVersionUID = 1L;
    
    @Override
    public Object call() throws java.lang.Exception
    {
        return fetchComments();
    }

    public PortalItemCommentsTask(PortalContext context, String portalUrl, String id, UserCredentials creds) {
        this(context, portalUrl, id, creds, null);
    }

	public PortalItemCommentsTask(PortalContext context, String portalUrl, String id, UserCredentials creds,
			TaskListener<List<PortalItemComment>> taskListener) {
		// For portal URL "P" and id "i1" the endpoint is "P/content/items/i1/comments".
		super(context, portalUrl + "/content/items/" + id + "/comments", creds, taskListener);
	}

	public List<PortalItemComment> fetchComments() throws Exception
	{
		JsonParser jp = JsonRequestHandler.execute(url, request.toMap(), getCredentials());

		// The result stays null when the response is not valid. A valid response without a
		// "comments" field gives an empty list.
		List<PortalItemComment> comments = null;
		if (JsonHelper.isValidResponse(jp))
		{
			comments = new ArrayList<PortalItemComment>();
			while (jp.nextToken() != JsonToken.END_OBJECT) 
			{
				String name = jp.getCurrentName();
				jp.nextToken(); // move to value

				if (name.equals("comments")) {
					// Each element is handed to PortalItemComment.fromJson, and the loop needs
					// that call to consume exactly one array element.
					while (jp.nextToken() != JsonToken.END_ARRAY)
						comments.add(PortalItemComment.fromJson(jp));
				} else {
					// Skipping nested content keeps the loop positioned on top-level field names.
					jp.skipChildren();
				}
			}
		}
		return comments;
	}

}
