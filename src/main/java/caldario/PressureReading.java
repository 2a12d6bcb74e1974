/*
 * Immutable pair of a value and its timestamp; the count and kind arguments are not kept.
 */
package caldario;

final class PressureReading
{
	
    public final float value;
    public final long timestamp;

    public PressureReading(float value, long timestamp, long count, int kind)
    {
        this.value = value;
        this.timestamp = timestamp;
    	
    }
}
