/*
 * Abstract base for a layer source that records whether it refers to a map layer or a data layer
 * and leaves JSON serialization to subclasses.
 */
package com.esri.core.internal.value;

import java.io.IOException;

public abstract class LayerSource {
	
	
	public enum LayerType {
		/** The LayerSource refers to a map layer **/
		MAPLAYER ("mapLayer"),
		/** The LayerSource refers to a data layer **/
		DATALAYER ("dataLayer");
		
		String value;
		
		/**
		 * Case-insensitive match against the two wire names, so "MapLayer" gives MAPLAYER; any
		 * other text yields null.
		 */
		static LayerType fromString(String val) {
			LayerType value = null;
			if (val.equalsIgnoreCase("dataLayer")) value = DATALAYER;
			if (val.equalsIgnoreCase("mapLayer")) value = MAPLAYER;
			return value;
		}

		private LayerType(String val) { value = val; }
		
		@Override
		public String toString() { return value; }
	};
	
	private LayerType layerType;

	public LayerType getLayerType() {
		return layerType;
	}

	void setLayerType(LayerType layerType) {
		this.layerType = layerType;
	}
	
	public abstract String toJson() throws IOException;
}
