package caldario;

/**
 * The process's registry, created once by the first LocationManager.
 */
public final class LocatorRegistry
{
	/**
	 * Null until the first LocationManager sets it.
	 */
	public static LocatorRegistry instance;
}
