/*
 * Listens to the accelerometer and records the last time a reading's magnitude strayed more than 1
 * m/s² from 9.81, so getSecondsSinceMotion can report how long the device has been still. start
 * reads its context from LocationHelper, so init must run first.
 */
package caldario;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Date;

final class MotionDetector implements SensorEventListener 
{	
	private Context context = null;
	private long motionUntil;
	private SensorManager sensorManager;
	private Sensor sensor;		
	
	public final long getSecondsSinceMotion()
	{
		// -1 means no accelerometer is registered: before start, after stop, or on a device
		// without one.
		if (this.sensor == null)
			return -1;
		
		long secondsSinceMotion = (new Date().getTime() - this.motionUntil) / 1000;
		// Differences under one second report 0, including the negative ones during the 30 s after
		// start.
		return secondsSinceMotion < 1 ? 0 : secondsSinceMotion;
	}
	
	public synchronized void start()
	{
		if (this.context == null)
			this.context = LocationHelper.getInstance().appContext;
		
		this.sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);		
		if (this.sensorManager != null && this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
		{
			this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
			
			if (this.sensor != null)
				this.sensorManager.registerListener(this, this.sensor, SensorManager.SENSOR_DELAY_NORMAL); 
		}

		// Counts the first 30 seconds after start as motion.
		this.motionUntil = new Date().getTime() + 30000; // 30 seconds
	}

	public void stop()
	{
		if (this.sensor != null)
		{
			this.sensorManager.unregisterListener(this, this.sensor);
			this.sensor = null;
		}
	}
	
	public final void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}		
	
	public final void onSensorChanged(SensorEvent event) 
	{
		switch (event.sensor.getType())
		{
			case Sensor.TYPE_ACCELEROMETER:
				float ax = event.values[0];
				float ay = event.values[1];
				float az = event.values[2];						
				
				// motion when the acceleration magnitude deviates from gravity
				double accVector = Math.sqrt(ax * ax + ay * ay + az * az);
				double threshold = 1.0;
				double actual = accVector - 9.81;				
				// Example: a reading of (0, 0, 11) has magnitude 11, which is 1.19 away from
				// gravity, so it counts as motion.
				if (Math.abs(actual) > threshold)
					this.motionUntil = new Date().getTime();
				break;
		}
	}
}
