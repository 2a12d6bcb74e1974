/*
 * Holds the settings of a query request and turns them into name-value request parameters through
 * getParams. Callers fill the fields through setters, and the ones for the query clauses return
 * this so calls can be chained. getParams reads every field in a fixed order, adding optional keys
 * only when a value is present, while the four boolean flags are always sent. A static helper
 * rebuilds spatial references from their ID or text, and equals and hashCode cover all nineteen
 * instance fields, comparing arrays by content.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.internal.value.LayerDefinition;
import com.esri.core.map.TimeExtent;
import com.esri.core.tasks.SpatialRelationship;
import com.esri.core.tasks.ags.query.OrderByFields;
import com.esri.core.tasks.ags.query.OutStatistics;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class QueryTaskParameters extends BaseRequest {
	private static final long serialVersionUID = 1L;

	String where;
	String text;
	Geometry geometry;
	SpatialRelationship spatialRelationship;
	SpatialReference outSpatialReference;
	SpatialReference inSpatialReference;
	/**
	 * Defaults to true, so "returnGeometry=true" is sent unless a caller turns it off.
	 */
	boolean returnGeometry = true;
	boolean returnIdsOnly = false;
	String[] outFields;
	/**
	 * 0.0 or any negative value keeps the key out of the request, since getParams only sends
	 * values above zero.
	 */
	double maxAllowableOffset = 0.0;
	/**
	 * Stays -1 until set; getParams never writes it, but equals and hashCode compare it.
	 */
	int layerId = -1;
	int[] objectIds;
	LayerDefinition layer;
	TimeExtent timeExtent;
	/**
	 * Keys are field names and values the sort direction; getParams walks the keys in the map's
	 * own iteration order.
	 */
	Map<String, OrderByFields> orderByFields;
	String[] groupByFields;
	OutStatistics[] outStatistics;
	boolean returnZ = false;
	boolean returnM = false;

	// Recreates the spatial reference from its ID, or from its text when it has no ID.
	static final SpatialReference resolveSpatialReference(SpatialReference spatialReference) {
		// A null input falls through and is returned as null.
		SpatialReference ref = spatialReference;
		if (spatialReference != null) {
			// A non-negative ID wins over the text, so the text is read only when the ID is
			// negative.
			if (spatialReference.getID() >= 0) {
				ref = SpatialReference.create(spatialReference.getID());
			} else {
				String txt = spatialReference.getText();
				if (txt != null) {
					try {
						ref = SpatialReference.create(txt);
					} catch (Exception ex) {
						// A text the library cannot parse yields null rather than the original
						// reference, after the stack trace is printed.
						ref = null;
						ex.printStackTrace();
					}
				}
			}
		}
		return ref;
	}

	public int getLayerId() {
		return layerId;
	}

	public void setLayerId(int layerId) {
		this.layerId = layerId;
	}

	public LayerDefinition getLayer() {
		return layer;
	}

	public void setLayer(LayerDefinition layer) {
		this.layer = layer;
	}

	public boolean hasLayer() {
		return layer != null;
	}

	public int[] getObjectIds() {
		return objectIds;
	}

	public void setObjectIds(int[] objectIds) {
		this.objectIds = objectIds;
	}

	public String getWhere() {
		return where;
	}

	public QueryTaskParameters setWhere(String where) {
		this.where = where;
		return this;
	}

	public String getText() {
		return text;
	}

	public QueryTaskParameters setText(String text) {
		this.text = text;
		return this;
	}

	public double getMaxAllowableOffset() {
		return maxAllowableOffset;
	}

	public void setMaxAllowableOffset(double maxAllowableOffset) {
		this.maxAllowableOffset = maxAllowableOffset;
	}

	public SpatialRelationship getSpatialRelationship() {
		return spatialRelationship;
	}

	public QueryTaskParameters setSpatialRelationship(SpatialRelationship spatialRelationship) {
		this.spatialRelationship = spatialRelationship;
		return this;
	}

	public SpatialReference getOutSpatialReference() {
		return outSpatialReference;
	}

	public QueryTaskParameters setOutSpatialReference(SpatialReference outSpatialReference) {
		this.outSpatialReference = outSpatialReference;
		return this;
	}

	public boolean isReturnGeometry() {
		return returnGeometry;
	}

	public QueryTaskParameters setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
		return this;
	}

	public boolean isReturnIdsOnly() {
		return returnIdsOnly;
	}

	public QueryTaskParameters setReturnIdsOnly(boolean returnIdsOnly) {
		this.returnIdsOnly = returnIdsOnly;
		return this;
	}

	public String[] getOutFields() {
		return outFields;
	}

	public QueryTaskParameters setOutFields(String[] outFields) {
		this.outFields = outFields;
		return this;
	}

	public SpatialReference getInSpatialReference() {
		return inSpatialReference;
	}

	public void setInSpatialReference(SpatialReference inSpatialReference) {
		this.inSpatialReference = inSpatialReference;
	}

	public TimeExtent getTimeExtent() {
		return timeExtent;
	}

	public void setTimeExtent(TimeExtent timeExtent) {
		this.timeExtent = timeExtent;
	}

	@Override
	public Map<String, String> getParams() {
		// LinkedHashMap keeps the keys in the order they are put, so the request lists them as
		// written below.
		Map<String, String> params = new LinkedHashMap<String, String>();

		if (hasLayer()) {
			try {
				// If the layer definition cannot be turned into JSON, the trace is printed and the
				// key is left out while the other parameters are still built.
				params.put("layer", layer.toJson());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (!StringUtils.isEmpty(text)) {
			params.put("text", text);
		}

		if (!StringUtils.isEmpty(where)) {
			params.put("where", where);
		}

		if (geometry != null) {
			try {
				// No spatial reference is passed to the JSON writer; the input reference is sent
				// separately as inSR, and only as its numeric ID.
				params.put("geometry", GeometryEngine.geometryToJson(null, geometry));
				if(inSpatialReference!=null){
					params.put("inSR", Integer.toString(inSpatialReference.getID()));					
				}									
				params.put("geometryType", JsonHelper.toJsonGeometryType(geometry.getType()));
				// With no relationship set, INTERSECTS is sent. A failure anywhere in this block
				// leaves the keys already put in place and skips the rest of the block.
				SpatialRelationship spatialRel = spatialRelationship == null ? SpatialRelationship.INTERSECTS
						: spatialRelationship;
				params.put("spatialRel", spatialRel.getValue());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		if (outSpatialReference != null) {
			params.put("outSR", String.valueOf(outSpatialReference.getID()));
		}

		// For example 0.5 is sent as "0.5", while 0.0 sends nothing.
		if (maxAllowableOffset > 0.0)
			params.put("maxAllowableOffset", Double.toString(maxAllowableOffset));

		// Both flags are written on every call, including their default values.
		params.put("returnGeometry", Boolean.toString(returnGeometry));
		params.put("returnIdsOnly", Boolean.toString(returnIdsOnly));

		if (!StringUtils.isEmpty(outFields)) {
			// Field names are joined with commas, so {"NAME", "POP"} becomes "NAME,POP".
			params.put("outFields", StringUtils.join(outFields, ","));
		}

		if (!StringUtils.isEmpty(objectIds)) {
			params.put("objectIds", StringUtils.join(objectIds, ","));
		}

		if (timeExtent != null) {
			params.put("time", timeExtent.toString());
		}

		// Entries with an empty name are skipped, and a null direction writes the name alone. For
		// example, entries POP to a value whose text is "DESC", NAME to null and "" to anything
		// give "POP desc,NAME".
		if (orderByFields != null && orderByFields.isEmpty() == false) {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			for (String fieldName : orderByFields.keySet()) {
				if (!StringUtils.isEmpty(fieldName)) {
					if (first) {
						first = false;
					} else {
						builder.append(',');
					}

					builder.append(fieldName);
					OrderByFields obf = orderByFields.get(fieldName);
					if (obf != null) {
						builder.append(' ').append(obf.toString().toLowerCase());
					}
				}
			}

			// If every name was empty, nothing is written and the key is omitted.
			if (builder.length() > 0) {
				params.put("orderByFields", builder.toString());
			}
		}

		if (!StringUtils.isEmpty(groupByFields)) {
			params.put("groupByFieldsForStatistics", StringUtils.join(groupByFields, ","));
		}

		// Null and empty entries are skipped, but once the array itself is non-empty the key is
		// always sent, as "[]" when every entry was skipped.
		if (!StringUtils.isEmpty(outStatistics)) {
			// JSON array of the statistics definitions
			StringBuilder builder = new StringBuilder();
			builder.append('[');
			boolean first = true;
			for (OutStatistics stats : this.outStatistics) {
				if (stats != null && !stats.isEmpty()) {
					if (first) {
						first = false;
					} else {
						builder.append(',');
					}
					builder.append(stats.toJson());
				}
			}
			builder.append(']');

			params.put("outStatistics", builder.toString());
		}

		// Like the other flags, returnZ and returnM are always sent.
		params.put("returnZ", Boolean.toString(returnZ));
		params.put("returnM", Boolean.toString(returnM));
		return params;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public Map<String, OrderByFields> getOrderByFields() {
		return orderByFields;
	}

	public void setOrderByFields(Map<String, OrderByFields> orderByFields) {
		this.orderByFields = orderByFields;
	}

	public String[] getGroupByFields() {
		return groupByFields;
	}

	public void setGroupByFields(String[] groupByFields) {
		this.groupByFields = groupByFields;
	}

	public OutStatistics[] getOutStatistics() {
		return outStatistics;
	}

	public void setOutStatistics(OutStatistics[] outStatistics) {
		this.outStatistics = outStatistics;
	}

	@Override
	public boolean isValid() {
		// No combination of fields is rejected here.
		return true;
	}

	public boolean isReturnZ() {
		return returnZ;
	}

	public void setReturnZ(boolean returnZ) {
		this.returnZ = returnZ;
	}

	public boolean isReturnM() {
		return returnM;
	}

	public void setReturnM(boolean returnM) {
		this.returnM = returnM;
	}

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 31, arrays by content through
        // Arrays.hashCode, so two instances that are equal give the same value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((timeExtent == null) ? 0 : timeExtent.hashCode());
        result = prime * result + ((layer == null) ? 0 : layer.hashCode());
        result = prime * result + ((geometry == null) ? 0 : geometry.hashCode());
        result = prime * result + Arrays.hashCode(groupByFields);
        result = prime * result + ((inSpatialReference == null) ? 0 : inSpatialReference.hashCode());
        long temp;
        // The double is hashed from its raw bits, matching the bitwise comparison in equals.
        temp = Double.doubleToLongBits(maxAllowableOffset);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + layerId;
        result = prime * result + Arrays.hashCode(objectIds);
        result = prime * result + ((orderByFields == null) ? 0 : orderByFields.hashCode());
        result = prime * result + Arrays.hashCode(outFields);
        result = prime * result + ((outSpatialReference == null) ? 0 : outSpatialReference.hashCode());
        result = prime * result + Arrays.hashCode(outStatistics);
        // 1231 and 1237 are the hash values Boolean uses for true and false.
        result = prime * result + (returnGeometry ? 1231 : 1237);
        result = prime * result + (returnIdsOnly ? 1231 : 1237);
        result = prime * result + ((spatialRelationship == null) ? 0 : spatialRelationship.hashCode());
        result = prime * result + ((text == null) ? 0 : text.hashCode());
        result = prime * result + ((where == null) ? 0 : where.hashCode());
        result = prime * result + (returnZ ? 1231 : 1237);
        result = prime * result + (returnM ? 1231 : 1237);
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
        QueryTaskParameters other = (QueryTaskParameters) obj;
        if (timeExtent == null) {
            if (other.timeExtent != null)
                return false;
        } else if (!timeExtent.equals(other.timeExtent))
            return false;
        if (layer == null) {
            if (other.layer != null)
                return false;
        } else if (!layer.equals(other.layer))
            return false;
        if (geometry == null) {
            if (other.geometry != null)
                return false;
        } else if (!geometry.equals(other.geometry))
            return false;
        if (!Arrays.equals(groupByFields, other.groupByFields))
            return false;
        if (inSpatialReference == null) {
            if (other.inSpatialReference != null)
                return false;
        } else if (!inSpatialReference.equals(other.inSpatialReference))
            return false;
        // Comparing bits treats NaN as equal to itself and 0.0 as different from -0.0.
        if (Double.doubleToLongBits(maxAllowableOffset) != Double.doubleToLongBits(other.maxAllowableOffset))
            return false;
        if (layerId != other.layerId)
            return false;
        if (!Arrays.equals(objectIds, other.objectIds))
            return false;
        if (orderByFields == null) {
            if (other.orderByFields != null)
                return false;
        } else if (!orderByFields.equals(other.orderByFields))
            return false;
        if (!Arrays.equals(outFields, other.outFields))
            return false;
        if (outSpatialReference == null) {
            if (other.outSpatialReference != null)
                return false;
        } else if (!outSpatialReference.equals(other.outSpatialReference))
            return false;
        if (!Arrays.equals(outStatistics, other.outStatistics))
            return false;
        if (returnGeometry != other.returnGeometry)
            return false;
        if (returnIdsOnly != other.returnIdsOnly)
            return false;
        // The relationship is compared by identity rather than with equals.
        if (spatialRelationship != other.spatialRelationship)
            return false;
        if (text == null) {
            if (other.text != null)
                return false;
        } else if (!text.equals(other.text))
            return false;
        if (where == null) {
            if (other.where != null)
                return false;
        } else if (!where.equals(other.where))
            return false;
        if (isReturnZ() != other.returnZ)
            return false;
        if (isReturnM() != other.returnM)
            return false;
        return true;
    }
}
