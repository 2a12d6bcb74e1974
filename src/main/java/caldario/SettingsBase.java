package caldario;

import java.util.HashMap;

/**
 * Named typed values: subclasses put their defaults into the map, callers override and read them.
 */
class SettingsBase
{
	protected final HashMap settings = new HashMap();
	/** The same map as settings. */
	protected final HashMap values = settings;

	/** Takes a boolean, an int or a float. */
	public final void set(String key, Object value)
	{
		// A later set replaces the earlier value under the same key.
		settings.put(key, new Setting(this, value));
	}

	public final boolean getBoolean(String key)
	{
		// An unknown key throws NullPointerException. A value of another type throws
		// ClassCastException.
		return (Boolean) ((Setting) settings.get(key)).value;
	}

	public final int getInt(String key)
	{
		return (Integer) ((Setting) settings.get(key)).value;
	}

	public final float getFloat(String key)
	{
		// set(key, 1) stores an Integer, so a value meant for getFloat must be a float such as 1f.
		return (Float) ((Setting) settings.get(key)).value;
	}

	public final void setFlag(String key, boolean value)
	{
		set(key, value);
	}

	public final boolean getFlag(String key)
	{
		return getBoolean(key);
	}

	public final void setFloat(String key, float value)
	{
		set(key, value);
	}
}
