package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.BaseRequest;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters for a reverse geocode operation.
 */
public class ReverseGeocodeParameters extends BaseRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * the point used for input.
	 */
	public Point location;
	/**
	 * the input spatial reference.
	 */
	public SpatialReference inSpatialReference;
	/**
	 * the output spatial reference.
	 */
	public SpatialReference outSpatialReference;
	/**
	 * the distance from the input point to search for address.
	 */
	public double distance;

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		Map<String, String> parameters = new LinkedHashMap<String, String>();

		// Without an input spatial reference, the point is sent as plain "x,y", e.g. x=1.5, y=2.0
		// gives "1.5,2.0". With one, it is sent as a JSON geometry carrying that reference.
		String location = inSpatialReference == null ? this.location.getX()
				+ "," + this.location.getY() : GeometryEngine.geometryToJson(
				inSpatialReference, this.location);

		parameters.put("location", location);
		// Always sent; when unset, the default 0.0 is written as "0.0".
		parameters.put("distance", String.valueOf(distance));
		if (outSpatialReference != null) {
			parameters.put("outSR", String.valueOf(outSpatialReference.getID()));
		}

		return parameters;
	}

	@Override
	public boolean validate() {
		// always valid
		return true;
	}
}
