/*
 * Registers for the device's pressure sensor and smooths each reading through PressureSmoother. It
 * keeps the last 200 smoothed values keyed by time and forwards each one to the PressureSensor
 * collector. start takes its context from LocationHelper, so init must run first, and
 * getMeasurements returns the history as PressureMeasure objects.
 */
package caldario;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

final class PressureSensorListener implements SensorEventListener 
{	    
	private Context context = null;
	private float pressure = 0.0f;	
	private int count = 0;
	private SensorManager sensorManager;
	final private PressureSensor collector;	
	/**
	 * Keys are milliseconds since the epoch, so two readings in the same millisecond keep only the
	 * later one.
	 */
	private TreeMap history;	
	private PressureSmoother smoother;
	private Sensor pressureSensor;
	
	public PressureSensorListener(PressureSensor collector)
	{
		super();
		this.history = new TreeMap();
		this.smoother = new PressureSmoother(this);
		this.collector = collector;
	}
	
	public synchronized void start()
	{
		if (this.context == null)
			this.context = LocationHelper.getInstance().appContext;
		
		this.sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);		
		if (this.sensorManager != null && this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null)
		{
			this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE); 

			if (this.pressureSensor != null)
				sensorManager.registerListener(this, this.pressureSensor, SensorManager.SENSOR_DELAY_NORMAL); 
		}
	}
	
	public synchronized void stop()
	{
		if (this.sensorManager != null && this.pressureSensor != null)
		{
			this.sensorManager.unregisterListener(this, this.pressureSensor);
			this.pressureSensor = null;
		}
	}

	synchronized boolean isActive()
	{
		return this.pressureSensor != null;
	}
	
	public synchronized MeasurementList getMeasurements()
	{
		MeasurementList result = new MeasurementList();
		
		if (this.history != null)
		{
			Iterator i = this.history.keySet().iterator();
			while (i.hasNext()) 
			{
				long key = (Long)i.next();
				// TreeMap iteration returns the entries in ascending timestamp order.
				result.add(new PressureMeasure(key, ((Float)this.history.get(key)).floatValue()));
			}
		}
		
		return result;
	}
	
	public final void onAccuracyChanged(Sensor sensor, int accuracyLevel)
	{
	}		

	public final void onSensorChanged(SensorEvent event)
	{		
		// The reading, in hPa, is scaled by 100 and truncated, so the smoother's 100-unit spike
		// limit means 1 hPa; for example, 1013.256 becomes 101325 and comes back near 1013.25.
		// Right after the smoother resets on repeated spikes it holds no samples, so 0 is
		// recorded.
		this.pressure = event.values[0];
		
		// Add new pressure measurement to smoother and get the last smoothed value		
		this.smoother.addMeasurement((long)(this.pressure * 100.0));
		double pval = this.smoother.getSmoothedValue() / 100.0;
				
		this.count++;		
		
		Long time = new Date().getTime();
		synchronized (this) {
			this.history.put(time, (float)pval);
			// Once the map exceeds 200 entries, the oldest entry is dropped, keeping the size at
			// 200.
			if (this.history.size() > 200)
				this.history.remove(this.history.firstKey());
		}
		
		this.collector.recordPressure((float)pval);
	}
}
