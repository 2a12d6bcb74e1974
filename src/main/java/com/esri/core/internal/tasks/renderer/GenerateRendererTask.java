package com.esri.core.internal.tasks.renderer;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.renderer.Renderer;

import org.codehaus.jackson.JsonParser;

/**
 * Task to invoke a layer's generateRenderer operation on the server.
 */
public class GenerateRendererTask extends AbstractTask {

  private static final long serialVersionUID = 1L;

  @Override
  public Object execute() throws Exception {
    // execute() delegates here, so listener-driven and direct calls send the same request.
    return fetchRenderer();
  }

  /**
   * Creates a task with parameters, service URL and user credentials.
   * 
   * @param request
   *          -- parameters
   * @param url
   *          -- service URL
   * @param credentials
   *          -- user credentials
   */
  public GenerateRendererTask(BaseRequest request, String url, UserCredentials credentials) {
    // No listener is attached through this constructor.
    this(request, url, credentials, null);
  }

  /**
   * Creates a task with parameters, service URL, user credentials, listener for
   * success or error.
   * 
   * @param request
   *          -- parameters
   * @param url
   *          -- service URL
   * @param credentials
   *          -- user credentials
   * @param listener
   *          -- task listener
   */
  public GenerateRendererTask(BaseRequest request, String url, UserCredentials credentials, TaskListener listener) {
    super(request, url, credentials, listener);
  }

  /**
   * Generate renderer for the layer referred to by the URL, using the params
   * set on task creation.
   * 
   * @return renderer
   */
  public Renderer<?> fetchRenderer() throws Exception {
    // The operation path is appended to the given URL, so the URL must name the layer itself. The
    // parameters come from the request passed at construction.
    JsonParser parser = JsonRequestHandler.sendRequest(getUrl() + "/generateRenderer", request.generateRequestParams(), getCredentials());
    try {
      return JsonHelper.parseRenderer(parser);
    } finally {
      parser.close();
    }
  }
}
