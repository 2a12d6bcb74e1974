/* Stand-in for the mapping SDK's reverse geocode request: asks the locator's reverseGeocode for the address at a point. */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.io.UserCredentials;
import com.esri.core.tasks.ags.geocode.LocatorReverseGeocodeResult;

public class ReverseGeocodeRequest extends AbstractTask<LocatorReverseGeocodeResult> {

  public ReverseGeocodeRequest(ReverseGeocodeParameters request, String url, UserCredentials credentials) {
    super(request, url, credentials);
  }

  /** The address found; no address within the distance is the service's error (EsriServiceException). */
  @Override
  public LocatorReverseGeocodeResult execute() throws Exception {
    return LocatorReverseGeocodeResult.fromJson(JsonRequestHandler.sendRequest(getUrl() + "/reverseGeocode",
        request.generateRequestParams(), getCredentials()));
  }
}
