/*
 * Lazily created singleton holding the latest azimuth from its OrientationListener, stamped with
 * wall-clock milliseconds. start clears the reading, sets state 1 and registers the listener; stop
 * clears it, sets state 2 and unregisters, after which recordValue ignores input. getValue,
 * isReady and toXml read this state, and every public operation synchronizes on the instance.
 */
package caldario;

import java.util.Date;

final class OrientationSensor
{
	private static OrientationSensor instance = null ;
    private OrientationReading reading;
    final OrientationListener listener;
    private int count;
    private int state;

    private OrientationSensor()
    {
        count = 0;
        state = 1;
        listener = new OrientationListener(this);
        // A new instance already accepts values in state 1, but the listener delivers none until
        // start registers it.
        reset();
        state = 1;
    }

    public static OrientationSensor getInstance()
    {
        if(instance == null)
            instance = new OrientationSensor();
        return instance;
    }

    private void reset()
    {
        count = 0;
        reading = null;
    }

    public final synchronized void recordValue(float value)
    {
        if(state == 1)
        {
            // Each accepted value replaces the previous reading, so only the latest is kept.
            long now = (new Date()).getTime();
            count++;
            reading = new OrientationReading(value, now, count, 1);
        }
    }

    public final synchronized void start()
    {
        reset();
        state = 1;
        listener.register();
    }

    public final synchronized void stop()
    {
        reset();
        state = 2;
        listener.unregister();
    }

    public final synchronized float getValue()
    {
        float f = 0.0F;
        // Returns 0 when nothing has been recorded since the last start or stop.
        if(reading != null)
        {
            f = reading.value;
        }
        return f;
    }

    final synchronized boolean isReady()
    {
        if(state == 1)
        {
            // While running, ready means both sensors are subscribed; when stopped it always
            // reports ready.
            return listener.hasBothSensors();
        } else
        {
            return true;
        }
    }

    final synchronized String toXml()
    {
        String xmlString;
        if(reading != null)
        {
            // Self-closing orientation element with timestamp and value attributes; empty when
            // there is no reading.
            xmlString = (new StringBuilder("<orientation ")).append(LocationHelper.toAttribute("timestamp", (new StringBuilder()).append("").append(reading.timestamp).toString())).append(" ").append(LocationHelper.toAttribute("value", (new StringBuilder()).append("").append(reading.value).toString())).append("/>").toString();
        } else
        {
            xmlString = "";
        }
        return xmlString;
    }

}
