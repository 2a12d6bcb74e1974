package caldario;

/**
 * Singleton that keeps the last filtered scan for the scan list requests.
 */
final class ScanRecorder
{
	private static ScanRecorder instance = null;
	/**
	 * One holder for the whole process, shared by every request.
	 */
	final ScanHolder recorder = new ScanHolder(null, null);

	static synchronized ScanRecorder getInstance()
	{
		if (instance == null)
			instance = new ScanRecorder();
		return instance;
	}
}
