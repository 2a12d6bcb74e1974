package com.esri.core.internal.tasks.closestfacility;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.tasks.ags.na.AttributeParameterValue;
import com.esri.core.tasks.ags.na.NAFeatures;
import com.esri.core.tasks.ags.na.NAOutputLine;
import com.esri.core.tasks.ags.na.NAOutputPolygon;
import com.esri.core.tasks.ags.na.NATravelDirection;
import com.esri.core.tasks.ags.na.UTurnRestriction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Parameters for a service area solve. Null wrappers and the SERVER_DEFAULT and UNKNOWN sentinels
 * mean "not set": toMap leaves those keys out so the server applies its own defaults.
 */
public class ServiceAreaParameters extends RouteParametersBase {

	private static final long serialVersionUID = 1L;

	private NAFeatures facilities = null;
	private Double[] defaultBreaks = null;
	private String[] excludeSourcesFromPolygons = null;
	private Boolean mergeSimilarPolygonRanges = null;
	private NAOutputPolygon outputPolygons = NAOutputPolygon.SERVER_DEFAULT;
	private Boolean overlapLines = null;
	private Boolean overlapPolygons = null;
	private Boolean splitLinesAtBreaks = null;
	private Boolean splitPolygonsAtBreaks = null;
	private Boolean trimOuterPolygon = null;
	private Double trimPolygonDistance = null;
	private Unit.EsriUnit trimPolygonDistanceUnits = Unit.EsriUnit.UNKNOWN;
	/**
	 * Primitive rather than a nullable wrapper, so this value is always sent, as false unless set.
	 */
	private boolean returnFacilities = false;
	private Long timeOfDay = null;
	private NATravelDirection travelDirection = NATravelDirection.SERVER_DEFAULT;

	/**
	 * Returns facilities.
	 * 
	 * @return Facilities.
	 */
	public NAFeatures getFacilities() {
		return facilities;
	}

	/**
	 * Sets facilities.
	 * 
	 * @param facilities
	 *            Facilities.
	 */
	public void setFacilities(NAFeatures facilities) {
		this.facilities = facilities;
	}

	/**
	 * Returns default breaks.
	 * 
	 * @return Default breaks.
	 */
	public Double[] getDefaultBreaks() {
		return defaultBreaks;
	}

	/**
	 * Sets default breaks.
	 * 
	 * @param defaultBreaks
	 *            Default breaks.
	 */
	public void setDefaultBreaks(Double[] defaultBreaks) {
		this.defaultBreaks = defaultBreaks;
	}

	/**
	 * Returns exclude sources from polygons.
	 * 
	 * @return Exclude sources from polygons strings.
	 */
	public String[] getExcludeSourcesFromPolygons() {
		return excludeSourcesFromPolygons;
	}

	/**
	 * Sets the exclude sources from polygons strings.
	 * 
	 * @param excludeSourcesFromPolygons
	 *            Exclude sources from polygons.
	 */
	public void setExcludeSourcesFromPolygons(String[] excludeSourcesFromPolygons) {
		this.excludeSourcesFromPolygons = excludeSourcesFromPolygons;
	}

	/**
	 * Returns merge similar polygon ranges flag.
	 * 
	 * @return Merge similar polygon ranges flag.
	 */
	public Boolean getMergeSimilarPolygonRanges() {
		return mergeSimilarPolygonRanges;
	}

	/**
	 * Sets merge similar polygon ranges flag.
	 * 
	 * @param mergeSimilarPolygonRanges
	 *            Merge similar polygon ranges flag.
	 */
	public void setMergeSimilarPolygonRanges(Boolean mergeSimilarPolygonRanges) {
		this.mergeSimilarPolygonRanges = mergeSimilarPolygonRanges;
	}

	/**
	 * Returns output polygons type.
	 * 
	 * @return Output polygons type.
	 */
	public NAOutputPolygon getOutputPolygons() {
		return outputPolygons;
	}

	/**
	 * Sets output polygons type.
	 * 
	 * @param outputPolygons
	 *            Output polygons type.
	 */
	public void setOutputPolygons(NAOutputPolygon outputPolygons) {
		this.outputPolygons = outputPolygons;
	}

