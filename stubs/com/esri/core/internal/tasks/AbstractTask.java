/* Stand-in for the mapping SDK's task base: a request, the service URL and the credentials. */
package com.esri.core.internal.tasks;

import com.esri.core.io.UserCredentials;

/**
 * The tasks name the URL and the request in several ways; every name holds the same value.
 */
public abstract class AbstractTask<V> {
  protected String url;
  protected String serviceUrl;
  protected BaseRequest request;
  protected BaseRequest parameters;
  protected BaseRequest taskParameters;
  protected final UserCredentials credentials;
  protected final TaskListener<V> listener;

  public AbstractTask(BaseRequest request, String url, UserCredentials credentials) {
    this(request, url, credentials, null);
  }

  public AbstractTask(BaseRequest request, String url, UserCredentials credentials, TaskListener<V> listener) {
    this.request = this.parameters = this.taskParameters = request;
    this.url = this.serviceUrl = url;
    this.credentials = credentials;
    this.listener = listener;
  }

  /** Runs the task; a subclass overrides this or execute(). */
  public Object call() throws Exception {
    return execute();
  }

  public Object execute() throws Exception {
    return call();
  }

  public UserCredentials getCredentials() {
    return credentials;
  }

  /** The credentials the request goes out with (the name some tasks use). */
  public UserCredentials getRequest() {
    return credentials;
  }

  public BaseRequest getContext() {
    return request;
  }

  public String getUrl() {
    return url;
  }
}
