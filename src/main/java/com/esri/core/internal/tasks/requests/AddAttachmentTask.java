/*
 * Uploads one file as an attachment to a single feature and returns the service's edit result for
 * it. execute delegates to addAttachment, which builds the feature's addAttachment URL from the
 * task URL and the object ID in the AttachmentParams. It then sends the file with its name through
 * the upload handler and scans the top-level JSON object for the result field.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.JsonRequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;
import com.esri.core.io.UserCredentials;
import com.esri.core.map.FeatureEditResult;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Task Implementation for adding a generic attachment to a feature.<br>
 * <ul>
 * <li><B>Inputs:</li></B><br>
 * {@linkplain AttachmentParams}
 * 
 * <li><B>Outputs:</li></B><br>
 * {@linkplain FeatureEditResult}
 * 
 */
public class AddAttachmentTask extends
		com.esri.core.internal.tasks.BaseTask<FeatureEditResult> {

	private static final long serialVersionUID = 1L;

	public AddAttachmentTask(AttachmentParams params, String url,
			UserCredentials credentials, TaskListener<FeatureEditResult> listener) {
		super(params, url, credentials, listener);
	}

	public AddAttachmentTask(AttachmentParams params, String url,
			UserCredentials credentials) {
		super(params, url, credentials);
	}

	@Override
	public FeatureEditResult execute() throws Exception {
		return addAttachment();
	}

	public FeatureEditResult addAttachment() throws Exception {

		AttachmentParams attachParams = (AttachmentParams) params;
		// For example, a task URL ending in /0 and object ID 12 give
		// .../0/12/addAttachment?f=json.
		StringBuilder builder = new StringBuilder(url)
				.append('/')
				.append(attachParams.getObjectId())
				.append("/addAttachment").append("?f=json");

		JsonParser json = JsonRequestHandler.uploadFile(builder
				.toString(), attachParams.getFile(),attachParams.getFileName(), getCredentials());

		// Stays null if the response has no addAttachmentResult field.
		FeatureEditResult result = null;
		if (JsonUtil.isValidObject(json)) {
			while (json.nextToken() != JsonToken.END_OBJECT) {
				String currentName = json.getCurrentName();
				json.nextToken();
				if ("addAttachmentResult".equals(currentName)) {
					result = FeatureEditResult.fromJson(json);
				} else {
					// Moves past the value of any other field, including nested objects or arrays,
					// so the loop resumes on the next top-level name.
					json.skipChildren();
				}
			}
		} else {
			json.close();
			throw new EsriServiceException(
					"Unable to parse the Add Attachement result response.");
		}
		json.close();
		return result;
	}
}
