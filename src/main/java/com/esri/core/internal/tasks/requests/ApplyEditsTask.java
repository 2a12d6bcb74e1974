/*
 * Sends a batch of feature adds, deletes and updates in one applyEdits POST and returns the
 * per-edit results grouped by kind. The request body comes from the FeatureEditParams. The
 * response object is walked field by field, and each recognized result array is parsed into its
 * own row of a three-row result.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Task Implementation for editing features.<br>
 * <ul>
 * <li><B>Inputs:</li></B><br>
 * {@linkplain FeatureEditParams}
 * 
 * <li><B>Outputs:</li></B><br>
 * {@linkplain FeatureEditResult}
 * 
 */
public class ApplyEditsTask extends
		com.esri.core.internal.tasks.BaseTask<FeatureEditResult[][]> {

	private static final long serialVersionUID = 1L;

	public ApplyEditsTask(FeatureEditParams params, String url,
			UserCredentials credentials, TaskListener<FeatureEditResult[][]> listener) {
		super(params, url, credentials, listener);
	}

	public ApplyEditsTask(FeatureEditParams params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
	}

	@Override
	public FeatureEditResult[][] execute() throws Exception {
		return applyEdits();
	}

	public FeatureEditResult[][] applyEdits() throws Exception {

		StringBuilder builder = new StringBuilder(url)
				.append("/applyEdits");

		JsonParser json = JsonRequestHandler.postJson(builder
				.toString(), params.generateRequestParams(), false, getCredentials());

		// Row 0 holds add results, row 1 delete results and row 2 update results; a row stays null
		// when its field is absent or its value is not an array.
		FeatureEditResult[][] results = new FeatureEditResult[3][];
		// Reused for each of the three arrays; it is cleared before filling and toArray copies its
		// current contents, so later reuse does not change rows already filled.
		ArrayList<FeatureEditResult> scratchResults = new ArrayList<FeatureEditResult>();
		if (JsonUtil.isValidObject(json)) {
			while (json.nextToken() != JsonToken.END_OBJECT) {
				String currentName = json.getCurrentName();
				json.nextToken();
				if ("addResults".equals(currentName)) {
					if (json.getCurrentToken() == JsonToken.START_ARRAY) {
						scratchResults.clear();
						// Each element is parsed by FeatureEditResult.fromJson, which has to leave
						// the parser on that element's closing token for this loop to reach
						// END_ARRAY correctly.
						while (json.nextToken() != JsonToken.END_ARRAY) {
							scratchResults.add(FeatureEditResult.fromJson(json));
						}
						results[0] = scratchResults.toArray(new FeatureEditResult[0]);
					}
				} else if ("deleteResults".equals(currentName)) {
					if (json.getCurrentToken() == JsonToken.START_ARRAY) {
						scratchResults.clear();
						while (json.nextToken() != JsonToken.END_ARRAY) {
							scratchResults.add(FeatureEditResult.fromJson(json));
						}
						results[1] = scratchResults.toArray(new FeatureEditResult[0]);
					}
				} else if ("updateResults".equals(currentName)) {
					if (json.getCurrentToken() == JsonToken.START_ARRAY) {
						scratchResults.clear();
						while (json.nextToken() != JsonToken.END_ARRAY) {
							scratchResults.add(FeatureEditResult.fromJson(json));
						}
						results[2] = scratchResults.toArray(new FeatureEditResult[0]);
					}
				} else {
					json.skipChildren();
				}
			}
		} else {
			// The parser is closed before throwing so it is not left open when the response cannot
			// be parsed.
			json.close();
			throw new EsriServiceException(
					"Unable to parse the editing result response.");
		}
		json.close();
		return results;
	}
}
