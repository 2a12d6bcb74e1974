/*
 * Immutable pair of a value and its timestamp; the count and kind arguments are not kept.
 */
package caldario;

final class MagneticReading
{

   
    public final float value;
    public final long timestamp;

    public MagneticReading(float value, long timestamp, long count, int kind)
    {
        this.value = value;
        this.timestamp = timestamp;
    }
}
