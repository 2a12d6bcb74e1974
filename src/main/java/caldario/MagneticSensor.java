/*
 * Lazily created singleton that keeps only the latest magnetic-field magnitude pushed by its
 * listener, stamped with wall-clock milliseconds, and renders it as one XML element. Values are
 * stored only while state is 1, the only state it sets; recordValue, isReady and toXml synchronize
 * on the instance.
 */
package caldario;

import java.util.Date;

final class MagneticSensor
{

    
    private static MagneticSensor instance;
    private MagneticReading last;
    private int count;
    private int state;
    private final MagneticListener listener;

    private MagneticSensor()
    {
        count = 0;
        state = 1;
        listener = new MagneticListener(this);
        count = 0;
        last = null;
        state = 1;
    }

    public static MagneticSensor getInstance()
    {
        if(instance == null)
            instance = new MagneticSensor();
        return instance;
    }

    public final synchronized void recordValue(float v)
    {
    	Long date;
        if(state == 1)
        {
            date = Long.valueOf((new Date()).getTime());
            count++;
            // Replaces the previous reading, so only the newest value survives; count rises once
            // per stored value.
            last = new MagneticReading(v, date.longValue(), count, 1);
        }
    }

    final synchronized boolean isReady()
    {
       
        // In state 1 readiness comes from the listener, which always answers false.
        if(state == 1)
        	return listener.isEnabled();
            else
            	return true;
        
    }

    final synchronized String toXml()
    {
    	String s;
    	MagneticReading reading;
    	
        if(last != null)
        {
        	reading = last;
            // Builds a self-closing magnetic element from timestamp and value attributes made by
            // LocationHelper.toAttribute; an empty string means nothing was recorded.
            s = (new StringBuilder("<magnetic ")).append(LocationHelper.toAttribute("timestamp", (new StringBuilder()).append("").append(reading.timestamp).toString())).append(" ").append(LocationHelper.toAttribute("value", (new StringBuilder()).append("").append(reading.value).toString())).append("/>").toString();
        } else
        {
            s = "";
        }
        return s;
    }
}
