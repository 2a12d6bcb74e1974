/* Stand-in for the mapping SDK's address candidates request: the find task's request and parse, on findAddressCandidates. */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.geocode.LocatorGeocodeResult;

import java.util.List;

public class GeocodeRequest extends LocatorGeocodeTask {
  private static final long serialVersionUID = 1L;

  public GeocodeRequest(GeocodeQueryParameters request, String url, UserCredentials credentials) {
    super(request, url, credentials);
  }

  /** The candidates for the address, in the service's order, with their scores. */
  @Override
  public List<LocatorGeocodeResult> execute() throws Exception {
    return locate("/findAddressCandidates", "candidates");
  }
}
