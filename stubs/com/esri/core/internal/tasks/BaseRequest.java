/* Stand-in for the mapping SDK's request parameters base. */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Subclasses override one of the names for their map and for their check; each name falls through
 * to the next, so a task may call any.
 */
public abstract class BaseRequest implements Serializable {
  private static final long serialVersionUID = 1L;

  public Map<String, String> toMap() throws Exception {
    return generateRequestParams();
  }

  public Map<String, String> generateRequestParams() throws Exception {
    return getParams();
  }

  public Map<String, String> getParams() {
    return new LinkedHashMap<String, String>();
  }

  public boolean validate() {
    return isValid();
  }

  public boolean isValid() {
    return true;
  }

  public boolean requiresCredentials() {
    return false;
  }
}
