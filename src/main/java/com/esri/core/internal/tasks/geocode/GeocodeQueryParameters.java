/*
 * Turns geocode query settings into request parameters: the caller's parameter map is copied
 * first, then outFields and an optional "outSR" ID are added.
 */
package com.esri.core.internal.tasks.geocode;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.BaseRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeocodeQueryParameters extends BaseRequest {

	private static final long serialVersionUID = 1L;
	public List<String> outFields;
	public Map<String, String> parameters;
	public SpatialReference outSpatialReference;

	@Override
	public Map<String, String> generateRequestParams() throws Exception {

		Map<String, String> streamParameters = new LinkedHashMap<String, String>();

		// parameters must be set, since putAll with a null map throws NullPointerException.
		streamParameters.putAll(parameters);

		if (outFields != null && outFields.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (String string : outFields) {
				builder.append(string).append(",");
			}

			// Drops the trailing comma, so ["Score","Addr"] becomes "Score,Addr"; because it is
			// written after putAll, it replaces any outFields entry in parameters.
			streamParameters.put("outFields",
					builder.substring(0, builder.length() - 1));
		} else {
			// A null or empty list asks for all fields.
			streamParameters.put("outFields", "*");
		}
		if (outSpatialReference != null) {
			streamParameters.put("outSR",
					String.valueOf(outSpatialReference.getID()));
		}

		return streamParameters;
	}

	@Override
	public boolean validate() {
		// always valid
		return true;
	}
}
