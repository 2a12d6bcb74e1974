/*
 * One height bin: weight starts at 0, and value -1000 marks it unset.
 */
package caldario;

final class HistoryBin
{

    public float weight;
    public float value;

    public HistoryBin(PressureHistory pressurehistory)
    {
        weight = 0.0F;
        value = -1000F;
    }
}
