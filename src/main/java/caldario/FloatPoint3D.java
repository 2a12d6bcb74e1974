/*
 * Adds a z coordinate and formats all three as comma-separated %f values in the default locale.
 */
package caldario;

final class FloatPoint3D extends FloatPoint
{

    public float z;

    public FloatPoint3D()
    {
        z = 0.0F;
    }

    public final String toString()
    {
        return String.format("%f,%f,%f", new Object[] {
            Float.valueOf(x), Float.valueOf(y), Float.valueOf(z)
        });
    }
}