	/**
	 * Returns overlap lines flag.
	 * 
	 * @return Overlap lines flag.
	 */
	public Boolean getOverlapLines() {
		return overlapLines;
	}

	/**
	 * Sets overlap lines flag.
	 * 
	 * @param overlapLines
	 *            Overlap lines flag.
	 */
	public void setOverlapLines(Boolean overlapLines) {
		this.overlapLines = overlapLines;
	}

	/**
	 * Returns overlap polygons flag.
	 * 
	 * @return Overlap polygons flag.
	 */
	public Boolean getOverlapPolygons() {
		return overlapPolygons;
	}

	/**
	 * Sets overlap polygons flag.
	 * 
	 * @param overlapPolygons
	 *            Overlap polygons flag.
	 */
	public void setOverlapPolygons(Boolean overlapPolygons) {
		this.overlapPolygons = overlapPolygons;
	}

	/**
	 * Returns split lines at breaks flag.
	 * 
	 * @return Split lines at breaks flag.
	 */
	public Boolean getSplitLinesAtBreaks() {
		return splitLinesAtBreaks;
	}

	/**
	 * Sets split lines at breaks flag.
	 * 
	 * @param splitLinesAtBreaks
	 *            Split lines at breaks flag.
	 */
	public void setSplitLinesAtBreaks(Boolean splitLinesAtBreaks) {
		this.splitLinesAtBreaks = splitLinesAtBreaks;
	}

	/**
	 * Returns split polygons at breaks flag.
	 * 
	 * @return Split polygons at breaks flag.
	 */
	public Boolean getSplitPolygonsAtBreaks() {
		return splitPolygonsAtBreaks;
	}

	/**
	 * Sets split polygons at breaks flag.
	 * 
	 * @param splitPolygonsAtBreaks
	 *            Splits polygons at breaks flag.
	 */
	public void setSplitPolygonsAtBreaks(Boolean splitPolygonsAtBreaks) {
		this.splitPolygonsAtBreaks = splitPolygonsAtBreaks;
	}

	/**
	 * Returns trim outer polygon flag.
	 * 
	 * @return Trim outer polygon flag.
	 */
	public Boolean getTrimOuterPolygon() {
		return trimOuterPolygon;
	}

	/**
	 * Sets trim outer polygon flag.
	 * 
	 * @param trimOuterPolygon
	 *            Trim outer polygon flag.
	 */
	public void setTrimOuterPolygon(Boolean trimOuterPolygon) {
		this.trimOuterPolygon = trimOuterPolygon;
	}

	/**
	 * Returns trim polygon distance.
	 * 
	 * @return Trim polygon distance.
	 */
	public Double getTrimPolygonDistance() {
		return trimPolygonDistance;
	}

	/**
	 * Sets trim polygon distance.
	 * 
	 * @param trimPolygonDistance
	 *            Trim polygon distance.
	 */
	public void setTrimPolygonDistance(Double trimPolygonDistance) {
		this.trimPolygonDistance = trimPolygonDistance;
	}

	/**
	 * Returns trim polygon distance units.
	 * 
	 * @return Trim polygon distance units.
	 */
	public Unit.EsriUnit getTrimPolygonDistanceUnits() {
		return trimPolygonDistanceUnits;
	}

	/**
	 * Sets trim polygon distance units.
	 * 
	 * @param trimPolygonDistanceUnits
	 *            Trim polygon distance units.
	 */
	public void setTrimPolygonDistanceUnits(Unit.EsriUnit trimPolygonDistanceUnits){
		this.trimPolygonDistanceUnits = trimPolygonDistanceUnits;
	}

	/**
	 * Returns return facilities flag.
	 * 
	 * @return Return facilities flag.
	 */
	public boolean getReturnFacilities() {
		return returnFacilities;
	}

	/**
	 * Sets return facilities flag.
	 * 
	 * @param returnFacilities
	 *            Return facilities flag.
	 */
	public void setReturnFacilities(boolean returnFacilities) {
		this.returnFacilities = returnFacilities;
	}

