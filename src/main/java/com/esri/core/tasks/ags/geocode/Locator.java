package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.AuthHeaderBuilder;
import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.geocode.GeocodeQueryParameters;
import com.esri.core.internal.tasks.geocode.GeocodeRequest;
import com.esri.core.internal.tasks.geocode.LocatorGeocodeTask;
import com.esri.core.internal.tasks.geocode.ReverseGeocodeParameters;
import com.esri.core.internal.tasks.geocode.ReverseGeocodeRequest;
import com.esri.core.io.UserCredentials;

import java.util.List;
import java.util.Map;

public class Locator {

  private String url;
  private UserCredentials credentials = null;
  /**
   * Used by the no-argument constructor.
   */
  private static final String DEFAULT_URL = "http://geocode.arcgis.com/arcgis/rest/services/World/GeocodeServer";

  /**
   * The default constructor will use the Esri hosted World geocode service
   * URL.
   */
  public Locator() {
    this.url = DEFAULT_URL;
  }

  /**
   * Creates a locator with a given URL.
   * 
   * @param url
   *            - the URL of the locator service.
   */
  public Locator(String url) {
    this.url = url;
  }
  
  /**
   * Constructor for authenticated services.
   * 
   * @param url
   *            - the URL of the geocode service.
   * @param credentials
   *            - authentication credentials.
   */
  public Locator(String url, UserCredentials credentials) {
    this.url = url;
    // Stores the result of getCopy() rather than the caller's instance; null is kept as null and
    // passed through to every request.
    this.credentials = (credentials!=null) ? credentials.getCopy() : null;
  }

  /**
   * Returns the URL of the locator service used with this object.
   * 
   * @return the URL of the locator service used with this object.
   */
  public String getUrl() {
    return this.url;
  }

  /**
   * Returns the locator info object, which provides information about all the
   * values that can be used as inputs and outputs in the geocode operation.
   * 
   * @return the locator service information.
   * @throws Exception
   */
  public LocatorServiceInfo getInfo() throws Exception {
    // Blocking call on the caller's thread; the auth header is built from url and credentials on
    // each call.
    return LocatorServiceInfo.fromJson(JsonRequestHandler.execute(url, null,
        AuthHeaderBuilder.build(url, credentials)));
  }

  /**
   * Same as the three-argument form with a null output spatial reference.
   */
  public List<LocatorGeocodeResult> geocode(Map<String, String> address,
      List<String> outFields) throws Exception {
    return geocode(address, outFields, null);
  }

  /**
   * The address map becomes the request's parameters unchanged; keys and values go to the service
   * as given.
   */
  public List<LocatorGeocodeResult> geocode(Map<String, String> address,
      List<String> outFields, SpatialReference outSpatialReference)
      throws Exception {
    GeocodeQueryParameters p = createGeocodeParams(address, outFields,
        outSpatialReference);
    GeocodeRequest geocodeRequest = new GeocodeRequest(p, this.url, credentials);
    return geocodeRequest.execute();
  }

  /**
   * This method can be used to return a list of locations that match the
   * specified parameters. See {@link LocatorFindParameters} for descriptions of
   * the customized parameters that can be specified.
   * 
   * @param params
   *            - The parameters for the find operation.
   * @return list of locations.
   * @throws Exception
   */
  public List<LocatorGeocodeResult> find(LocatorFindParameters params)
      throws Exception {
    // params must be non-null; its conversion also replaces the GeocodeQueryParameters stored in
    // params.
    GeocodeQueryParameters parameters = params.toGeocodeParameters();
    LocatorGeocodeTask task = new LocatorGeocodeTask(parameters,
        this.getUrl(), this.credentials);
    return task.executeFind();
  }

  public LocatorReverseGeocodeResult reverseGeocode(Point location,
      double distance) throws Exception {
    // Same as the four-argument form with null input and output spatial references.
    return reverseGeocode(location, distance, null, null);
  }

  public LocatorReverseGeocodeResult reverseGeocode(Point location,
      double distance, SpatialReference inSR, SpatialReference outSR)
      throws Exception {
    ReverseGeocodeParameters p = createReverseGeocodeParams(location, distance,
        inSR, outSR);
    ReverseGeocodeRequest geocodeRequest = new ReverseGeocodeRequest(p,
        this.url, credentials);
    return geocodeRequest.execute();

  }

  private ReverseGeocodeParameters createReverseGeocodeParams(Point location,
      double distance, SpatialReference inSR, SpatialReference outSR) {
    ReverseGeocodeParameters params = new ReverseGeocodeParameters();
    params.location = location;
    params.distance = distance;
    params.inSpatialReference = inSR;
    params.outSpatialReference = outSR;
    return params;
  }

  private GeocodeQueryParameters createGeocodeParams(
      Map<String, String> address, List<String> outFields,
      SpatialReference outSpatialReference) {
    GeocodeQueryParameters params = new GeocodeQueryParameters();
    params.parameters = address;
    params.outFields = outFields;
    params.outSpatialReference = outSpatialReference;
    return params;
  }
}
