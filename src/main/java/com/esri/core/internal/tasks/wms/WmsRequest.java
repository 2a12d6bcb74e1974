/*
 * Base for WMS operation requests. It holds the operation name, a protocol version that starts as
 * 1.3.0, and caller-supplied extra parameters that getParams merges with the standard ones.
 */
package com.esri.core.internal.tasks.wms;

import com.esri.core.internal.tasks.BaseRequest;

import java.util.HashMap;
import java.util.Map;

public abstract class WmsRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	protected String request;
	protected String version = "1.3.0";
	protected Map<String, String> extraParams;

	/**
	 * @param request operation name, e.g. GetMap
	 */
	public WmsRequest(String request) {
		super();
		this.request = request;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setExtraParams(Map<String, String> extraParams) {
		this.extraParams = extraParams;
	}
	
	public Map<String, String> getExtraParams() {
		return extraParams;
	}


	@Override
	public Map<String, String> getParams() {
		// Copies the extras into a new map, so subclasses can add entries without changing the
		// caller's map. VERSION, SERVICE and REQUEST are put afterwards and replace extras with
		// the same keys.
		final Map<String, String> map = extraParams != null ? new HashMap<String, String>(extraParams) : new HashMap<String, String>();
		if(version != null && version.length() > 0){
			map.put("VERSION", version);
		}
		map.put("SERVICE", "WMS");
		map.put("REQUEST", request);
		return map;
	}


}
