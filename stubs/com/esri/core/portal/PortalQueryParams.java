/* Stand-in for the mapping SDK's portal query: the query text and the page asked for. */
package com.esri.core.portal;

public class PortalQueryParams {
  private final String query;
  private final int startIndex;
  private final int limit;

  /** startIndex counts from 1; limit is the page's size. */
  public PortalQueryParams(String query, int startIndex, int limit) {
    this.query = query;
    this.startIndex = startIndex;
    this.limit = limit;
  }

  /** The same query from another start, such as the next page's. */
  public PortalQueryParams withNextStart(int nextStart) {
    return new PortalQueryParams(query, nextStart, limit);
  }

  public String getQuery() {
    return query;
  }

  public int getStartIndex() {
    return startIndex;
  }

  public int getLimit() {
    return limit;
  }
}
