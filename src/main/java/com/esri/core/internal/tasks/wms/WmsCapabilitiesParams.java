package com.esri.core.internal.tasks.wms;

import java.util.Map;

/**
 * Holds parameters for GetCapabilities:
 * <ul>
 * <li>update sequence</li>
 * </ul>
 * 
 */
public class WmsCapabilitiesParams extends WmsRequest {
	private static final long serialVersionUID = 1L;

	private String updateSequence;

	public WmsCapabilitiesParams() {
		// The request name passed to WmsRequest.
		super("GetCapabilities");
	}

	/**
	 * 
	 * @param sequence
	 *            the sequence to set
	 */
	public void setUpdateSequence(String sequence) {
		this.updateSequence = sequence;
	}

	/**
	 * @return the sequence
	 */
	public String getUpdateSequence() {
		return updateSequence;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isValid() {
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = super.getParams();

		// Sent only when non-empty; otherwise the pair is left out.
		if (this.updateSequence != null && updateSequence.length() > 0) {
			params.put("UPDATESEQUENCE", this.updateSequence);
		}

		return params;
	}
}
