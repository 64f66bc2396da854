package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.VehicleData;
import telbetor.standin.CcuStandIn;

/** Job 7 (phone part): the three trip timers and the three repair dates of the Maintenance tab. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceJobTest {
    private CcuStandIn ccu;

    @Before
    public void startCcu() throws Exception {
        // Port 0 and the stub readings; the address reaches the app through the system property
        // before any test opens a vehicle.
        ccu = CcuStandIn.start(0, new File("stubs/ccu-readings.json"));
        System.setProperty("powertuner.ccuAddress", ccu.getAddress());
    }

    @After
    public void stopCcu() {
        AppDriver.stopCcu(ccu);
    }

    /**
     * Sends a down and an up touch 50 ms apart at point (1,1) and then idles 60 ms, for views
     * driven by touch events rather than performClick.
     */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.idleFor(60);
    }

    @Test
    public void tripTimersAndRepairDates() {
        // The vehicle is opened with TimeJobTest's helper.
        Activity main = TimeJobTest.openVehicle();
        AppDriver.selectTab(main, MainActivity.Tab.Maintenance.ordinal());
        AppDriver.idleFor(500);
        assertTrue(AppDriver.texts(main).contains("075:20 / 007:30"));   // run time 4520 min from the CCU
        AppDriver.click(main, "Oil change");
        ((EditText) main.findViewById(R.id.editTextName)).setText("Chain");
        ((EditText) main.findViewById(R.id.editTextNotes)).setText("lube it");
        int before = ShadowDialog.getShownDialogs().size();
        tap(main.findViewById(R.id.textView_time));
        // Counting from the earlier size ignores dialogs already in the shadow list and requires
        // exactly one new picker.
        assertEquals(1, ShadowDialog.getShownDialogs().size() - before);   // one picker per tap
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker_hour)).setValue(12);
        ((NumberPicker) picker.findViewById(R.id.numberPicker_min)).setValue(30);
        // 12 h 30 min is stored as Border 750 minutes, 12 × 60 + 30.
        picker.findViewById(R.id.button_set).performClick();
        AppDriver.idleFor(100);
        // Restart asks twice, and each OK goes to the latest dialog.
        AppDriver.click(main, "Restart");
        RaceLogJobTest.clickInLatestDialog("OK");
        RaceLogJobTest.clickInLatestDialog("OK");
        AppDriver.click(main, "Back");
        AppDriver.idleFor(500);
        // After the restart the trip shows 000:00 because ResetTime takes the current total, so
        // 4520 − 4520 is 0 minutes.
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(Arrays.asList("Chain", "000:00 / 012:30")));
        VehicleData.Maintenance.TripTime trip = AppData.VehicleManager.getCurrentVehicle().MaintenanceInfo.trips[0];
        assertEquals("lube it", trip.Notes);
        assertEquals(750, trip.Border);
        assertEquals(4520, trip.ResetTime);

        AppDriver.click(main, "Maintenance 1");
        ((EditText) main.findViewById(R.id.editText_repair_name)).setText("Fork seals");
        ((EditText) main.findViewById(R.id.editTextNotes)).setText("new seals");
        main.findViewById(R.id.textView_repair_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 shows as month 03 and is stored as 03 in RepairDate.
        date.updateDate(2026, 2, 14);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(100);
        AppDriver.click(main, "Back");
        AppDriver.idleFor(200);
        assertTrue(AppDriver.texts(main).containsAll(Arrays.asList("Fork seals", "03/14/2026")));
        VehicleData.Maintenance.Repair repair = AppData.VehicleManager.getCurrentVehicle().MaintenanceInfo.repairs[0];
        assertEquals("20260314", repair.RepairDate);
        assertEquals("new seals", repair.Notes);
    }

    /** The trip limit: run time since the restart against the notice time, over from the limit on, dashes without data. */
    @Test
    public void tripLimit() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A fresh VehicleData gives the default trips; by the asserts below, the first has a
        // 450-minute limit and the second a 750-minute one.
        VehicleData.Maintenance.TripTime[] trips = new VehicleData().MaintenanceInfo.trips;
        trips[0].ResetTime = 4070;   // 450 min since the restart, limit 450: over
        trips[1].ResetTime = 4100;   // 420 min since the restart, limit 750
        trips[2].Notice = false;
        telbetor.powertuner.adapter.MaintenanceTimeListAdapter adapter = new telbetor.powertuner.adapter.MaintenanceTimeListAdapter(app, trips);
        // Totals are minutes; each row shows the total minus its ResetTime against its limit.
        adapter.setTotalTime(4520);
        android.widget.FrameLayout parent = new android.widget.FrameLayout(app);
        View over = adapter.getView(0, null, parent);
        View under = adapter.getView(1, null, parent);
        assertEquals("007:30 / 007:30", ((android.widget.TextView) over.findViewById(R.id.textView_triptime)).getText().toString());
        // Reaching the limit exactly, 450 of 450, already colours the row.
        assertTrue(over.getBackground() instanceof android.graphics.drawable.ColorDrawable);
        assertEquals("007:00 / 012:30", ((android.widget.TextView) under.findViewById(R.id.textView_triptime)).getText().toString());
        // Passes only when the under-limit row has no ColorDrawable background.
        assertEquals(null, under.getBackground() instanceof android.graphics.drawable.ColorDrawable ? "coloured" : null);
        // With Notice off the run time shows dashes but the limit stays.
        assertEquals("---:-- / 012:30", ((android.widget.TextView) adapter.getView(2, null, parent).findViewById(R.id.textView_triptime)).getText().toString());
        // A total of -1 gives dashes even on the row that was over its limit.
        adapter.setTotalTime(-1);
        assertEquals("---:-- / 007:30", ((android.widget.TextView) adapter.getView(0, null, parent).findViewById(R.id.textView_triptime)).getText().toString());
    }
}
