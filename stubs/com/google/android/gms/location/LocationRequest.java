/*
 * STAND-IN for Google Play services location (com.google.android.gms.location), a host program
 * that is not served here. Written from the app's calls alone (model/LocationDataManager.kt,
 * View/base/BaseLocationActivity.kt): the fused provider hands on to Android's LocationManager
 * (GPS_PROVIDER), so a run feeds positions through Robolectric's ShadowLocationManager, and the
 * settings check answers from whether that provider is enabled.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 60 * 60 * 1000L;
    private int priority = 102;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** Milliseconds between updates; handed to LocationManager as minTimeMs. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        if (millis < 0) throw new IllegalArgumentException("interval must be non-negative");
        this.interval = millis;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
