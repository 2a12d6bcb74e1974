/* Stand-in for the mapping SDK's sort order of a query field: sent as "asc" or "desc". */
package com.esri.core.tasks.ags.query;

public enum OrderByFields {
  ASC, DESC
}
