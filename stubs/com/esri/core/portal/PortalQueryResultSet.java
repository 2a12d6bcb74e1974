/* Stand-in for the mapping SDK's page of portal query results. */
package com.esri.core.portal;

import java.util.List;

public class PortalQueryResultSet<T> {
  private final PortalQueryParams queryParams;
  private final PortalQueryParams nextQueryParams;
  private final int totalResults;
  private final List<T> results;

  public PortalQueryResultSet(PortalQueryParams queryParams, PortalQueryParams nextQueryParams, int totalResults,
      List<T> results) {
    this.queryParams = queryParams;
    this.nextQueryParams = nextQueryParams;
    this.totalResults = totalResults;
    this.results = results;
  }

  /** The query of the next page; its start is the portal's nextStart (-1 when there is none). */
  public PortalQueryParams getNextQueryParams() {
    return nextQueryParams;
  }

  public int getTotalResults() {
    return totalResults;
  }

  public List<T> getResults() {
    return results;
  }
}
