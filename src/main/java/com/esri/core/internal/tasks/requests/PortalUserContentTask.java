/*
 * Lists one user's portal items and folders, either at the user's root or inside a given folder.
 * The constructor builds the content URL from the portal URL, user name and optional folder ID.
 * fetchUserContent GETs that URL with the PortalContext's request map and collects the items and
 * folders arrays from the response.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.BaseTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalFolder;
import com.esri.core.portal.PortalItem;
import com.esri.core.portal.PortalUserContent;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PortalUserContentTask extends
        BaseTask<PortalUserContent> {

    private static final long serialVersionUID = 1L;

    @Override
    public PortalUserContent execute() throws Exception {
        return fetchUserContent();
    }

    public PortalUserContentTask(PortalContext portalContext, String portalUrl,
            String username, String folderId, UserCredentials additionalCredentials) {
        this(portalContext, portalUrl, username, folderId, additionalCredentials, null);
    }

    public PortalUserContentTask(PortalContext portalContext, String portalUrl,
            String username, String folderId, UserCredentials additionalCredentials,
            TaskListener<PortalUserContent> listener) {
        super(portalContext, buildUserContentUrl(portalUrl, username, folderId), additionalCredentials,
                listener);
    }

    /**
     * For example, user u with folder f gives portalUrl/content/users/u/f; a null or
     * whitespace-only folder ID leaves the folder segment out, addressing the user's root content.
     */
    private static final String buildUserContentUrl(String portalUrl, String username, String folderId) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(portalUrl).append("/content/users/").append(username);
        if (folderId != null && !"".equals(folderId.trim())) {
            urlBuilder.append("/").append(folderId);
        }
        return urlBuilder.toString();
    }

    /**
     * Fetches the {@linkplain PortalItem}s and {@linkplain PortalFolder}s of a user.
     * 
     * @return User content
     * @throws Exception
     */
    public PortalUserContent fetchUserContent() throws Exception {

        // Both lists start empty and are returned as is when the response is not a valid object or
        // lacks the field, so the caller gets empty content rather than null.
        List<PortalItem> items = new ArrayList<PortalItem>();
        List<PortalFolder> folders = new ArrayList<PortalFolder>();

        JsonParser json = JsonRequestHandler.getJson(url, params.generateRequestParams(), getCredentials());
        if (JsonUtil.isValidObject(json)) {
            while (json.nextToken() != JsonToken.END_OBJECT) {
                String key = json.getCurrentName();
                json.nextToken();

                // The username and currentFolder values are skipped; only items and folders are
                // collected.
                if (key.equals("username")) {
                    json.skipChildren();
                } else if (key.equals("currentFolder")) {
                    json.skipChildren();
                } else if (key.equals("items")) {
                    while (json.nextToken() != JsonToken.END_ARRAY) {
                        // Items get the portal from the PortalContext held as task parameters.
                        items.add(PortalItem.fromJson(json, ((PortalContext) getParameters()).portal));
                    }
                } else if (key.equals("folders")) {
                    while (json.nextToken() != JsonToken.END_ARRAY) {
                        folders.add(PortalFolder.fromJson(json));
                    }
                }
            }
        }

        // No exception is raised for an unparsable response, unlike the attachment tasks.
        return new PortalUserContent(items, folders);
    }

}
