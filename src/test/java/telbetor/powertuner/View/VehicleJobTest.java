/*
 * Drives the vehicle list and the main screen through AppDriver: adding, editing, renaming,
 * deleting and switching vehicles, and the limits on vehicle names and count. Each vehicle lives
 * in a folder named after it under the app's files directory, holding MachineConfig.yptmxml, so
 * the tests check the folders as well as the texts shown. Native graphics mode gives real text
 * measurement, which the title and tab label checks need.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.model.AppData;

/**
 * Job 2: vehicles. Drawn with native graphics (real text widths); the POM runs this class in a JVM
 * of its own, as each graphics mode loads its own copy of Robolectric's native runtime.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class VehicleJobTest {

    /**
     * The 360dp-wide xhdpi screen sets the width at which the labels must fit without wrapping or
     * ellipsis.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void addRenameDeleteOpenAndSwitchFromTheTitle() {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        File files = list.get().getFilesDir();
        AppDriver.addVehicle(list.get(), "YZ450F", "2018 - 2022", "Bike A");
        AppDriver.addVehicle(list.get(), "YZ250F", "2021 - 2023", "Bike B");
        assertTrue(new File(files, "Bike B/MachineConfig.yptmxml").isFile());

        // Editing shows the vehicle's year range. The name typed in and saved by the back press
        // renames the folder from Bike B to Bike C.
        AppDriver.contextMenu(list.get(), "Bike B", "Edit");
        AppDriver.idleFor(100);
        assertTrue(AppDriver.texts(list.get()).contains("2021 - 2023"));
        AppDriver.typeInto(list.get(), "Bike C");
        list.get().getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idleFor(200);
        assertFalse(new File(files, "Bike B").exists());
        assertTrue(new File(files, "Bike C/MachineConfig.yptmxml").isFile());

        // A vehicle with the ECU lock: its title bar at 360dp shows the name, and the tabs their labels, in full.
        ActivityController<? extends Activity> main = AppDriver.addAndOpenVehicle(list, "YZ250F", "2025", "Bike D");
        // Bike D, a 2025 YZ250F, has the ECU lock, so opening it asks for an ECU password; "Later"
        // dismisses that prompt before the labels are read.
        MachineOptionJobTest.waitFor(main.get(), "Later", 3000);
        assertTrue(AppDriver.texts(main.get()).contains("Set an ECU password for this machine to use the ECU lock. Set one now?"));
        AppDriver.click(main.get(), "Later");
        List<String> shown = AppDriver.texts(main.get());
        assertTrue(shown.toString(), shown.containsAll(List.of("Maps", "Bike D", "Mapping", "Time", "Race log", "Maintenance", "FAQ")));
        for (String label : List.of("Maps", "Bike D", "Mapping", "Race log", "Maintenance")) {
            android.widget.TextView text = (android.widget.TextView) AppDriver.find(main.get(), label);
            // A label fits when its layout has exactly one line and no ellipsized characters on
            // it.
            assertTrue(label, text.getLineCount() == 1 && text.getLayout().getEllipsisCount(0) == 0);
        }
        // Tapping the machine name area opens the picker; choosing Bike C and confirming must
        // switch both the current vehicle and the title text.
        main.get().findViewById(R.id.viewMachineTouchArea).performClick();
        AppDriver.idleFor(100);
        assertTrue(AppDriver.texts(main.get()).contains("Select a machine"));
        AppDriver.click(main.get(), "Bike C");
        AppDriver.click(main.get(), "OK");
        AppDriver.idleFor(1000);
        assertEquals("Bike C", AppData.VehicleManager.getCurrentVehicle().FolderName);
        assertEquals("Bike C", ((android.widget.TextView) main.get().findViewById(R.id.textViewMachineName)).getText().toString());

        // The main screen is finished first so the list is back on top for the context menu.
        main.get().finish();
        AppDriver.contextMenu(list.get(), "Bike A", "Delete");
        AppDriver.click(list.get(), "OK");
        AppDriver.idleFor(100);
        assertFalse(new File(files, "Bike A").exists());
        assertFalse(AppDriver.texts(list.get()).contains("Bike A"));
    }

    /** At most 10 vehicles; a duplicate or empty name is refused with its own message. */
    @Test
    public void theEleventhVehicleAndBadNamesAreRefused() {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        File files = list.get().getFilesDir();
        // An empty name and a repeated name each bring a message that OK dismisses; neither
        // creates a folder, so the final count is exactly 10.
        AppDriver.addVehicle(list.get(), "YZ450F", "2025", "");
        assertTrue(AppDriver.texts(list.get()).contains("Enter a machine name."));
        AppDriver.click(list.get(), "OK");
        AppDriver.addVehicle(list.get(), "YZ450F", "2025", "M1");
        AppDriver.addVehicle(list.get(), "YZ250F", "2025", "M1");
        assertTrue(AppDriver.texts(list.get()).contains("A machine with this name already exists."));
        AppDriver.click(list.get(), "OK");
        // M1 plus M2 to M10 make ten vehicles, the limit.
        for (int i = 2; i <= 10; i++) {
            AppDriver.addVehicle(list.get(), "YZ450F", "2025", "M" + i);
        }
        // the eleventh: 10 exist, so the flow skips the dialogs and says no
        AppDriver.click(list.get(), "New machine");
        AppDriver.idleFor(100);
        assertTrue(AppDriver.texts(list.get()).toString(), AppDriver.texts(list.get()).contains("No more machines can be added."));
        // Counts only folders that hold a MachineConfig.yptmxml, so other entries in the files
        // directory do not add to it.
        assertEquals(10, files.list((d, n) -> new File(d, n + "/MachineConfig.yptmxml").isFile()).length);
    }
}
