/*
 * Fetches the records related to a set of features and groups them by the object id of the feature
 * they belong to. execute sends the query parameters to the queryRelatedRecords endpoint and
 * passes the reply to parseRelatedRecords. That method reads the shared spatial reference,
 * geometry type and fields plus every related record group in a single pass, and only afterwards
 * copies the shared values onto each group's FeatureSet.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.AbstractTask;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonHelper;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.FeatureSetUtils;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RelatedRecordsTask extends AbstractTask {

	private static final long serialVersionUID = 1L;

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public RelatedRecordsTask(QueryParameters parameters, String url,
			UserCredentials userCredentials) {
		super(parameters, url, userCredentials);
	}

	public RelatedRecordsTask(QueryParameters parameters, String url,
			UserCredentials userCredentials,
			TaskListener<Map<Integer, FeatureSet>> queryTaskListener) {
		super(parameters, url, userCredentials, queryTaskListener);
	}

	public Map<Integer, FeatureSet> execute() throws Exception {

		JsonParser jp = null;

		try {

			jp = JsonRequestHandler.sendRequest(serviceUrl
					+ "/queryRelatedRecords", parameters.toMap(),
					getRequest());

			return parseRelatedRecords(jp);
		} finally {
			if (jp != null)
				jp.close();
		}
	}

	/**
	 * Returns null if the reply is not an object or no group has an object id; otherwise each
	 * object id maps to a FeatureSet, or to null when its group held no records.
	 */
	private static final Map<Integer, FeatureSet> parseRelatedRecords(JsonParser jp)
			throws Exception {

		Map<Integer, FeatureSet> relatedRecordsMap = null;

		if (JsonHelper.isStartObject(jp)) {

			relatedRecordsMap = null;
			Geometry.Type type = null;
			SpatialReference sr = null;

			//
			// Read in geometry type, spatial reference and fields so that we
			// can apply
			// them to the FeatureSets contained within the related record groups.
			//
			List<Field> fields = null;
			// Each pass reads a key and steps to its value; unknown keys are skipped whole with
			// skipChildren so nested values cannot throw the parser out of step.
			while (jp.nextToken() != JsonToken.END_OBJECT) {

				String key = jp.getCurrentName();
				jp.nextToken();

				if ("spatialReference".equals(key)) {
					sr = SpatialReference.fromJson(jp);
				} else if ("geometryType".equals(key)) {
					type = JsonHelper.parseGeometryType(jp.getText());
				} else if ("fields".equals(key)) {
					if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
						fields = new ArrayList<Field>();
						while (jp.nextToken() != JsonToken.END_ARRAY) {
							fields.add(Field.fromJson(jp));
						}
					}
				} else if ("relatedRecordGroups".equals(key)) {
					if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
						while (jp.nextToken() != JsonToken.END_ARRAY) {

							FeatureSet featureSet = null;
							// -1 marks a group that never supplied objectId; such a group is read
							// but not stored.
							int objectId = -1;

							// Read an element...
							while (jp.nextToken() != JsonToken.END_OBJECT) {
								key = jp.getCurrentName();
								jp.nextToken();

								if ("objectId".equals(key)) {
									objectId = jp.getIntValue();
								} else if ("relatedRecords".equals(key)) {

									if (jp.getCurrentToken() == JsonToken.START_ARRAY) {

										ArrayList<Graphic> graphics = new ArrayList<Graphic>();

										while (jp.nextToken() != JsonToken.END_ARRAY) {
											// The FeatureSet is made only when a first record
											// appears, so "relatedRecords": [] leaves it null.
											if (featureSet == null) {
												featureSet = new FeatureSet();
											}
											graphics.add(JsonHelper.parseGraphic(jp));
										}

										if (featureSet != null) {
											if (graphics.size() == 0)
												featureSet = null;
											else
												featureSet.setGraphics(graphics.toArray(new Graphic[0]));
										}
									}
								} else {
									jp.skipChildren();
								}
							}

							if (objectId != -1) {
								if (relatedRecordsMap == null) {
									relatedRecordsMap = new HashMap<Integer, FeatureSet>();
								}

								// A repeated object id overwrites the earlier entry. Example:
								// groups {objectId 7, two records} and {objectId 9, []} give {7 →
								// FeatureSet of 2 graphics, 9 → null}.
								relatedRecordsMap.put(objectId, featureSet);
							}
						}
					}
				} else {
					jp.skipChildren();
				}
			}

			// Shared values are applied after the loop because spatialReference, geometryType and
			// fields may come after relatedRecordGroups in the JSON; a key that never appeared
			// leaves null applied, and null FeatureSets are skipped.
			if ((relatedRecordsMap != null) && (relatedRecordsMap.size() > 0)) {
				Iterator<FeatureSet> iter = relatedRecordsMap.values()
						.iterator();
				while (iter.hasNext()) {
					FeatureSet featureSet = iter.next();
					if (featureSet != null) {
						featureSet.setSpatialReference(sr);
						FeatureSetUtils.applyGeometryType(featureSet, type);
						featureSet.setFields(fields);
					}
				}
			}
		}
		return relatedRecordsMap;
	}

}
