/*
 * Holds the inputs shared by the add, fetch and delete attachment tasks: the feature's object ID,
 * optional attachment IDs, and a file with its upload name. Besides f=json, only the attachment
 * IDs reach the generated request map; the tasks read the object ID and file through the getters.
 */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.tasks.TaskParameters;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters used to perform an Attachment operation, Add,Fetch,Delete Attachments .
 */
public class AttachmentParams extends TaskParameters {

	private static final long serialVersionUID = 1L;

	int objectId;
	int[] attachmentIds;

	File file;
	String fileName;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public int[] getAttachmentIds() {
		return attachmentIds;
	}

	public void setAttachmentIds(int[] attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Sets the file and its upload name together, replacing any name set before.
	 */
	public void setFile(File file, String name) {
		this.file = file;
		this.fileName = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String filename) {
		this.fileName = filename;
	}

	@Override
	public Map<String, String> generateRequestParams() throws Exception {
		HashMap<String, String> p = new LinkedHashMap<String, String>();
		p.put("f", "json");

		if (attachmentIds != null)
			if (attachmentIds.length > 0)
				p.put("attachmentIds", idsToString(attachmentIds));

		return p;
	}

	/**
	 * Joins the IDs with commas, skipping negative values; for example {3, -1, 7} gives 3,7, and
	 * an array of only negatives gives an empty string.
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
