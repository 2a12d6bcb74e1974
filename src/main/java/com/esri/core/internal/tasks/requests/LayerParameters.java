/*
 * Wraps one LayerDefinition as request parameters: toMap always sends f=json and adds the layer's
 * JSON under "layer" only when a layer was given, and no credentials are required.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.value.LayerDefinition;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters sending a single layer definition as JSON.
 */
public class LayerParameters extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private LayerDefinition layer;

	public LayerParameters(LayerDefinition layer) {
		super();
		this.layer = layer;
	}
	
	@Override
	public Map<String, String> toMap() throws Exception {
		// The LinkedHashMap keeps "f" ahead of "layer" when the map is iterated.
		HashMap<String,String> map = new LinkedHashMap<String,String>();
		map.put("f", "json");
		if (null != this.layer)
			map.put("layer", this.layer.toJson());
		return map;
	}

	@Override
	public boolean requiresCredentials() {
		return false;
	}
}
