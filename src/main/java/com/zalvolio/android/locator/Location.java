package com.zalvolio.android.locator;

import android.os.Bundle;

/**
 * A location estimate with a time stamp,
 * accuracy, level, orientation and
 * optional extras.
 */
public class Location
{

    private final double latitude;
    private final double longitude;
    private final long time;
    private final float accuracyInMeters;
    private final int posSourceKind;
    private final int level;
    private final double orientationInDegree;
    private final Bundle extras;

    /**
     * Every field is zero, including time, so isValid() returns false. Locator uses this as the
     * placeholder until a real result arrives.
     */
    protected Location()
    {
        latitude = 0;
        longitude = 0;
        time = 0;
        accuracyInMeters = 0;
        posSourceKind = 0;
        level = 0;
        orientationInDegree = 0;
        extras = null;
    }

    public Location(double latitude, double longitude, int level, double orientation, float accuracyInMeters, int posSource, long time, Bundle extras)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.accuracyInMeters = accuracyInMeters;
        this.posSourceKind = posSource;
        // A level of exactly -1000 is stored as 0. Every other value, including other negatives,
        // is kept as given.
        if (level == -1000)
            this.level = 0;
        else
            this.level = level;
        orientationInDegree = orientation;
        this.extras = extras;
    }

    /**
     * The extras Bundle is cloned, so keys added to the copy don't appear here. Bundle.clone is
     * shallow, so the values inside are still shared.
     */
    public Object clone()
    {
        if (extras == null)
            return new Location(latitude, longitude, level, orientationInDegree, accuracyInMeters, posSourceKind, time, null);
        else
            return new Location(latitude, longitude, level, orientationInDegree, accuracyInMeters, posSourceKind, time, (Bundle)extras.clone());
    }

    /**
     * Get the estimated accuracy of this Location, in meters.
     *
     * @return estimated accuracy of this location, in meters
     */
    public float getAccuracyInMeters()
    {
        return accuracyInMeters;
    }

    /**
     * Returns the Bundle of extras, or null if none has been set.
     *
     * @return the extras Bundle
     */
    public Bundle getExtras()
    {
        return extras;
    }

    /**
     * Get the estimated latitude of this location, in degrees.
     *
     * @return latitude, in degrees
     */
    public double getLatitude()
    {
        return latitude;
    }

    /**
     * Get the level of this location.
     * @return The estimated level.
     */
    public int getLevel()
    {
        return level;
    }

    /**
     * Get the estimated longitude of this location, in degrees.
     *
     * @return longitude, in degrees
     */
    public double getLongitude()
    {
        return longitude;
    }

    /**
     * Get the orientation of this location, in degrees.
     * @return The estimated orientation of the user.
     */
    public double getOrientationInDegree()
    {
        return orientationInDegree;
    }

    /**
     * Get the source of the information used to compute the estimated location.
     * @return The used location source.
     */
    public int getPosSourceKind()
    {
        return posSourceKind;
    }

    /**
     * Return the time stamp of this location.
     *
     * @return time stamp of this location
     */
    public long getTime()
    {
        return time;
    }

    /**
     * Return true if this Location object is valid, false otherwise.
     * @return True if object is valid, otherwise false.
     */
    public boolean isValid()
    {
        // Only the time stamp decides validity. A fix at 0,0 with a nonzero time is valid.
        return time != 0;
    }
}
