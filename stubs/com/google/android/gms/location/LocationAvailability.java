/*
 * STAND-IN for Google Play services location (com.google.android.gms.location), a host program
 * that is not served here. Written from the app's calls alone (model/LocationDataManager.kt,
 * View/base/BaseLocationActivity.kt): the fused provider hands on to Android's LocationManager
 * (GPS_PROVIDER), so a run feeds positions through Robolectric's ShadowLocationManager, and the
 * settings check answers from whether that provider is enabled.
 */
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
