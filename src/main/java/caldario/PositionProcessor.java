/*
 * An abstract stage that takes a WifiScan and returns a processed WifiScan, as ExcludedApFilter
 * does.
 */
package caldario;

abstract class PositionProcessor 
{
	public abstract WifiScan process(WifiScan scan);
}
