/*
 * Drives the Mapping tab through Robolectric as a user would. Each test opens a YZ450F 2023 - 2024
 * vehicle with AppDriver, then taps toolbar items, list rows, context menus, seek bars and tabs.
 * It checks both what the screen shows and what AppData.SettingManager reads back from the
 * vehicle's map files. Maps live in a folder per vehicle under the app's files directory, one file
 * per map named after it with the .yptsjsn extension, and the tests check those files directly.
 * Most helpers end with an idle, so queued UI work runs before the next assertion.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.SettingDataManager;

/** Job 3: maps on the Mapping tab, from the app's start with a YZ450F 2023 - 2024. */
@RunWith(RobolectricTestRunner.class)
public class MappingJobTest {

    /**
     * Bike B is added before Bike A is opened, so the copy dialog has a second vehicle to copy
     * into; copy and delete are then checked against the list count and the files in each folder.
     */
    @Test
    public void listSearchCreateCopyDeleteAndLock() {
        Activity main = AppDriver.addAndOpenVehicle(withSecondBike(), "YZ450F", "2023 - 2024", "Bike A").get();
        assertEquals(3, mapList(main).getAdapter().getCount()); // the suggested maps
        newMap(main, "Sand");
        // The lock is tapped while the new map's editor is open, and read("Sand") shows the flag
        // reached the stored file.
        AppDriver.tapMenuItem(main, R.id.menu_mapping_edit_lock);
        assertTrue(AppData.SettingManager.read("Sand").isLocked);
        back(main);
        newMap(main, "Loam");
        back(main);

        SearchView search = main.findViewById(R.id.searchView);
        // The upper-case query "SAN" still finds "Sand", so the filter ignores case; submitting
        // with true filters at once, and the idle lets the adapter refresh before counting.
        search.setQuery("SAN", true);
        AppDriver.idleFor(100);
        assertEquals(1, mapList(main).getAdapter().getCount());
        List<String> menu = contextMenu(main, "Sand", "Copy");
        assertFalse(menu.contains("Delete")); // locked
        // Picking Bike B in the copy dialog copies the map into Bike B's folder.
        AppDriver.click(main, "Bike B");
        AppDriver.click(main, "OK");
        assertTrue(AppDriver.texts(main).contains("Copied."));
        AppDriver.click(main, "OK");
        File dirB = new File(main.getFilesDir(), "Bike B");
        // A separate SettingDataManager reads Bike B's folder, because AppData.SettingManager
        // serves the open vehicle, Bike A; the current vehicle's year definition fits because both
        // bikes share model and years.
        SettingData copy = new SettingDataManager(dirB.getPath(),
                AppData.VehicleManager.getCurrentVehicle().getYearDefinition()).read("Sand");
        // The copy is not locked, although its source is.
        assertFalse(copy.isLocked);

        // The query is cleared without submitting, which brings back the full list so the Loam row
        // can be found.
        search.setQuery("", false);
        AppDriver.idleFor(100);
        contextMenu(main, "Loam", "Delete");
        AppDriver.click(main, "OK");
        File dirA = new File(main.getFilesDir(), "Bike A");
        assertFalse(new File(dirA, "Loam.yptsjsn").exists());
        // Deleting removes only Loam's file; the locked Sand keeps its own.
        assertTrue(new File(dirA, "Sand.yptsjsn").exists());
        assertNull(AppDriver.find(main, "Loam"));
    }

