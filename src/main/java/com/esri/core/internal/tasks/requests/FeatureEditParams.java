/*
 * Builds the form fields for an applyEdits request from public arrays of graphics to add and
 * update and of object IDs to delete. Graphics are serialized one by one into a JSON array using
 * the optional spatial reference, and IDs are comma-joined. A field is sent only when its array is
 * non-null.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.TaskParameters;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.map.Graphic;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters used to perform an ApplyEdits operation.
 */
public class FeatureEditParams extends TaskParameters {

	private static final long serialVersionUID = 1L;

	public Graphic[] adds;
	public Graphic[] updates;
	public int[] deletes;
	/**
	 * Applies only to updates; adds are always serialized with geometry.
	 */
	public boolean includeGeometry = true;
	
	SpatialReference spatialReference;

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		HashMap<String, String> p = new LinkedHashMap<String, String>();
		p.put("f", "json");

		if (adds != null) {
			p.put("adds", graphicsToJson(adds, true));
		}
		if (deletes != null) {
			p.put("deletes", idsToString(deletes));
		}
		if (updates != null) {
			p.put("updates", graphicsToJson(updates, includeGeometry));
		}

		return p;
	}

	String graphicsToJson(Graphic[] graphics, boolean includeGeometry)
			throws Exception {

		StringBuilder b = new StringBuilder();
		b.append('[');
		boolean first = true;
		// Null graphics and graphics whose JSON comes back null are skipped. The first flag places
		// commas only between written items, so {a, null, b} gives [a,b], and an empty or
		// all-skipped array gives [].
		for (Graphic g : graphics) {
			if (g == null) {
				continue;
			}
			if (first) {
				String json = JsonUtil.graphicToJson(g, spatialReference, includeGeometry);
				if (json != null) {
					b.append(json);
					first = false;
				}
			} else {
				String json = JsonUtil.graphicToJson(g, spatialReference, includeGeometry);
				if (json != null) {
					b.append(',');
					b.append(json);
				}
			}
		}
		b.append(']');

		return b.toString();
	}

	/**
	 * Negative IDs are skipped, e.g. {4, -2, 9} gives 4,9.
	 */
	String idsToString(int[] ids) throws Exception {

		boolean first = true;
		StringBuilder b = new StringBuilder();
		final char sep = ',';
		for (int element : ids) {

			if (element < 0) {
				continue;
			}

			if (first) {
				b.append(element);
				first = false;
			} else {
				b.append(sep);
				b.append(element);
			}
		}

		return b.toString();
	}

	@Override
	public boolean validate() {
		return true;
	}

}
