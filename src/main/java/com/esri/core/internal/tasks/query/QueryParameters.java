package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.BaseRequest;
import com.esri.core.internal.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters for a layer query or related-records request. The values -1, NaN and null mark
 * options as unset, and toMap omits those options.
 */
public class QueryParameters extends BaseRequest {

	private static final long serialVersionUID = 1L;

	int[] objectIds = null;
	/**
	 * -1 means unset. toMap sends any value above -1, so 0 is a valid relationship id.
	 */
	int relationshipId = -1;
	String[] outFields = null;
	/**
	 * NaN means unset. It is tested with Double.isNaN because NaN never equals itself.
	 */
	double maxAllowableOffset = Double.NaN;
	SpatialReference outSpatialReference = null;
	boolean returnGeometry = true;
	String definitionExpression = null;
	boolean returnIdsOnly = false;
	boolean returnCountOnly = false;

	/**
	 * Returns the object Ids.
	 * 
	 * @return Object Ids.
	 */
	public int[] getObjectIds() {
		return objectIds;
	}

	/**
	 * Sets the object Ids.
	 * 
	 * @param objectIds
	 *            The object Ids.
	 */
	public void setObjectIds(int[] objectIds) {
		this.objectIds = objectIds;
	}

	/**
	 * Returns the relationship Id.
	 * 
	 * @return The relationship Id.
	 */
	public int getRelationshipId() {
		return relationshipId;
	}

	/**
	 * Sets the relationship Id.
	 * 
	 * @param relationshipId
	 *            The relationship Id.
	 */
	public void setRelationshipId(int relationshipId) {
		this.relationshipId = relationshipId;
	}

	/**
	 * Returns the out fields.
	 * 
	 * @return The out fields.
	 */
	public String[] getOutFields() {
		return outFields;
	}

	/**
	 * Sets the out fields.
	 * 
	 * @param outFields
	 *            The out fields.
	 */
	public void setOutFields(String[] outFields) {
		this.outFields = outFields;
	}

	/**
	 * Returns the maxAllowableOffset option.
	 * 
	 * @return Returns the maxAllowableOffset parameter.
	 */
	public double getMaxAllowableOffset() {
		return maxAllowableOffset;
	}

	/**
	 * Sets the maxAllowableOffset option.
	 * 
	 * @param maxAllowableOffset
	 *            The maxAllowableOffset parameter.
	 */
	public void setMaxAllowableOffset(double maxAllowableOffset) {
		this.maxAllowableOffset = maxAllowableOffset;
	}

	/**
	 * Returns the out spatial reference option.
	 * 
	 * @return Returns the out spatial reference option.
	 */
	public SpatialReference getOutSpatialReference() {
		return outSpatialReference;
	}

	/**
	 * Sets the out spatial reference.
	 * 
	 * @param outSpatialReference
	 *            The out spatial reference.
	 */
	public void setOutSpatialReference(SpatialReference outSpatialReference) {
		this.outSpatialReference = outSpatialReference;
	}

	/**
	 * Returns the "Return Geometry" flag.
	 * 
	 * @return Returns the "Return Geometry" flag.
	 */

	public boolean getReturnGeometry() {
		return returnGeometry;
	}

	/**
	 * Sets the "Return Geometry" flag.
	 * 
	 * @param returnGeometry
	 *            The "Return Geometry" flag.
	 */
	public void setReturnGeometry(boolean returnGeometry) {
		this.returnGeometry = returnGeometry;
	}

	/**
	 * Gets the definition expression.
	 * 
	 * @return The definition expression.
	 */
	public String getDefinitionExpression() {
		return definitionExpression;
	}

	/**
	 * Sets the definition expression.
	 * 
	 * @param definitionExpression
	 *            The definition expression.
	 */
	public void setDefinitionExpression(String definitionExpression) {
		this.definitionExpression = definitionExpression;
	}

	/**
	 * Returns "Return Ids Only" flag.
	 * 
	 * @return Returns "Return Ids Only" flag.
	 */

	public boolean getReturnIdsOnly() {
		return returnIdsOnly;
	}

	/**
	 * Sets "Return Ids Only" flag.
	 * 
	 * @param returnIdsOnly
	 *            The "Return Ids Only" flag.
	 */
	public void setReturnIdsOnly(boolean returnIdsOnly) {
		this.returnIdsOnly = returnIdsOnly;
	}

	/**
	 * Returns "Return Count Only" flag.
	 * 
	 * @return Returns "Return Count Only" flag.
	 */

	public boolean getReturnCountOnly() {
		return returnCountOnly;
	}

	/**
	 * Sets "Return Count Only" flag.
	 * 
	 * @param returnCountOnly
	 *            The "Return Count Only" flag.
	 */
	public void setReturnCountOnly(boolean returnCountOnly) {
		this.returnCountOnly = returnCountOnly;
	}

	@Override
	public Map<String, String> toMap() throws Exception {

		Map<String, String> map = new LinkedHashMap<String, String>();

		// An empty array is treated the same as null and is not sent.
		if (objectIds != null && objectIds.length > 0) {
			map.put("objectIds", StringUtils.join(objectIds, ","));
		}
		if (outFields != null && outFields.length > 0) {
			map.put("outFields", StringUtils.join(outFields, ","));
		}
		if (relationshipId > -1)
			map.put("relationshipId", Integer.toString(relationshipId));

		// Always sent, so the server never falls back to its own default for this flag.
		map.put("returnGeometry", Boolean.toString(returnGeometry));

		if (returnIdsOnly)
			map.put("returnIdsOnly", "true");
		if (returnCountOnly)
			map.put("returnCountOnly", "true");

		if (!Double.isNaN(maxAllowableOffset))
			map.put("maxAllowableOffset",
					Double.toString(maxAllowableOffset));

		if (outSpatialReference != null)
			map.put("outSR",
					Integer.toString(outSpatialReference.getID()));

		// A null, empty or whitespace-only expression is omitted. A non-blank expression is sent
		// as given, without trimming.
		if ((definitionExpression != null)
				&& (definitionExpression.trim().length() > 0)) {
			map.put("definitionExpression", definitionExpression);
		}

		return map;
	}

	@Override
	public boolean isValid()
	{
		return true;
	}
}
