/*
 * Checks the Monitor's live CCU readings: a CcuStandIn is started before each test and stopped
 * after it, with readings where the rider has switched to Map 2, which holds the "Hard pack"
 * values. The test opens the Monitor for a 2018 - 2022 YZ450F, waits until a CCU answer is shown,
 * and checks the engine speed, voltage, temperatures, fuel, map number and map name. It then
 * resets the accumulated fuel and checks that the display shows zero.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import android.widget.TextView;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.adapter.EngineSpeedMeterView;
import telbetor.standin.CcuStandIn;

/** Job 9 (CCU part): the monitor's live engine readings, the map in use and the fuel reset. */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobTest {
    private CcuStandIn ccu;

    @Before
    public void startCcu() throws Exception {
        // The rider has switched to Map 2, which holds the vehicle's suggested "Hard pack" map.
        JsonObject readings = AppDriver.ccuReadings();
        readings.getAsJsonObject("monitor").addProperty("SW_status", 1);
        readings.getAsJsonObject("monitor").addProperty("EG_mode", 1);
        // Index 1 of ecusettings is Map 2, and it is replaced whole; the Monitor is expected to
        // name these values "Hard pack".
        readings.getAsJsonArray("ecusettings").set(1, JsonParser.parseString("{\"model\":2,"
                + "\"FI\":{\"xaxis\":[20,45,70,100],\"yaxis\":[16,31,47,63],\"rows\":[[8,8,8,7],[8,8,8,7],[8,8,8,7],[7,7,7,7]]},"
                + "\"IG\":{\"xaxis\":[20,40,70,90],\"yaxis\":[8,24,31,55],\"rows\":[[7,6,7,7],[6,6,7,7],[7,7,7,7],[8,7,7,7]]}}"));
        ccu = AppDriver.startCcu(readings);
    }

    @After
    public void stopCcu() {
        AppDriver.stopCcu(ccu);
    }

    @Test
    public void liveReadingsMapInUseAndFuelReset() {
        AppDriver.freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        // Location permission is granted before the Monitor opens, so it is already held when the
        // Monitor starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2018 - 2022", "Bike A").get();
        AppDriver.click(main, "Monitor");
        ActivityController<? extends Activity> monitorCtl = AppDriver.start(AppDriver.nextStarted(app, 1000));
        Activity monitor = monitorCtl.get();
        // The map name appears only once the Monitor has had an answer from the CCU, so the test
        // waits for it for up to 8000 ms before reading any values.
        MachineOptionJobTest.waitFor(monitor, "Hard pack", 8000);
        // Raw EG_speed 4608, water 176, intake air 96, voltage 180, fuel 125 (x10 cc at 100 %).
        List<String> shown = AppDriver.texts(monitor);
        assertEquals(1800, ((EngineSpeedMeterView) monitor.findViewById(R.id.EngineSpeedMeterView)).getXValue());
        assertTrue(shown.toString(), shown.containsAll(List.of("13.2V", "80\u2103", "30\u2103", "1,250", "cc", "Map 2", "Hard pack")));

        // "C" asks before clearing the accumulated fuel; the idle gives the reset time to reach
        // the CCU and the field time to show 0.
        AppDriver.click(monitor, "C");
        AppDriver.click(monitor, "OK");
        AppDriver.idleFor(1000);
        assertEquals("0", ((TextView) monitor.findViewById(R.id.textViewAccumulatedfuelcons)).getText().toString());
        monitorCtl.pause();   // stops the monitor's polling
    }
}
