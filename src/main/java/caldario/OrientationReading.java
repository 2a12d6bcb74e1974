/*
 * Immutable pair of a value and its timestamp; the count and kind arguments are not kept.
 */
package caldario;

final class OrientationReading
{

    public final float value;
    public final long timestamp;

    public OrientationReading(float value, long timestamp, long count, int kind)
    {
        this.value = value;
        this.timestamp = timestamp;
    }
}
