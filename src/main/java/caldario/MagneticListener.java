/*
 * Sensor listener that reduces each event's three components to a vector magnitude and passes it
 * to the owning MagneticSensor's recordValue.
 */
package caldario;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.Date;

final class MagneticListener implements SensorEventListener
{
	
    private MagneticSensor owner;
    private int sampleCount;

    public MagneticListener(MagneticSensor owner)
    {
        sampleCount = 0;
        this.owner = owner;
    }

    /**
     * Always false, so MagneticSensor.isReady reports not ready whenever its state is 1.
     */
    final synchronized boolean isEnabled()
    {
       return false;
    }

    public final void onAccuracyChanged(Sensor sensor, int i)
    {
    }

    public final void onSensorChanged(SensorEvent sensorevent)
    {
        double x = sensorevent.values[0];
        double y = sensorevent.values[1];
        double z = sensorevent.values[2];
        // Example: components 3, 4 and 0 give magnitude 5; events need at least three values.
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        sampleCount++;
        Long date = Long.valueOf((new Date()).getTime());
        
        owner.recordValue((float)magnitude);
    }
}
