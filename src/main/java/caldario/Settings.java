package caldario;

/**
 * Process-wide settings singleton; getInstance is not synchronized.
 */
public final class Settings {

	private boolean initialized = false;
	private static Settings _instance = null;
	
	private Settings()
	{
		
	}
	
	public static Settings getInstance()
	{
		if ( _instance == null )
		{
			_instance = new Settings();
		}
		return _instance;
	}
	
	public ApMatcher provider;
	/** Address of the positioning server (catalogue and location lookup). */
	public String serverUrl;
	/**
	 * -1 means no mode has been chosen yet.
	 */
	public int mode = -1;
}
