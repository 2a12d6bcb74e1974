package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Graphic;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;

/**
 * Encapsulates an array of Graphic objects representing network locations. It
 * can be serialized to a JSON string.
 * 
 * <pre>
 * // Create an empty NAFeaturesAsFeature
 * NAFeaturesAsFeature features = new NAFeaturesAsFeature();
 * 
 * // Need a symbol for graphics
 * SimpleMarkerSymbol symbol = new SimpleMarkerSymbol(Color.GREEN.getRGB(), 16, Style.CROSS);
 * 
 * // Create a point for graphic location.
 * Point point = new Point(-1388932.17,5607545.372);
 * 
 * // Add a Graphic
 * features.addFeature(new Graphic(point, symbol));
 * </pre>
 */
public class NAFeaturesAsFeature implements NAFeatures {

  /**
   * Specifies a URL of temporary feature collections.
   * 
   * @param url
   *          A URL of a temporary feature collections
   */
  public NAFeaturesAsFeature(String url) {
    this.url = url;
  }

  /**
   * Specifies that collection of feature represented by geographic locations.
   * 
   * @param url
   *          A URL of a temporary feature collections
   * @param hasZ
   *          Whether the Z value (if present) is ignored or honored during
   *          calculations.
   * @param doNotLocateOnRestrictedElements
   *          true if you do not want your input features to traverse over
   *          restricted elements.
   */
  public NAFeaturesAsFeature(String url, boolean hasZ,
      boolean doNotLocateOnRestrictedElements) {
    this.url = url;
    this.hasZ = hasZ;
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  /**
   * Specifies a collection of feature represented by geographic locations.
   * 
   * @param features
   */
  public NAFeaturesAsFeature(List<Graphic> features) {
    this.features = features;
  }

  /**
   * Specifies a collection of feature represented by geographic locations.
   * 
   * @param features
   *          The collection of Graphics representing network locations.
   * @param hasZ
   *          Whether the Z value (if present) is ignored or honored during
   *          calculations.
   * @param doNotLocateOnRestrictedElements
   *          true if you do not want your input features to traverse over
   *          restricted elements.
   */
  public NAFeaturesAsFeature(List<Graphic> features, boolean hasZ,
      boolean doNotLocateOnRestrictedElements) {
    this.features = features;
    this.hasZ = hasZ;
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  /**
   * Constructs an empty collection that features can be added to by calling
   * {@link #addFeature(Graphic)}.
   */
  public NAFeaturesAsFeature() {
  }

  /**
   * Adds a {@link Graphic} to the collection of features.
   * 
   * @param feature
   *          Graphic representing an orientation.
   */
  public void addFeature(Graphic feature) {
    // Null graphics are ignored. The list is created again if it was set to null through the list
    // constructor.
    if (feature != null) {
      if (this.features == null)
        this.features = new ArrayList<Graphic>();

      this.features.add(feature);
    }
  }

  /**
   * Adds a {@link StopGraphic} to the collection of features.
   */
  public void addFeature(StopGraphic feature) {
    this.addFeature((Graphic) feature);
  }

  /**
   * Adds an array of {@link Graphic}'s to the collection of features.
   * 
   * @param features
   *          An array of Graphics to add
   */
  public void addFeatures(Graphic[] features) {
    if (features != null) {
      if (this.features == null)
        this.features = new ArrayList<Graphic>();

      // Null entries in the array are skipped, so the stored list never holds null.
      for (Graphic f : features) {
        if (f != null)
          this.features.add(f);
      }
    }
  }

  /**
   * Adds an array of {@link StopGraphic}'s to the collection of features.
   */
  public void addFeatures(StopGraphic[] features) {
    this.addFeatures((Graphic[]) features);
  }

  /**
   * Returns the collection of Graphics.
   * 
   * @return The current collection.
   */
  public List<Graphic> getFeatures() {
    return features;
  }

  /**
   * Sets this instances location collection to the given array of Graphics.
   * 
   * @param features
   */
  public void setFeatures(Graphic[] features) {
    // Replaces the contents in place, so a list passed to the constructor is cleared too. A null
    // array leaves the collection empty.
    if (this.features == null)
      this.features = new ArrayList<Graphic>();
    else
      this.features.clear();

    this.addFeatures(features);
  }

  /**
   * Sets this instances location collection to the given array of stop
   * graphics.
   */
  public void setFeatures(StopGraphic[] features) {
    this.setFeatures((Graphic[]) features);
  }

  /**
   * Clears all locations in this collection.
   */
  public void clearFeatures() {
    if (this.features != null) {
      this.features.clear();
    }
  }

  /**
   * Returns the spatial reference associated with the collection of features.
   * 
   * @return The collection spatial reference.
   */
  public SpatialReference getSpatialReference() {
    return this.spatialReference;
  }

  /**
   * Sets the spatial reference to associate with the collection of features.
   * A null value is ignored.
   * 
   * @param spatialRef
   *          The new SpatialReference for the collection
   */
  public void setSpatialReference(SpatialReference spatialRef) {
    // Null is ignored, so a spatial reference once set cannot be cleared through this method.
    if (spatialRef != null) {
      this.spatialReference = spatialRef;
    }
  }

  /**
   * @return Returns the URL of a temporary feature collections.
   */
  public String getURL() {
    return this.url;
  }

  /**
   * Set the URL of a temporary feature collections.
   * 
   * @param url
   *          A URL of a temporary feature collections.
   */
  public void setURL(String url) {
    this.url = url;
  }

  /**
   * @return Returns true if the Z value, if present, is honored during
   *         calculations.
   */
  public boolean isHasZ() {
    return hasZ;
  }

  /**
   * Set a parameter to indicate whether the Z value, if present, is ignored or
   * honored during calculations.
   * 
   * @param hasZ
   */
  public void setHasZ(boolean hasZ) {
    this.hasZ = hasZ;
  }

  /**
   * @return Returns true if input features are specified not to traverse across
   *         restricted elements.
   */
  public Boolean isDoNotLocateOnRestrictedElements() {
    return doNotLocateOnRestrictedElements;
  }

  /**
   * Set a parameter to indicate whether input features are specified not to
   * traverse across restricted elements
   * 
   * @param doNotLocateOnRestrictedElements
   */
  public void setDoNotLocateOnRestrictedElements(
      Boolean doNotLocateOnRestrictedElements) {
    this.doNotLocateOnRestrictedElements = doNotLocateOnRestrictedElements;
  }

  /**
   * @return Returns true if the request to the server should be compressed.
   */
  public boolean isCompressedRequest() {
    return compressedRequest;
  }

  /**
   * Sets whether to use a compressed request format, which lists only the
   * point coordinates of the features.
   * 
   * @param compressedRequest
   */
  public void setCompressedRequest(boolean compressedRequest) {
    this.compressedRequest = compressedRequest;
  }

  /**
   * The list is created up front, so the no-argument and URL constructors start with an empty
   * list, not null.
   */
  private List<Graphic> features = new ArrayList<Graphic>();
  private boolean hasZ = false;
  private Boolean doNotLocateOnRestrictedElements = null;
  private boolean compressedRequest = false;
  private String url = null;
  private SpatialReference spatialReference = null;

  @Override
  public String toJson() throws Exception {
    // The compressed form lists only the coordinates, so URL, spatial reference and flags are not
    // written. Every geometry must be a Point, or the cast throws. For example, (1,2) and (3,4)
    // give "1.0,2.0;3.0,4.0".
    if (this.compressedRequest) {
      StringBuilder builder = new StringBuilder();

      if (this.features != null) {
        for (Graphic g : this.features) {
          Point pt = (Point) g.getGeometry();
          builder.append(pt.getX());
          builder.append(",");
          builder.append(pt.getY());
          if (hasZ) {
            builder.append(",");
            builder.append(pt.getZ());
          }

          builder.append(";");
        }
      }

      // Drops the final ";" separator. With no features the result is "".
      if (builder.length() > 0)
        builder.deleteCharAt(builder.length() - 1);

      return builder.toString();
    }

    StringWriter writer = new StringWriter();
    JsonGenerator g = JsonUtil.createGenerator(writer);

    g.writeStartObject();
    g.writeStringField("type", "features");

    // A non-empty URL takes precedence, and then hasZ and features are not written at all.
    if (this.url != null && this.url.length() > 0)
      g.writeStringField("url", this.url);
    else {
      // has z
      g.writeStringField("hasZ", Boolean.toString(hasZ));

      // write locations
      if (this.features != null && this.features.size() > 0) {
        g.writeArrayFieldStart("features");
        // Each graphic is serialized in this collection's spatial reference, which may be null.
        for (Graphic f : this.features)
          g.writeRawValue(JsonUtil.graphicToJson(f, this.spatialReference));

        g.writeEndArray(); // end features array.
      } else
        throw new IllegalArgumentException(
            "Must specify a url or at least one feature");
    }

    // Left out entirely when null, rather than written as false.
    if (this.doNotLocateOnRestrictedElements != null)
      g.writeStringField("doNotLocateOnRestrictedElements",
          this.doNotLocateOnRestrictedElements.toString());

    g.writeEndObject();
    g.close();

    return writer.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime
        * result
        + ((doNotLocateOnRestrictedElements == null) ? 0
            : (doNotLocateOnRestrictedElements ? 1231 : 1237));
    result = prime * result + (hasZ ? 1231 : 1237);
    result = prime * result + ((features == null) ? 0 : features.hashCode());
    result = prime
        * result
        + ((spatialReference == null) ? 0 : spatialReference.hashCode());
    result = prime * result + ((url == null) ? 0 : url.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    NAFeaturesAsFeature other = (NAFeaturesAsFeature) obj;

    if (doNotLocateOnRestrictedElements == null) {
      if (other.doNotLocateOnRestrictedElements != null)
        return false;
    } else if (!doNotLocateOnRestrictedElements.equals(other.doNotLocateOnRestrictedElements))
      return false;
    if (hasZ != other.hasZ)
      return false;
    if (features == null) {
      if (other.features != null)
        return false;
    } else if (!features.equals(other.features))
      return false;
    if (spatialReference == null) {
      if (other.spatialReference != null)
        return false;
    } else if (!spatialReference.equals(other.spatialReference))
      return false;
    if (url == null) {
      if (other.url != null)
        return false;
    } else if (!url.equals(other.url))
      return false;
    return true;
  }
}
