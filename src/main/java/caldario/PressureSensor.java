/*
 * Lazily created singleton that keeps the latest pressure reading, stamped with wall-clock
 * milliseconds, and feeds each accepted value to its PressureHistory. recordPressure accepts
 * values only in state 1, set by the constructor and start, and also passes the history's latest
 * height to the ConfidenceEstimator; recordSample accepts a PressureMeasure only in state 2, set
 * by stop, and updates the history alone. Public operations synchronize on the instance.
 */
package caldario;

import java.util.Date;

public final class PressureSensor
{

	private int count;
    private PressureReading reading;
    final PressureSensorListener listener;
    private int state;
   
    PressureHistory history;
   private static PressureSensor instance = null ;
    private ConfidenceEstimator estimator;

    private PressureSensor()
    {
        count = 0;
        listener = new PressureSensorListener(this);
        history = new PressureHistory();
        estimator = ConfidenceEstimator.getInstance();
        // The constructor leaves state 1 without starting the listener.
        reset();
        state = 1;
    }

    public static PressureSensor getInstance()
    {
        if(instance == null)
        {
            instance = new PressureSensor();
        }
        return instance;
    }

    private void reset()
    {
        count = 0;
        reading = null;
    }

    public final synchronized void recordPressure(float pressure)
    {
    	
        if(state == 1)
        {
            long now = (new Date()).getTime();
            count++;
            reading = new PressureReading(pressure, now, count, 1);
            // start and stop never reset the history, so calibration and bins carry across them.
            history.addSample(pressure);
            // Read after addSample, so it includes any second this sample just closed; it is
            // -Float.MAX_VALUE until the history has stored one.
            estimator.addSample(history.getLatest());
        }
    }

    public final synchronized void recordSample(PressureMeasure pressuremeasure)
    {
    	
        if(state == 2)
        {
            long now = (new Date()).getTime();
            count++;
            reading = new PressureReading(pressuremeasure.value, now, count, 3);
            history.addSample(pressuremeasure.value);
        }
    }

    public final synchronized int getState()
    {
        return state;
    }

    public final synchronized void start()
    {
        // Clearing first means toXml returns an empty string until the next accepted sample.
        reset();
        state = 1;
        listener.start();
    }

    public final synchronized void stop()
    {
        reset();
       state = 2;
        listener.stop();
    }

    final synchronized boolean isReady()
    {
    
        // While running, readiness is the listener's isActive; when stopped it is always true.
        if(state == 1)
        	return listener.isActive();
        else
        	return true ;
    }

    final synchronized String toXml()
    {
        String xmlString;
        if(reading != null)
        {
            // Self-closing pressure element with timestamp and value attributes; empty when there
            // is no reading.
            xmlString = (new StringBuilder("<pressure ")).append(LocationHelper.toAttribute("timestamp", (new StringBuilder()).append("").append(reading.timestamp).toString())).append(" ").append(LocationHelper.toAttribute("value", (new StringBuilder()).append("").append(reading.value).toString())).append("/>").toString();
        } else
        {
        	xmlString = "";
        }
        return xmlString;
    }
}
