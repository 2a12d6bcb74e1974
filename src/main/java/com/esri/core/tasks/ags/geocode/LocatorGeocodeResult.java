/*
 * Holds one geocode candidate and parses it from either of two JSON shapes: a flat one with
 * address, location, score and attributes, or one with name, extent and a feature object nesting
 * geometry and attributes. location and spatialReference come from BaseLocatorResult. equals and
 * hashCode cover address, attributes, location and score, while extent and spatial reference are
 * left out.
 */
package com.esri.core.tasks.ags.geocode;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.MapGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.EsriServiceException;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Encapsulates a geocode result of a {@link Locator}.
 */
public class LocatorGeocodeResult extends BaseLocatorResult{
	private String address;
	/**
	 * String address of the candidate.
	 * 
	 * @return Returns the string address
	 */
	public String getAddress() {
	  return address;
	}
		
	private int score;
	/**
	 * The score of the candidate.
	 * 
	 * @return Returns the quality score of the candidate
	 */
	public int getScore() {
	  return score;
	}	
		
	private Envelope extent;
	/**
	 * The geographical extent of the {@link LocatorGeocodeResult}.
	 * 
	 * @return Returns the geographical extent of the {@link LocatorGeocodeResult}.
	 */
	public Envelope getExtent() {
	  return extent;
	}

	/**
	 * Every value is stored as text; getAttributes returns this map itself, so changes made
	 * through it alter the result.
	 */
	HashMap<String,String> attributes = new HashMap<String,String>();
	/**
	 * Map of attributes (names and values that describe the candidate, for
	 * example, the city or street).
	 * 
	 * @return Returns a mapping of attribute names to values
	 */
	public Map<String, String> getAttributes(){				
		return attributes;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((address == null) ? 0 : address.hashCode());
		result = prime * result
				+ ((attributes == null) ? 0 : attributes.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + score;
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
		LocatorGeocodeResult other = (LocatorGeocodeResult) obj;
		if (address == null) {
			if (other.address != null)
				return false;
		} else if (!address.equals(other.address))
			return false;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (score != other.score)
			return false;
		return true;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("GeocodeResult [address=");
		sb.append(address);
		sb.append(", location=[");
		// A missing location prints as empty brackets, as does a missing spatial reference.
		if (location != null){
			sb.append(location.getX() + ", " + location.getY());
		}
		sb.append("], score=");
		sb.append(score);
		sb.append(", attributes=");
		sb.append(attributes);
		sb.append(", spatialReference=");
		sb.append("[");
		if(spatialReference != null){
			sb.append(spatialReference.getID());
			sb.append(",");
			sb.append(spatialReference.getText());
		}
		sb.append("]");
		sb.append("]");
		
		return sb.toString();
	}

	public static LocatorGeocodeResult fromJson(JsonParser jsonParser)
	      throws Exception {

		// The parser must sit on an object start, or EsriServiceException is thrown; it finishes
		// on the matching END_OBJECT.
		if (!JsonHelper.isObjectStart(jsonParser)) {
			throw new EsriServiceException("This response cannot be parsed.");
		}
		LocatorGeocodeResult geocodeResult = new LocatorGeocodeResult();

	    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
	      String key = jsonParser.getCurrentName();
	      // Moves from the key to its value; unknown keys skip their whole value so the loop keeps
	      // its place.
	      jsonParser.nextToken();
	      if ("address".equals(key)) {
	    	  geocodeResult.address = jsonParser.getText();
	      } else if ("name".equals(key)) {
		      // "address" and "name" both fill address, so the later key in the object wins.
		      geocodeResult.address = jsonParser.getText();
		  } else if ("extent".equals(key)) {
		      MapGeometry mapGeom = JsonHelper.readMapGeometry(jsonParser);
		      if (mapGeom != null){
		    	  geocodeResult.extent = (Envelope)mapGeom.getGeometry();
		      }
		  } else if ("feature".equals(key)) {
	    	  // Walks the feature object's own keys until its END_OBJECT, reading geometry as the
	    	  // point location and attributes as text.
	    	  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
	    		  String featureKey = jsonParser.getCurrentName();
	    		  jsonParser.nextToken();
	    		  if("geometry".equals(featureKey)){
	  		        MapGeometry mapGeometry = GeometryEngine.jsonToGeometry(jsonParser);
	  		        geocodeResult.location = mapGeometry != null ? (Point) mapGeometry.getGeometry() : null;
	  		      } else if("attributes".equals(featureKey)){
	    	          while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
	    		            String attrKey = jsonParser.getCurrentName();
	    		    	    jsonParser.nextToken();
	    		            geocodeResult.attributes.put(attrKey, jsonParser.getText());
	    	          }
	    	          // The score attribute is parsed after trimming, so " 87 " gives 87; text
	    	          // that is not an integer is ignored and the score keeps its earlier value, 0
	    	          // if none was read.
	    	          String score = geocodeResult.attributes.get("score");
	    	          if(score != null){
	    	        	  try{
	    	        		 geocodeResult.score = Integer.parseInt(score.trim());
	    	        	  }catch (Exception exc){
	    	        		 //string score cannot be casted into int, ignore it 
	    	        	  }
	    	          }
	    		  } else {
	    			  jsonParser.skipChildren();
	    		  }
	    	  }	  
	  	  } else if ("location".equals(key)) {
	  		  // A top-level location is cast to Point like the feature geometry, but here a null
	  		  // geometry leaves any earlier location, while the feature branch sets it to null.
	  		  MapGeometry mapGeom = GeometryEngine.jsonToGeometry(jsonParser);
	  		  if(mapGeom != null)
	        	  geocodeResult.location = (Point)mapGeom.getGeometry();
	  	  } else if ("score".equals(key)) {
	  		  // A top-level score is read directly as a JSON integer, unlike the string score
	  		  // inside feature attributes.
	  		  geocodeResult.score = jsonParser.getIntValue();
	  	  } else if ("attributes".equals(key)) {
	          // Flat attributes are merged into the same map, so a key seen in both shapes keeps
	          // the later value.
	          while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
	  		    String attrKey = jsonParser.getCurrentName();
	  		    jsonParser.nextToken();
	  		    geocodeResult.attributes.put(attrKey, jsonParser.getText());
	          }
	  	  } else {
		      jsonParser.skipChildren();
		  }
	    }
		return geocodeResult;
	}	
}