    /**
     * Every part of a new map is changed without saving by hand and the editor is left once, so
     * the saved values show that auto save wrote them on leaving and that the rename moved the
     * file.
     */
    @Test
    public void editTablesTcLcAndNotesAreAutoSavedOnLeaving() {
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2023 - 2024", "Bike A").get();
        newMap(main, "Sand");
        SeekBar easy = main.findViewById(R.id.seekbarEasy);
        assertEquals(3, easy.getProgress()); // easy setting 7 of 4..10
        // Three presses left take the bar from progress 3 to 0, which is easy setting 4, as
        // saved.easySetting confirms below; the saved FI values are the ones that come with that
        // setting.
        press(easy, KeyEvent.KEYCODE_DPAD_LEFT, 3);
        mapTab(main, 1);
        // Tab 1 holds traction control; one step right gives the 8 that is saved.
        press(main.findViewById(R.id.seekbarTC), KeyEvent.KEYCODE_DPAD_RIGHT, 1);
        mapTab(main, 2);
        // Tab 2 holds launch control: its row opens a picker where "7,000" is chosen, and it is
        // saved as 70.
        main.findViewById(R.id.linearLayoutLCRow).performClick();
        AppDriver.idleFor(100);
        AppDriver.click(main, "7,000");
        AppDriver.click(main, "OK");
        assertTrue(AppDriver.texts(main).contains("7,000"));
        ((EditText) main.findViewById(R.id.editText_map_name_value)).setText("Sand 2");
        ((EditText) main.findViewById(R.id.editText_map_note1_value)).setText("Track X");
        back(main);

        assertTrue(AppDriver.texts(main).contains("Sand 2"));
        File dirA = new File(main.getFilesDir(), "Bike A");
        // The rename replaces the old file instead of adding a second one.
        assertFalse(new File(dirA, "Sand.yptsjsn").exists());
        SettingData saved = AppData.SettingManager.read("Sand 2");
        assertEquals(4, saved.easySetting);
        assertArrayEquals(new int[]{98, 98, 108, 118, 98, 108, 108, 118, 98, 108, 118, 118, 108, 118, 118, 118}, saved.FI.Values);
        assertEquals(8, saved.tractionControl);
        assertEquals(70, saved.launchControl);
        assertEquals("Track X", saved.Cource);
    }

