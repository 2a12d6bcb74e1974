/* Stand-in for the mapping SDK's task parameters: the same thing as its request parameters base. */
package com.esri.core.internal.tasks;

public abstract class TaskParameters extends BaseRequest {
  private static final long serialVersionUID = 1L;
}
