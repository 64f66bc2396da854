package telbetor.powertuner.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.model.AppData;
import telbetor.standin.CcuStandIn;

/** Job 7 (CCU part): the Maintenance tab's total run time and diagnosis codes from the CCU. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceCcuJobTest {
    private CcuStandIn ccu;

    @Before
    public void startCcu() throws Exception {
        JsonObject readings = AppDriver.ccuReadings();
        readings.getAsJsonObject("monitor").addProperty("co_diag_data", 15);
        ccu = AppDriver.startCcu(readings);
    }

    @After
    public void stopCcu() {
        AppDriver.stopCcu(ccu);
    }

    @Test
    public void runTimeAndDiagnosisCodeFromTheCcu() {
        ActivityController<? extends Activity> mainCtl = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2018 - 2022", "Bike A");
        Activity main = mainCtl.get();
        AppDriver.selectTab(main, MainActivity.Tab.Maintenance.ordinal());
        AppDriver.idleFor(1000);
        List<String> shown = AppDriver.texts(main);
        mainCtl.pause();   // stops the maintenance timer's polling
        // Total_running_time 4520 min; co_diag_data 15.
        int total = shown.indexOf("Total run time");
        assertEquals("075:20", shown.get(total + 1));
        assertEquals("15", shown.get(shown.indexOf("Diagnosis") + 1));
        assertTrue(shown.toString(), shown.contains("075:20 / 007:30"));   // trip 1 since its reset at 0, limit 7:30
        // Clearing the codes (as the tab does when it opens) gives the placeholder again.
        AppData.monitorManager.RisetDiagList();
        assertArrayEquals(new String[]{"----"}, AppData.monitorManager.GetDiagCodeList());
    }
}
