/*
 * Fetches the members of one portal group and splits them into administrator names and ordinary
 * user names. The constructor fixes the endpoint from the portal URL and group id; fetchUsers
 * sends the context's own parameter map with the credentials, walks the top-level JSON fields, and
 * returns both lists in a StringListPair.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GroupUsersTask extends AbstractTask {
    private static final long   serialVersionUID = 1L;
    
    @Override
    public Object call() throws java.lang.Exception
    {
    	return fetchUsers();
    }
    
	public GroupUsersTask(PortalContext context, String portalUrl, String id, UserCredentials creds) {
		this(context, portalUrl, id, creds, null);
	}
	
	public GroupUsersTask(PortalContext context, String portalUrl,	String id, UserCredentials creds,
			TaskListener<StringListPair> taskListener) {
		// For portal URL "P" and id "g1" the endpoint is "P/community/groups/g1/users".
		super(context, portalUrl + "/community/groups/" + id + "/users", creds, taskListener);

	}

	public StringListPair fetchUsers() throws Exception {
		List<String> admins = new ArrayList<String>();
		List<String> users = new ArrayList<String>();
		
		// Unlike the other portal tasks here, the query parameters come from getContext().toMap(),
		// not from request.toMap().
		JsonParser jp = JsonRequestHandler.execute(url, getContext().toMap(), getCredentials());
		
		if (JsonHelper.isValidResponse(jp))
		{
			// Each pass reads a field name and then steps onto its value. The "users" and "admins"
			// arrays are read element by element until END_ARRAY. Any other field has its nested
			// content skipped so the loop stays at the top level.
			while (jp.nextToken() != JsonToken.END_OBJECT) 
			{
				String name = jp.getCurrentName();
				jp.nextToken(); // move to value
				if (name.equals("users"))
				{
					while (jp.nextToken() != JsonToken.END_ARRAY)
						users.add(jp.getText());
				}
				else if (name.equals("admins"))
				{
					while (jp.nextToken() != JsonToken.END_ARRAY)
						admins.add(jp.getText());
				}
				else
					jp.skipChildren();
			}
		}
		
		// Both lists are empty, not null, when the response is not valid.
		return new StringListPair(admins, users);
	}

}
