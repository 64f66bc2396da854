/*
 * STAND-IN for Google Play services location (com.google.android.gms.location), a host program
 * that is not served here. Written from the app's calls alone (model/LocationDataManager.kt,
 * View/base/BaseLocationActivity.kt): the fused provider hands on to Android's LocationManager
 * (GPS_PROVIDER), so a run feeds positions through Robolectric's ShadowLocationManager, and the
 * settings check answers from whether that provider is enabled.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each LocationCallback becomes one LocationListener on LocationManager.GPS_PROVIDER: a location
 * reaches onLocationResult, the provider being enabled or disabled reaches onLocationAvailability.
 */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        if (looper == null) looper = Looper.myLooper();
        if (looper == null) return Tasks.forException(new IllegalStateException("no looper given and none on this thread"));
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onLocationChanged(List<Location> locations) {
                if (!locations.isEmpty()) callback.onLocationResult(new LocationResult(locations));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(true));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.onLocationAvailability(new LocationAvailability(false));
            }
        };
        synchronized (listeners) {
            LocationListener old = listeners.remove(callback);
            if (old != null) locationManager.removeUpdates(old);
            try {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener, looper);
            } catch (RuntimeException e) { // SecurityException without the permission
                return Tasks.forException(e);
            }
            listeners.put(callback, listener);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
