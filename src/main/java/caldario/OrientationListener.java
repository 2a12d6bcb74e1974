/*
 * Subscribes to the default accelerometer and magnetic-field sensors, combines their latest
 * readings into a rotation matrix and pushes an azimuth in degrees, shifted by 90, to the owning
 * OrientationSensor. register looks up the SensorManager through LocationHelper's application
 * context and subscribes to each sensor present; unregister unsubscribes and clears each one.
 * hasBothSensors reports whether both subscriptions are held, which the owner uses as readiness.
 */
package caldario;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.TreeMap;

final class OrientationListener
implements SensorEventListener
{

private SensorManager sensorManager;
private Sensor accelerometer;
private Sensor magnetometer; 
private float gravity[];
private float geomagnetic[]; 
private Context context = null;
private OrientationSensor owner;
/**
 * Last computed azimuth; it stays 0 until both sensors have reported.
 */
private double azimuth = 0;


public OrientationListener(OrientationSensor owner)
{
    this.context = null;
    this.azimuth = 0;
    new TreeMap();
    
    this.owner = owner;
}

public final synchronized void register()
{
   boolean flag ;
    LocationHelper loc;
  
    
    // The context is fetched once and reused by later register calls.
    if(context == null)
    {
        loc = LocationHelper.getInstance();
        context = loc.appContext;
    }

    // Without a SensorManager nothing is registered and the sensor fields keep their previous
    // values.
    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    
    flag = (sensorManager != null);
    if(flag)
    {
        flag = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
        if(flag)
        {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         
            flag = accelerometer != null;
            if(flag)
            {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
              }
        }
        // Checked separately from the accelerometer, so the magnetometer can be registered alone;
        // hasBothSensors is then false.
        flag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
        if(flag)
        {
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            flag = magnetometer != null;
            if(flag)
            {
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
             
            }
        }
    }
    
}

public final synchronized void unregister()
{
    boolean flag;
    
    
    // Each field is nulled after unregistering, so hasBothSensors turns false and a second call
    // does nothing.
    flag = (sensorManager != null) && (magnetometer != null);
    if(flag)
    {
        sensorManager.unregisterListener(this, magnetometer);
        magnetometer = null;
    }
    
    flag = (sensorManager != null) && (accelerometer != null);
    if(flag)
    {
        sensorManager.unregisterListener(this, accelerometer);
        accelerometer = null;
    }
}

final synchronized boolean hasBothSensors()
{
	 boolean flag;
	
	flag = (accelerometer != null) && (magnetometer != null);

   return flag;
}

public final void onAccuracyChanged(Sensor sensor, int i)
{
}

public final void onSensorChanged(SensorEvent sensorevent)
{
    boolean flag;
    
    flag = sensorevent.sensor.getType() == Sensor.TYPE_ACCELEROMETER;
    if(flag) gravity = sensorevent.values;
    
      flag = sensorevent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD;
    if(flag) geomagnetic = sensorevent.values;
    
    // No matrix is computed until each sensor type has delivered at least one event.
    flag = (gravity != null) && (geomagnetic != null);
    if(flag)
    {	
        float R[] = new float[9]; 
        float I[] = new float[9]; 
        boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
        // When the matrix cannot be built, azimuth keeps its previous value.
        if (success) 
        {
                float orientation[] = new float[3]; 
                SensorManager.getOrientation(R, orientation); 
                // The angle from getOrientation is in radians from -pi to pi, so the result runs
                // from -90 to 270; e.g. -pi/2 gives -90 + 90 = 0.
                azimuth = orientation[0] * 180 / Math.PI;
                azimuth +=90;
        }
    }
    
    // Runs on every event, even before both readings exist, passing the last azimuth.
    owner.recordValue((float)azimuth);
}

}
