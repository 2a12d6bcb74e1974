package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.map.Graphic;

import java.util.Map;

/**
 * A stop graphic.
 * 
 * Usage example:
 * 
 * <pre>
 * 
 * StopGraphic start = new StopGraphic(new Point(-117.18, 34.04));
 * start.setRouteName(&quot;Stop A&quot;);
 * StopGraphic end = new StopGraphic(new Point(-119.18, 34.04));
 * end.setRouteName(&quot;Stop B&quot;);
 * NAFeaturesAsFeature naStops = new NAFeaturesAsFeature();
 * naStops.setSpatialReference(SpatialReference.create(4326));
 * naStops.setFeatures(new Graphic[] { start, end });
 * params.setStops(naStops);
 * </pre>
 */
public class StopGraphic extends Graphic {

    /**
     * Serialization version; changing it makes previously serialized instances incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates a graphic with geometry only.
     */
    public StopGraphic(Geometry geometry) {
        // No symbol is given, so the graphic is created without one.
        super(geometry, null);
    }

    /**
     * Creates a graphic with geometry and attributes provided.
     */
    public StopGraphic(Geometry geometry, Map<String, Object> attributes) {
        super(geometry, null, attributes, null);
    }
    
    /**
     * Creates a stop graphic from the geometry and attributes of another graphic.
     */
    public StopGraphic(Graphic graphic) {
        // A null graphic produces a stop with null geometry and null attributes.
        this(graphic == null ? null : graphic.getGeometry(), graphic != null ? graphic.getAttributes() : null);
    }

    /**
     * @return the stop name
     */
    public String getName() {
        // Reads the inherited attributes map. The value must be a String or the cast fails.
        return (String) attributes.get("Name");
    }

    /**
     * @param name
     *            the stop name to set
     */
    public void setName(String name) {
        // A null or empty name removes the key instead of storing it, so an empty string is never
        // sent as a name.
        if (name != null && name.length() > 0) {
            attributes.put("Name", name);
        } else if (attributes.containsKey("Name")) {
            attributes.remove("Name");
        }
    }

    /**
     * @return the routeName
     */
    public String getRouteName() {
        return (String) attributes.get("RouteName");
    }

    /**
     * @param routeName
     *            the routeName to set
     */
    public void setRouteName(String routeName) {
        if (routeName != null && routeName.length() > 0) {
            attributes.put("RouteName", routeName);
        } else if (attributes.containsKey("RouteName")) {
            attributes.remove("RouteName");
        }
    }

    /**
     * @return the sequence
     */
    public int getSequence() {
        // Returns 0 when the key is absent. The setter never stores 0 or negative values, so 0
        // always means "no sequence".
        Integer s = (Integer) attributes.get("Sequence");
        return s == null ? 0 : s.intValue();
    }

    /**
     * @param sequence
     *            the sequence to set
     */
    public void setSequence(int sequence) {
        // Values of 0 or below clear the attribute. The int is boxed to Integer, which matches the
        // cast in getSequence.
        if (sequence > 0) {
            attributes.put("Sequence", sequence);
        } else if (attributes.containsKey("Sequence")) {
            attributes.remove("Sequence");
        }
    }

    /**
     * Returns the opening time in POSIX milliseconds for the time window. The
     * value represents the time at which the time window opens and stops can be
     * visited.
     */
    public long getTimeWindowStart() {
        // setTimeWindowStart boxes its argument to Long, which matches this cast.
        Long start = (Long) attributes.get("TimeWindowStart");
        return start == null ? 0L : start.longValue();
    }

    /**
     * Specifies the opening time in POSIX milliseconds for the time window. It
     * represents the time at which the time window opens and stops can be
     * visited.
     */
    public void setTimeWindowStart(long timeWindowStart) {
        // 0 or a negative value clears the attribute, so 0 from the getter means "no window
        // start".
        if (timeWindowStart > 0L) {
            attributes.put("TimeWindowStart", timeWindowStart);
        } else if (attributes.containsKey("TimeWindowStart")) {
            attributes.remove("TimeWindowStart");
        }
    }

    /**
     * Returns the closing time in POSIX milliseconds for the time window. The
     * field represents the time at which the time window closes and stops can
     * no longer be visited.
     */
    public long getTimeWindowEnd() {
        // Returns 0 when unset, with the same convention as getTimeWindowStart.
        Long end = (Long) attributes.get("TimeWindowEnd");
        return end == null ? 0L : end.longValue();
    }

    /**
     * Specifies the closing time in POSIX milliseconds for the time window. It
     * represents the time at which the time window closes and stops can no
     * longer be visited.
     */
    public void setTimeWindowEnd(long timeWindowEnd) {
        // 0 or a negative value clears the attribute. There is no check that the end comes after
        // the start.
        if (timeWindowEnd > 0L) {
            attributes.put("TimeWindowEnd", timeWindowEnd);
        } else if (attributes.containsKey("TimeWindowEnd")) {
            attributes.remove("TimeWindowEnd");
        }
    }
}
