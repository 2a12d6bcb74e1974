/*
 * Mutable 2D point with public float coordinates, built at the origin, from given values, or as a
 * copy of another point.
 */
package caldario;

class FloatPoint
{

    public float x;
    public float y;

    public FloatPoint()
    {
        x = 0.0F;
        y = 0.0F;
    }

    public FloatPoint(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public FloatPoint(FloatPoint floatpoint)
    {
        x = floatpoint.x;
        y = floatpoint.y;
    }
}
