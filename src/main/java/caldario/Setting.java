package caldario;

/**
 * One value of a settings map: a Boolean, an Integer or a Float.
 */
final class Setting
{
	final Object value;

	/**
	 * owner is not kept, and only the value is stored.
	 */
	public Setting(SettingsBase owner, Object value)
	{
		this.value = value;
	}
}
