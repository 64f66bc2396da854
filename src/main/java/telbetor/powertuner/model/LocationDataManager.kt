/*
 * Tracks GPS position and vehicle speed through the fused location provider and publishes them as
 * LiveData. startLocationUpdate registers a callback on the main looper with a one-second
 * high-accuracy request, and stopLocationUpdate removes it; the isUpdating flag keeps each call
 * from registering or removing twice. Each callback writes into the single LocationData held by
 * the manager and posts it to observers. checkSetting tests device location settings against the
 * same request.
 */
package telbetor.powertuner.model

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import telbetor.powertuner.General.AppContext

/*
 * GPSから車両速度取得する為のクラス
 */
class LocationDataManager {
    interface SettingCallback {
        fun onResult(result: Boolean)
    }

    private val mutableLiveDataLocation = MutableLiveData(LocationData())
    private var locationData = LocationData()
    private var isUpdating: Boolean = false
    private val fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(AppContext.instance.applicationContext)
    private val locationCallback: LocationCallback = UpdateGpsTask()
    /**
     * The interval is in milliseconds, so a fix is requested about once per second.
     */
    private val locationRequest = LocationRequest.create().apply {
        interval = 1000
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    val liveDataLocation: LiveData<LocationData>
        get() {
            return mutableLiveDataLocation
        }

    fun checkSetting(callback: SettingCallback) {
        val builder = LocationSettingsRequest.Builder().apply {
            addLocationRequest(locationRequest)
        }
        val client = LocationServices.getSettingsClient(AppContext.instance.applicationContext)
        val task = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener {
            callback.onResult(true)
        }

        // A failure reports false only when it is a ResolvableApiException, meaning the user can
        // be prompted to change the settings.
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                callback.onResult(false)
            }
        }
    }
    fun startLocationUpdate() {
        if (!isUpdating) {
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
            isUpdating = true
        }
    }

    fun stopLocationUpdate() {
        if (isUpdating) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
            isUpdating = false
        }
    }

    private fun setLocationData(data: LocationData) {
        // postValue hands the value over to the main thread, so this can be called from any
        // thread.
        mutableLiveDataLocation.postValue(data)
    }

    private inner class UpdateGpsTask : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
            for (location in result.locations) {
                // Every location in the batch overwrites the shared fields and is posted in turn,
                // so observers end with the newest one; a speed of 10 m/s becomes 36 km/h.
                locationData.latitude = location.latitude
                locationData.longitude = location.longitude
                locationData.accuracy = location.accuracy
                // m/s -> km/h
                locationData.vehicleSpeed = location.speed * 3.6f
                locationData.locationResultFlag = true
                setLocationData(locationData)
            }
        }

        override fun onLocationAvailability(availability: LocationAvailability) {
            super.onLocationAvailability(availability)
            // Availability changes only toggle the flag and leave the last coordinates and speed
            // in place.
            locationData.locationResultFlag = availability.isLocationAvailable
            setLocationData(locationData)
        }
    }
}
