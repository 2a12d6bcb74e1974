/*
 * Fetches the attachment descriptions of one feature. fetchAttachments GETs the feature's
 * attachments endpoint, built from the task URL and the object ID, with the request map from
 * AttachmentParams. It then collects every entry of the attachmentInfos array into an
 * AttachmentInfo array.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.AttachmentInfo;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Task Implementation for fetching attachments from a feature.<br>
 * <ul>
 * <li><B>Inputs:</li></B><br>
 * {@linkplain AttachmentParams}
 * 
 * <li><B>Outputs:</li></B><br>
 * {@linkplain AttachmentInfo}
 * 
 */
public class AttachmentsTask extends
		com.esri.core.internal.tasks.BaseTask<AttachmentInfo[]> {

	private static final long serialVersionUID = 1L;

	public AttachmentsTask(AttachmentParams params, String url,
			UserCredentials credentials, TaskListener<AttachmentInfo[]> listener) {
		super(params, url, credentials, listener);
	}

	public AttachmentsTask(AttachmentParams params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
	}

	@Override
	public AttachmentInfo[] execute() throws Exception {
		return fetchAttachments();
	}

	public AttachmentInfo[] fetchAttachments() throws Exception {

		AttachmentParams attachParams = (AttachmentParams) params;
		// For example, object ID 12 under a URL ending in /0 gives .../0/12/attachments; f=json
		// and any attachment IDs travel in the request parameters.
		StringBuilder builder = new StringBuilder(url)
				.append('/')
				.append(attachParams.getObjectId())
				.append("/attachments");

		JsonParser json = JsonRequestHandler.getJson(builder
				.toString(), params.generateRequestParams(), getCredentials());
		ArrayList<AttachmentInfo> results = new ArrayList<AttachmentInfo>();
		if (JsonUtil.isValidObject(json)) {
			while (json.nextToken() != JsonToken.END_OBJECT) {
				String currentName = json.getCurrentName();
				json.nextToken();
				if ("attachmentInfos".equals(currentName)) {
					if (json.getCurrentToken() == JsonToken.START_ARRAY) {
						// Because of the clear, a field that appeared twice would yield only the
						// last array.
						results.clear();
						while (json.nextToken() != JsonToken.END_ARRAY) {
							results.add(AttachmentInfo.fromJson(json));
						}
					}
				} else {
					json.skipChildren();
				}
			}
		} else {
			json.close();
			// An invalid response closes the parser and raises a service exception rather than
			// returning an empty array.
			throw new EsriServiceException(
					"Unable to parse the result response.");
		}
		json.close();
		// Returns an empty array, not null, when the response has no attachmentInfos array.
		return results.toArray(new AttachmentInfo[0]);
	}
}
