/*
 * Tests the Monitor's GPS speed, GPS icon and weather forecast. A local WeatherServer serves a
 * stub forecast, records each request with its position and time, and is reached through a system
 * property; Robolectric's location manager shadow delivers the fixes built by drive. Each test
 * opens the Monitor with openMonitor, feeds fixes one second apart, then checks the text fields,
 * the icon resource and how many forecast requests arrived. tearDown restores the property, stops
 * the server and sets the speed unit back to km/h, so no test leaks state into the next.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.model.AppConfigData;
import telbetor.powertuner.model.AppConfigDataManager;
import telbetor.standin.WeatherServer;

/** Job 9 (position and weather): GPS speed and accuracy and the forecast for the position on the Monitor. */
@RunWith(RobolectricTestRunner.class)
public class MonitorPositionJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer weather;
    private String addressBefore;
    private ShadowLocationManager gps;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real address is then read back with
        // getAddress.
        weather = new WeatherServer(Paths.get("stubs/weather-forecast.json")).start(0);
        // The earlier value is kept so tearDown can restore it, or clear the property if there was
        // none.
        addressBefore = System.getProperty(WeatherServer.ADDRESS_PROPERTY);
        System.setProperty(WeatherServer.ADDRESS_PROPERTY, weather.getAddress());
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The GPS provider starts enabled; one test disables it later to get the no-signal state.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (addressBefore == null) {
            System.clearProperty(WeatherServer.ADDRESS_PROPERTY);
        } else {
            System.setProperty(WeatherServer.ADDRESS_PROPERTY, addressBefore);
        }
        weather.stop();
        // The speed unit is an app setting that outlives the test, and one test switches it to
        // MPH.
        AppConfigDataManager.getInstance().setUnitSpeed(AppConfigData.UnitSpeed.Kmph);
    }

    /** From the vehicle list: opens a vehicle, taps Monitor and allows the location permission as asked. */
    private Activity openMonitor() {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        ActivityController<? extends Activity> main = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike A");
        AppDriver.click(main.get(), "Monitor");
        Intent intent = AppDriver.nextStarted(app, 2000);
        assertEquals(MonitorActivity.class.getName(), intent.getComponent().getClassName());
        // The main screen is paused before the Monitor starts, so only the Monitor is resumed.
        main.pause();
        Activity monitor = AppDriver.start(intent).get();
        AppDriver.click(monitor, "OK");
        // After its OK dialog, the Monitor asks for permissions; the test grants exactly what was
        // asked and delivers the result by hand, because no permission dialog is shown. A zeroed
        // int array means PERMISSION_GRANTED for each entry.
        ShadowActivity.PermissionsRequest asked = shadowOf(monitor).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        monitor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        AppDriver.idleFor(200);
        return monitor;
    }

    /** The next GPS fix, a second after the one before (the app asks for one a second). */
    private void drive(double lat, double lon, float speedMs, float accuracy) {
        // Idling first moves the clock on by a second, so the fix's time and elapsed time come
        // after the previous fix's.
        AppDriver.idleFor(1000);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speedMs);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(l);
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private void waitForWeather(Activity monitor) {
        // Polls at most 100 times, 50 ms apart, until the first forecast temperature is no longer
        // "---".
        for (int i = 0; i < 100 && "---".equals(text(monitor, R.id.textViewForecaset01Temp)); i++) {
            AppDriver.idleFor(50);
        }
    }

    private static int icon(Activity a, int id) {
        // The drawable's shadow gives the resource it was created from, so icons can be compared
        // by resource id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Waits until at least count requests have arrived, idles 100 ms more, then asserts exactly
     * count, so a late extra request also fails the test.
     */
    private void waitForRequests(int count) {
        for (int i = 0; i < 100 && weather.getRequests().size() < count; i++) {
            AppDriver.idleFor(50);
        }
        AppDriver.idleFor(100);
        assertEquals(String.valueOf(weather.getRequests()), count, weather.getRequests().size());
    }

    @Test
    public void monitorShowsGpsSpeedAndTheForecastForThePosition() {
        Activity monitor = openMonitor();
        assertEquals("---", text(monitor, R.id.textViewVehiclespeed));
        drive(35.0, 137.0, 10f, 12f);
        waitForRequests(1);
        // 10 m/s times 3.6 is 36 km/h.
        assertEquals("36", text(monitor, R.id.textViewVehiclespeed));
        assertEquals("km/h", text(monitor, R.id.textViewSpeedUnit));
        assertEquals(R.drawable.ic_monitor_gps_green, icon(monitor, R.id.imageViewGps));
        assertEquals(35.0, weather.getRequests().get(0).latitude, 1e-9);
        assertEquals(137.0, weather.getRequests().get(0).longitude, 1e-9);
        // the forecast's next three hours (292.4 K, 293.8 K, 295.1 K; from half past, one hour later)
        boolean firstHalf = new java.util.Date(weather.getRequests().get(0).timeMillis).getMinutes() < 30;
        assertEquals(firstHalf ? "19\u2103" : "21\u2103", text(monitor, R.id.textViewForecaset01Temp));
        assertEquals(firstHalf ? "21\u2103" : "22\u2103", text(monitor, R.id.textViewForecaset02Temp));
        assertEquals("10.0km", text(monitor, R.id.textViewForecaset01Visibility));
    }

    @Test
    public void speedAndAccuracyFollowEachPositionTheUnitAndTheProvider() {
        Activity monitor = openMonitor();
        // 0.5 m/s is 1.8 km/h, shown as 2, so speed is rounded; 60 m accuracy gives the yellow
        // icon.
        drive(35.0, 137.0, 0.5f, 60f);
        AppDriver.idleFor(100);
        assertEquals("2", text(monitor, R.id.textViewVehiclespeed));
        assertEquals(R.drawable.ic_monitor_gps_yellow, icon(monitor, R.id.imageViewGps));
        // 25 m/s is 90 km/h; an accuracy of 49 m already gives the green icon.
        drive(35.0, 137.0, 25f, 49f);
        AppDriver.idleFor(100);
        assertEquals("90", text(monitor, R.id.textViewVehiclespeed));
        assertEquals(R.drawable.ic_monitor_gps_green, icon(monitor, R.id.imageViewGps));
        AppConfigDataManager.getInstance().setUnitSpeed(AppConfigData.UnitSpeed.MPH);
        drive(35.0, 137.0, 10f, 5f);
        AppDriver.idleFor(100);
        // With MPH set, 10 m/s is about 22.37 mph, shown as 22.
        assertEquals("22", text(monitor, R.id.textViewVehiclespeed));

        waitForRequests(1);
        // Turning the provider off clears the speed and the forecast and shows the no-signal icon.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppDriver.idleFor(100);
        assertEquals("---", text(monitor, R.id.textViewVehiclespeed));
        assertEquals(R.drawable.ic_monitor_gps_no_signal, icon(monitor, R.id.imageViewGps));
        assertEquals("---", text(monitor, R.id.textViewForecaset01Temp));
    }

    @Test
    public void aFreshForecastIsReusedNearbyAndFetchedAgainFarAwayLaterOrAfterAFailure() {
        Activity monitor = openMonitor();
        drive(35.0, 137.0, 0f, 5f);
        waitForRequests(1);
        String shown = text(monitor, R.id.textViewForecaset01Temp);
        // This fix is close enough to reuse the stored forecast: no second request is made and the
        // temperature stays the same.
        drive(35.05, 137.0, 0f, 5f); // 5.5 km on
        waitForRequests(1);
        assertEquals(shown, text(monitor, R.id.textViewForecaset01Temp));
        drive(35.2, 137.0, 0f, 5f); // 22 km from the stored forecast
        waitForRequests(2);
        assertEquals(35.2, weather.getRequests().get(1).latitude, 1e-9);

        android.content.SharedPreferences stored = app.getSharedPreferences("WeatherData", Context.MODE_PRIVATE);
        stored.edit().putString("WeatherDate", String.valueOf(System.currentTimeMillis() - 16 * 60_000L)).commit();
        System.setProperty(WeatherServer.ADDRESS_PROPERTY, "http://127.0.0.1:9/weather/forecast/");
        drive(35.2, 137.0, 0f, 5f);
        for (int i = 0; i < 100 && !"---".equals(text(monitor, R.id.textViewForecaset01Temp)); i++) {
            AppDriver.idleFor(50);
        }
        assertEquals("---", text(monitor, R.id.textViewForecaset01Temp));
        // Once the address is restored, the next fix makes a third request, and the same
        // temperature is shown again.
        System.setProperty(WeatherServer.ADDRESS_PROPERTY, weather.getAddress());
        drive(35.2, 137.0, 0f, 5f);
        waitForRequests(3);
        waitForWeather(monitor);
        assertEquals(shown, text(monitor, R.id.textViewForecaset01Temp));
    }
}