	/**
	 * Returns time of day.
	 * 
	 * @return Time of day.
	 */
	public Long getTimeOfDay() {
		return timeOfDay;
	}

	/**
	 * Set time of day.
	 * 
	 * @param timeOfDay
	 *            Time of day.
	 */
	public void setTimeOfDay(Long timeOfDay) {
		this.timeOfDay = timeOfDay;
	}

	/**
	 * Returns travel direction.
	 * 
	 * @return Travel direction.
	 */
	public NATravelDirection getTravelDirection() {
		return travelDirection;
	}

	/**
	 * Sets travel direction.
	 * 
	 * @param travelDirection
	 *            Travel direction.
	 */
	public void setTravelDirection(NATravelDirection travelDirection) {
		this.travelDirection = travelDirection;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, String> toMap() throws Exception {

		// Builds on the base class map. The cast requires toParameterMap to return a
		// LinkedHashMap, otherwise this throws ClassCastException. The parameters below are kept
		// in the order they are added.
		Map<String, String> map = (LinkedHashMap<String, String>) toParameterMap();

		// Straight output lines are rejected with IllegalArgumentException. Because this happens
		// inside toMap, solve() fails before a request is made.
		if (outputLineType == NAOutputLine.STRAIGHT) {
			throw new IllegalArgumentException(
					"Service Area Task does not support straight output lines.");
		}

		// SERVER_DEFAULT leaves the key out, and the server then chooses the line type.
		if (outputLineType != null && outputLineType != NAOutputLine.SERVER_DEFAULT)
			map.put("outputLines", outputLineType.toString());

		if (facilities != null)
			map.put("facilities", facilities.toJson());

		// Sent as one comma-separated value. For example, three breaks become three
		// comma-separated numbers in a single parameter.
		if (defaultBreaks != null)
			map.put("defaultBreaks", StringUtils.join(defaultBreaks, ","));

		if (excludeSourcesFromPolygons != null)
			map.put("excludeSourcesFromPolygons",
					StringUtils.join(excludeSourcesFromPolygons, ","));

		if (mergeSimilarPolygonRanges != null)
			map.put("mergeSimilarPolygonRanges",
					mergeSimilarPolygonRanges.toString());

		// Same sentinel rule as the output lines: SERVER_DEFAULT is not sent.
		if (outputPolygons != null && outputPolygons != NAOutputPolygon.SERVER_DEFAULT)
			map.put("outputPolygons", outputPolygons.toString());

		if (overlapLines != null)
			map.put("overlapLines", overlapLines.toString());

		if (overlapPolygons != null)
			map.put("overlapPolygons", overlapPolygons.toString());

		if (splitLinesAtBreaks != null)
			map.put("splitLinesAtBreaks", splitLinesAtBreaks.toString());

		if (splitPolygonsAtBreaks != null)
			map.put("splitPolygonsAtBreaks", splitPolygonsAtBreaks.toString());

		if (trimOuterPolygon != null)
			map.put("trimOuterPolygon", trimOuterPolygon.toString());

		if (trimPolygonDistance != null)
			map.put("trimPolygonDistance", trimPolygonDistance.toString());

		// UNKNOWN means no unit was chosen, so no unit key is sent, even when trimPolygonDistance
		// is set.
		if (trimPolygonDistanceUnits != null && trimPolygonDistanceUnits != Unit.EsriUnit.UNKNOWN)
			map.put("trimPolygonDistanceUnits", trimPolygonDistanceUnits.toString());

		// Always written, unlike the optional keys, because the field cannot be null.
		map.put("returnFacilities", Boolean.toString(returnFacilities));

		if (timeOfDay != null)
			map.put("timeOfDay", timeOfDay.toString());

		if (travelDirection != null && travelDirection != NATravelDirection.SERVER_DEFAULT)
			map.put("travelDirection", travelDirection.toString());

		return map;
	}

	/**
	 * Reads a parameters object from JSON, such as the service description fetched by
	 * ServiceAreaTask. Returns null unless the parser is at the start of an object. A JSON null
	 * sets the matching field to null. Keys that are not listed here are skipped.
	 */
	public static ServiceAreaParameters fromJson(JsonParser jp)
			throws Exception {

		ServiceAreaParameters sap = null;

		if (JsonHelper.isStartObject(jp)) {
			sap = new ServiceAreaParameters();
			while (jp.nextToken() != JsonToken.END_OBJECT) {

				String key = jp.getCurrentName();
				// Moves from the field name to its value so the token checks below look at the
				// value.
				jp.nextToken();
				if ("impedance".equals(key)) {
					sap.impedanceAttributeName = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getText());
				} else if ("restrictions".equals(key)) {
					sap.restrictionAttributeNames = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: parseStringArray(jp));
				} else if ("restrictUTurns".equals(key)) {
					sap.uTurnRestriction = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: UTurnRestriction.get(jp.getText()));
				} else if ("accumulateAttributeNames".equals(key)) {
					sap.accumulateAttributeNames = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: parseStringArray(jp));
				} else if ("attributeParameterValues".equals(key)) {
					if (jp.getCurrentToken() == JsonToken.VALUE_NULL) {
						sap.attributeParameterValues = null;
					} else {
						List<AttributeParameterValue> avps = new ArrayList<AttributeParameterValue>();
						// A non-null value that is not an array adds nothing. Both that case and
						// an empty array leave the field null rather than holding an empty array.
						if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
							while (jp.nextToken() != JsonToken.END_ARRAY) {
								avps.add(AttributeParameterValue.fromJson(jp));
							}
						}
						sap.attributeParameterValues = avps.isEmpty() ? null
								: avps.toArray(new AttributeParameterValue[avps
										.size()]);
					}
				} else if ("outputSpatialReference".equals(key)) {
					sap.outputSpatialReference = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: SpatialReference.fromJson(jp));
				} else if ("useHierarchy".equals(key)) {
					sap.useHierarchy = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getBooleanValue());
				} else if ("outputLineType".equals(key)) {
					sap.outputLineType = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: NAOutputLine.get(jp.getText()));
				} else if ("defaultBreaks".equals(key)) {
					sap.defaultBreaks = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: parseDoubleArray(jp));
				} else if ("excludeSourcesFromPolygons".equals(key)) {
					sap.excludeSourcesFromPolygons = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: parseStringArray(jp));
				} else if ("mergeSimilarPolygonRanges".equals(key)) {
					sap.mergeSimilarPolygonRanges = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getBooleanValue());
				} else if ("outputLines".equals(key)) {
					// "outputLines" and "outputLineType" both set outputLineType. If both appear,
					// the one later in the JSON wins.
					sap.outputLineType = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: NAOutputLine.get(jp.getText()));
				} else if ("outputPolygons".equals(key)) {
					sap.outputPolygons = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: NAOutputPolygon.get(jp.getText()));
				} else if ("overlapLines".equals(key)) {
					sap.overlapLines = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getBooleanValue());
				} else if ("overlapPolygons".equals(key)) {
					sap.overlapPolygons = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getBooleanValue());
				} else if ("splitLinesAtBreaks".equals(key)) {
					sap.splitLinesAtBreaks = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getBooleanValue());
				} else if ("splitPolygonsAtBreaks".equals(key)) {
					sap.splitPolygonsAtBreaks = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getBooleanValue());
				} else if ("trimOuterPolygon".equals(key)) {
					sap.trimOuterPolygon = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getBooleanValue());
				} else if ("trimPolygonDistance".equals(key)) {
					sap.trimPolygonDistance = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getDoubleValue());
				} else if ("trimPolygonDistanceUnits".equals(key)) {
					sap.trimPolygonDistanceUnits = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: Unit.EsriUnit.get(jp.getText()));
				} else if ("travelDirection".equals(key)) {
					sap.travelDirection = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: NATravelDirection.get(jp.getText()));
				} else if ("timeOfDay".equals(key)) {
					sap.timeOfDay = (jp.getCurrentToken() == JsonToken.VALUE_NULL ? null
							: jp.getLongValue());
				} else {
					// Skips a whole nested object or array so the loop resumes at the next key.
					// For a scalar value this does nothing.
					jp.skipChildren();
				}
			}
		}

		return sap;
	}

}