    @Test
    public void cellDetailEditReachesTheMapAndManualSaveAsks() {
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2023 - 2024", "Bike A").get();
        newMap(main, "Sand");
        // Turning Auto save off sets saveMode on the stored map; from then on, edits stay in the
        // editing copy until they are saved by hand.
        AppDriver.click(main, "Auto save"); // off: manual save
        assertTrue(AppData.SettingManager.read("Sand").saveMode);
        main.findViewById(R.id.buttonChangeEditMode).performClick(); // easy -> detailed tables
        AppDriver.idleFor(500);
        main.findViewById(R.id.FIMap).performClick();
        AppDriver.idleFor(300);
        assertTrue(AppDriver.texts(main).contains("Fuel injection"));
        // In the grid's first row, child 0 is the threshold view and child 1 is the first cell;
        // these indexes tie the test to the layout.
        ViewGroup grid = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mapCenter)).getChildAt(0);
        TextView cell0 = (TextView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        cell0.performClick();
        // One step up shows "+1" and raises the editing copy's first value from 128 to 138.
        main.findViewById(R.id.button_up).performClick();
        assertEquals("+1", cell0.getText().toString());
        assertEquals(138, AppData.SettingManager.getCurrentSettingDataEditing().FI.Values[0]);
        // A second tap on a selected threshold deselects it, and up/down are off again.
        View th0 = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        th0.performClick();
        assertTrue(main.findViewById(R.id.button_up).isEnabled());
        th0.performClick();
        assertFalse(main.findViewById(R.id.button_up).isEnabled());
        // After going back, the easy view shows "+1", but the file still holds 128, because in
        // manual save mode nothing is written yet.
        back(main);
        assertEquals("+1", ((TextView) main.findViewById(R.id.textView_fi_cell0)).getText().toString());
        assertEquals(128, AppData.SettingManager.read("Sand").FI.Values[0]);

        // Leaving the editor asks what to do with the unsaved edit; "Save and leave" writes 138 to
        // the file and returns to the map list.
        AppDriver.tapMenuItem(main, R.id.menuMainBack);
        AppDriver.click(main, "Save and leave");
        AppDriver.click(main, "OK");
        AppDriver.idleFor(300);
        assertEquals(138, AppData.SettingManager.read("Sand").FI.Values[0]);
        assertTrue(AppDriver.texts(main).contains("Smooth linear")); // back on the list
    }

    @Test
    public void tipsScreenOpensFromTheEditorAndExpands() {
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2023 - 2024", "Bike A").get();
        AppDriver.click(main, "Smooth linear");
        AppDriver.idleFor(200);
        AppDriver.tapMenuItem(main, R.id.menu_mapping_edit_info);
        // The info item starts MappingTipsActivity by intent; the test catches that intent and
        // starts the activity itself.
        Intent intent = AppDriver.nextStarted(main.getApplication(), 1000);
        assertEquals(MappingTipsActivity.class.getName(), intent.getComponent().getClassName());
        Activity tips = AppDriver.start(intent).get();
        ListView list = tips.findViewById(R.id.mappingTipsListView);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(tips).contains("Power fades at high rpm")); // a category header
        // Clicking the first header expands it in place: the count goes from 3 to 6, so three
        // entries are added under it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppDriver.idleFor(300);
        assertEquals(6, list.getAdapter().getCount());
        AppDriver.idleFor(100);
        assertTrue(AppDriver.texts(tips).contains("Overview"));
    }

    /**
     * Opens the vehicle list with Bike B already added; addAndOpenVehicle then adds Bike A to it
     * and opens Bike A.
     */
    private static org.robolectric.android.controller.ActivityController<VehicleSelectActivity> withSecondBike() {
        org.robolectric.android.controller.ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        AppDriver.addVehicle(list.get(), "YZ450F", "2023 - 2024", "Bike B");
        return list;
    }

    private static ListView mapList(Activity main) {
        return main.findViewById(R.id.listView_setting_data);
    }

    /** New map from the list's toolbar; the editor of the new map opens. */
    private static void newMap(Activity main, String name) {
        AppDriver.click(main, "New map");
        AppDriver.typeInto(main, name);
        AppDriver.click(main, "OK");
        AppDriver.idleFor(200);
    }

    private static void back(Activity main) {
        AppDriver.tapMenuItem(main, R.id.menuMainBack);
        AppDriver.idleFor(200);
    }

    /**
     * Sends key-down events straight to the seek bar, one per press, so progress moves by the
     * bar's key step each time.
     */
    private static void press(SeekBar bar, int key, int times) {
        for (int i = 0; i < times; i++) {
            bar.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }

    /**
     * Clicks the tab's own view, as a finger would, so the tab's selection listener runs.
     */
    private static void mapTab(Activity main, int index) {
        TabLayout tabs = main.findViewById(R.id.tabLayoutMapping);
        tabs.getTabAt(index).view.performClick();
        AppDriver.idleFor(200);
    }

    /** Long-presses the list row showing rowText, taps item in its context menu; returns the menu's texts. */
    private static List<String> contextMenu(Activity main, String rowText, String item) {
        // Climbs from the matched text view up to the row that is the ListView's direct child,
        // because showContextMenuForChild expects that child.
        View row = AppDriver.find(main, rowText);
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertTrue(((ListView) row.getParent()).showContextMenuForChild(row));
        AppDriver.idleFor(40);
        // The context menu appears as a dialog; its view tree is walked once, both to gather every
        // text and to find the item to tap.
        Dialog menu = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        View target = collect(menu.getWindow().getDecorView(), item, texts);
        while (!(target.getParent() instanceof ListView)) {
            target = (View) target.getParent();
        }
        ListView items = (ListView) target.getParent();
        // The item is clicked through its ListView with the item's position and id, so the menu's
        // item listener gets the same arguments as a real tap.
        int pos = items.getPositionForView(target);
        items.performItemClick(target, pos, items.getItemIdAtPosition(pos));
        AppDriver.idleFor(100);
        return texts;
    }

    /**
     * Depth-first walk: it adds every TextView's text to texts in tree order and returns the first
     * view whose text equals text exactly, or null; it keeps walking after a match so texts is
     * complete.
     */
    private static View collect(View v, String text, List<String> texts) {
        View found = null;
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
            if (text.equals(((TextView) v).getText().toString())) {
                found = v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = collect(((ViewGroup) v).getChildAt(i), text, texts);
                found = found != null ? found : f;
            }
        }
        return found;
    }
}
