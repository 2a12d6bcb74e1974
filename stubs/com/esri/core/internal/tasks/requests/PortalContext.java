/* Stand-in for the mapping SDK's portal request context: the portal, and the query of a search. */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalQueryParams;

import java.util.Map;

public class PortalContext extends TaskParameters {
  private static final long serialVersionUID = 1L;

  final Portal portal;
  private final PortalQueryParams queryParams;

  public PortalContext(Portal portal) {
    this(portal, null);
  }

  public PortalContext(Portal portal, PortalQueryParams queryParams) {
    this.portal = portal;
    this.queryParams = queryParams;
  }

  public PortalQueryParams getQueryParams() {
    return queryParams;
  }

  /** The search's q, start and num when there is a query; the handler adds f=json. */
  @Override
  public Map<String, String> getParams() {
    Map<String, String> params = super.getParams();
    if (queryParams != null) {
      params.put("q", queryParams.getQuery());
      params.put("start", String.valueOf(queryParams.getStartIndex()));
      params.put("num", String.valueOf(queryParams.getLimit()));
    }
    return params;
  }
}
