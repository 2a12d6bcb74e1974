/* Stand-in for the mapping SDK's task base for tasks that take task parameters. */
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

public abstract class BaseTask<V> extends AbstractTask<V> {
  protected TaskParameters params;

  public BaseTask(TaskParameters params, String url, UserCredentials credentials) {
    this(params, url, credentials, null);
  }

  public BaseTask(TaskParameters params, String url, UserCredentials credentials, TaskListener<V> listener) {
    super(params, url, credentials, listener);
    this.params = params;
  }

  @Override
  public abstract V execute() throws Exception;

  public TaskParameters getParameters() {
    return params;
  }

  /** What a raw request carries beside its parameters; these tasks have no such state. */
  public Object getRequestContext() {
    return null;
  }
}
