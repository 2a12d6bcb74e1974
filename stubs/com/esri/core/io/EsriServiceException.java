/* Stand-in for the mapping SDK's service error: a service's error answer, or a request it cannot make. */
package com.esri.core.io;

public class EsriServiceException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public EsriServiceException(String message) {
    super(message);
  }
}
