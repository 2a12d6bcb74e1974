package com.esri.core.portal;

/**
 * A generic callback interface used to return values resulting from
 * asynchronous operations.
 * 
 * @param <T>
 *            - The type of the operation result.
 */
@Deprecated
public interface PortalListener<T> {

  /**
   * Callback function to receive result of the asynchronous operations.
   * 
   * @param result
   *            - The result of an asynchronous operation.
   */
  public void onCallback(T result);

  /**
   * Called if there was an error when attempting an operation.
   * 
   * @param error
   *            - The error that was reported.
   */
  public void onError(Throwable error);

}
