package caldario;

import java.io.File;

/**
 * Singleton that knows where the files of each location lie: Location_<id> in the files directory.
 */
public final class FileLocator
{
	private static FileLocator instance = null;
	private File filesDir;

	public static synchronized FileLocator getInstance()
	{
		if (instance == null)
			instance = new FileLocator();
		return instance;
	}

	public final synchronized void setFilesDir(File dir)
	{
		filesDir = dir;
	}

	final synchronized File getBaseDir()
	{
		return filesDir;
	}

	final File getDirectory(int id)
	{
		// For example, id 7 gives Location_7 under the base dir. Before setFilesDir the base is
		// null and the path is relative.
		return new File(getBaseDir(), "Location_" + id);
	}

	final File getModelDir(int id)
	{
		// Models and wifi maps share the location's one directory.
		return getDirectory(id);
	}

	final File getWifiMapsDir(int id)
	{
		return getDirectory(id);
	}
}
