/*
 * Runs a portal group search and wraps the matching groups with paging data. The task URL is the
 * portal URL plus /community/groups, and the PortalContext passed as the task parameters supplies
 * both the request map and the query parameters. queryGroups reads total, nextStart and the
 * results array from the response. It builds a result set holding the original query, a follow-up
 * query starting at nextStart, the total and the groups.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.BaseTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.UserCredentials;
import com.esri.core.portal.PortalGroup;
import com.esri.core.portal.PortalQueryParams;
import com.esri.core.portal.PortalQueryResultSet;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Task Implementation for querying {@linkplain PortalGroup}s.
 * 
 */
public class PortalGroupsTask extends
        BaseTask<PortalQueryResultSet<PortalGroup>> {

    private static final long serialVersionUID = 1L;

    public PortalGroupsTask(PortalContext portalContext, String portalUrl,
            UserCredentials additionalCredentials) {
        this(portalContext, portalUrl, additionalCredentials, null);
    }

    /**
     * The PortalContext doubles as the task parameters, so its generateRequestParams output is
     * what gets sent.
     */
    public PortalGroupsTask(PortalContext portalContext, String portalUrl,
            UserCredentials additionalCredentials, TaskListener<PortalQueryResultSet<PortalGroup>> listener) {
        super(portalContext, buildGroupsUrl(portalUrl), additionalCredentials, listener);
    }

    /**
     * For example, a portal URL P gives P/community/groups.
     */
    private static final String buildGroupsUrl(String portalUrl) {
        return portalUrl + "/community/groups";
    }

    @Override
    public PortalQueryResultSet<PortalGroup> execute() throws Exception {
        return queryGroups();
    }

    /**
     * Queries for {@linkplain PortalGroup}s according to the params specified
     * in the task.
     * 
     * @return Identified groups
     * @throws Exception
     */
    public PortalQueryResultSet<PortalGroup> queryGroups() throws Exception {
        PortalQueryResultSet<PortalGroup> queryResultSet = null;
        PortalContext context = (PortalContext) getParameters();

        JsonParser json = JsonRequestHandler.getJson(url, params.generateRequestParams(), getCredentials());
        if (JsonUtil.isValidObject(json)) {
            List<PortalGroup> groups = new ArrayList<PortalGroup>();
            // Both stay 0 when the response omits the field.
            int nextStart = 0;
            int total = 0;
            while (json.nextToken() != JsonToken.END_OBJECT) {
                String key = json.getCurrentName();
                json.nextToken();

                if (key.equals("query")) {
                    json.skipChildren();
                } else if (key.equals("total")) {
                    total = json.getIntValue();
                } else if (key.equals("start")) {
                    json.skipChildren();
                } else if (key.equals("num")) {
                    json.skipChildren();
                } else if (key.equals("nextStart")) {
                    nextStart = json.getIntValue();
                } else if (key.equals("results")) {
                    while (json.nextToken() != JsonToken.END_ARRAY) {
                        // Each group is built with the portal from the context;
                        // PortalGroup.fromJson has to end on each element's closing token for this
                        // loop to advance correctly.
                        groups.add(PortalGroup.fromJson(json, ((PortalContext) getParameters()).portal));
                    }
                }
            }
            PortalQueryParams queryParams = context.getQueryParams();
            // The query for the next page reuses the current query with its start set to
            // nextStart.
            PortalQueryParams nextQueryParams = queryParams.withNextStart(nextStart);
            queryResultSet = new PortalQueryResultSet<PortalGroup>(queryParams, nextQueryParams, total,
                    groups);
        }

        // Null when the response is not a valid JSON object; no exception is raised in that case.
        return queryResultSet;
    }

}
