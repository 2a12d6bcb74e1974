/*
 * Network modes with fixed integer values: 0 for infrastructure and 1 for ad hoc.
 */
package caldario;

public enum NetworkMode
{
	INFRASTRUCTURE(0), AD_HOC(1);

	private int value;

	NetworkMode(int value)
	{
		this.value = value;
	}

	public final int getValue()
	{
		return this.value;
	}
}
