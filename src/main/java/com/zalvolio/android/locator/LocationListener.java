package com.zalvolio.android.locator;

/**
 * Used for receiving notifications from the LocationManager when
 * the location has changed.
 */
public interface LocationListener
{
    /**
     * Called when the location has changed.
     *
     * @param location
     *            The new location, as a Location object.
     */
    public void onLocationChanged(Location location);
}
