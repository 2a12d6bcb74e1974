package caldario;

import java.util.Set;

/**
 * Receives the MAC addresses of a location's freshly indexed reference map.
 */
interface IndexSink
{
	/**
	 * ContextProvider keeps these to match later scans without the server.
	 */
	void store(int locationId, Set macs);
}
