/*
 * STAND-IN for Google Play services location (com.google.android.gms.location), a host program
 * that is not served here. Written from the app's calls alone (model/LocationDataManager.kt,
 * View/base/BaseLocationActivity.kt): the fused provider hands on to Android's LocationManager
 * (GPS_PROVIDER), so a run feeds positions through Robolectric's ShadowLocationManager, and the
 * settings check answers from whether that provider is enabled.
 */
package com.google.android.gms.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(new ArrayList<>(locations));
    }

    /** Oldest first. */
    public List<Location> getLocations() {
        return locations;
    }
}
