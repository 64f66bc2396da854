/*
 * STAND-IN for Google Play services location (com.google.android.gms.location), a host program
 * that is not served here. Written from the app's calls alone (model/LocationDataManager.kt,
 * View/base/BaseLocationActivity.kt): the fused provider hands on to Android's LocationManager
 * (GPS_PROVIDER), so a run feeds positions through Robolectric's ShadowLocationManager, and the
 * settings check answers from whether that provider is enabled.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Succeeds when LocationManager.GPS_PROVIDER is enabled; otherwise fails with a
     * ResolvableApiException (status RESOLUTION_REQUIRED) whose resolution opens the system's
     * location source settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent resolution = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location settings off", resolution)));
    }
}
