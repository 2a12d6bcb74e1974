/*
 * Deletes attachments from one feature and returns one edit result per entry the service reports.
 * deleteAttachments POSTs the AttachmentParams map, which carries the comma-joined attachment IDs,
 * to the feature's deleteAttachments endpoint. It then parses the deleteAttachmentResults array
 * from the reply.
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
 * Task Implementation for deleting attachments from a feature.<br>
 * <ul>
 * <li><B>Inputs:</li></B><br>
 * {@linkplain AttachmentParams}
 * 
 * <li><B>Outputs:</li></B><br>
 * {@linkplain FeatureEditResult}
 * 
 */
public class DeleteAttachmentsTask extends
		com.esri.core.internal.tasks.BaseTask<FeatureEditResult[]> {

	private static final long serialVersionUID = 1L;

	public DeleteAttachmentsTask(AttachmentParams params, String url,
			UserCredentials credentials, TaskListener<FeatureEditResult[]> listener) {
		super(params, url, credentials, listener);
	}

	public DeleteAttachmentsTask(AttachmentParams params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
	}

	@Override
	public FeatureEditResult[] execute() throws Exception {
		return deleteAttachments();
	}

	public FeatureEditResult[] deleteAttachments() throws Exception {

		AttachmentParams attachParams = (AttachmentParams) params;
		// The object ID selects the feature in the path, e.g. object ID 5 gives
		// .../5/deleteAttachments; the IDs to delete go in the POST body.
		StringBuilder builder = new StringBuilder(url)
				.append('/')
				.append(attachParams.getObjectId())
				.append("/deleteAttachments");

		// AttachmentParams drops negative attachment IDs before sending, and when no IDs are set
		// only f=json is posted.
		JsonParser json = JsonRequestHandler.postJson(builder
				.toString(), attachParams.generateRequestParams(), false, getCredentials());

		ArrayList<FeatureEditResult> results = new ArrayList<FeatureEditResult>();
		if (JsonUtil.isValidObject(json)) {
			while (json.nextToken() != JsonToken.END_OBJECT) {
				String currentName = json.getCurrentName();
				json.nextToken();
				if ("deleteAttachmentResults".equals(currentName)) {
					if (json.getCurrentToken() == JsonToken.START_ARRAY) {
						results.clear();
						while (json.nextToken() != JsonToken.END_ARRAY) {
							results.add(FeatureEditResult.fromJson(json));
						}
					}
				} else {
					json.skipChildren();
				}
			}
		} else {
			json.close();
			throw new EsriServiceException(
					"Unable to parse the result response.");
		}
		json.close();
		// An absent or non-array deleteAttachmentResults field yields an empty array; an
		// unparsable response throws instead.
		return results.toArray(new FeatureEditResult[0]);
	}
}
