package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.io.handler.BinaryRequestHandler;
import com.esri.core.internal.tasks.TaskListener;
import com.esri.core.io.UserCredentials;

/**
 * Task Implementation for Tile requests.<br>
 * <ul>
 * <li><B>Inputs:</li></B><br>
 * {@linkplain TileParams}<br>
 * url of a Map Server
 * 
 * <li><B>Outputs:</li></B><br>
 * byte array(tile bitmap)
 * 
 */
public class TileTask extends com.esri.core.internal.tasks.BaseTask<byte[]> {

	private static final long serialVersionUID = 1L;

	public TileTask(TileParams params, String url,
			UserCredentials credentials, TaskListener<byte[]> listener) {
		super(params, url, credentials, listener);
	}

	public TileTask(TileParams params, String url, UserCredentials credentials) {
		super(params, url, credentials);
	}
	
	@Override
	public byte[] execute() throws Exception {
		return fetchTile();
	}
	
	/**
	 * Fetches a map tile.
	 * 
	 * @return Image as byte array.
	 */
	public byte[] fetchTile() throws Exception {
		StringBuilder b = new StringBuilder(url)
				.append("/tile/")
				.append(((TileParams)params).level)
				.append("/").append(((TileParams)params).row).append("/")
				.append(((TileParams)params).column);

		return BinaryRequestHandler.requestBytes(b.toString(), null, getCredentials(),
				getRequestContext());
	}

	
}
