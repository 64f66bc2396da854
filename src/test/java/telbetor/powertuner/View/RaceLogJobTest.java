/*
 * Tests race logs in two ways: through the UI with Robolectric, and directly through
 * ReportDataManager for the file naming rules. The UI test creates, copies, filters and deletes
 * logs, and edits detail fields. It then links laps of a course on the Time tab and finds them
 * again through the race log's "Lap times" row, using TimeJobTest's helpers to open the vehicle,
 * store laps and tick laps. Logs are files named after the log with the .yptlxml extension in the
 * vehicle's folder, and the tests check those files directly. The static helpers find views by
 * exact text and work through context menus and dialogs.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;

/** Job 6: race logs (list, search, new, copy, delete), detail editing and the linked laps. */
@RunWith(RobolectricTestRunner.class)
public class RaceLogJobTest {

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * if none does.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Long-presses the row showing rowText and picks item from the context menu. */
    static void contextMenu(Activity main, String rowText, String item) {
        View row = AppDriver.find(main, rowText);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // Unlike the helper in MappingJobTest, this one long-clicks the row itself and then
        // accepts any AdapterView as the menu's list.
        row.performLongClick();
        ShadowLooper.idleMainLooper();
        // Idling the main looper lets the menu dialog appear before it is read as the latest
        // dialog.
        View entry = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        while (!(entry.getParent() instanceof AdapterView)) entry = (View) entry.getParent();
        AdapterView<?> menu = (AdapterView<?>) entry.getParent();
        int pos = menu.getPositionForView(entry);
        menu.performItemClick(entry, pos, menu.getItemIdAtPosition(pos));
        AppDriver.idleFor(100);
    }

    static void clickInLatestDialog(String text) {
        // Searches only the latest dialog, so an OK elsewhere on screen is not matched; it fails
        // if the dialog has no such text.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        AppDriver.idleFor(100);
    }

    /** The EditText of the detail row titled title. */
    static EditText field(Activity main, String title) {
        // The title's parent is its detail row, and each row holds its own editText_value, so each
        // title gives its own field.
        View row = (View) AppDriver.find(main, title).getParent();
        return row.findViewById(R.id.editText_value);
    }

    @Test
    public void raceLogsListDetailAndLinkedLaps() throws Exception {
        Activity main = TimeJobTest.openVehicle();
        AppDriver.selectTab(main, MainActivity.Tab.RaceLog.ordinal());
        AppDriver.click(main, "New race log");
        AppDriver.click(main, "OK");
        File dir = new File(main.getFilesDir(), "Bike A");
        // A new race log is saved at once under the default name "Race log".
        assertTrue(new File(dir, "Race log.yptlxml").exists());

        contextMenu(main, "Race log", "Copy");
        AppDriver.click(main, "OK");
        assertTrue(AppDriver.texts(main).contains("Copied."));
        AppDriver.click(main, "OK");
        // The copy takes the first free "(n)" suffix, here (2).
        assertTrue(new File(dir, "Race log(2).yptlxml").exists());

        SearchView search = main.findViewById(R.id.searchView);
        // The query "(2)" matches only the copy; clearing it brings both logs back.
        search.setQuery("(2)", true);
        AppDriver.idleFor(100);
        ListView logs = main.findViewById(R.id.listView_report_data);
        assertEquals(1, logs.getAdapter().getCount());
        assertTrue(AppDriver.texts(main).contains("Race log(2)"));
        search.setQuery("", false);
        AppDriver.idleFor(100);
        assertEquals(2, logs.getAdapter().getCount());

        contextMenu(main, "Race log(2)", "Delete");
        clickInLatestDialog("OK");
        assertFalse(new File(dir, "Race log(2).yptlxml").exists());
        assertFalse(AppDriver.texts(main).contains("Race log(2)"));

        AppDriver.click(main, "Race log");
        AppDriver.idleFor(100);
        field(main, "Track or event").setText("Spring GP");
        field(main, "Name").setText("Spring race");
        // Leaving the detail screen saves it: the file is renamed to the new name and holds the
        // edited track name.
        AppDriver.click(main, "Back");
        AppDriver.idleFor(200);
        String xml = new String(Files.readAllBytes(new File(dir, "Spring race.yptlxml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("Spring GP"));
        assertFalse(new File(dir, "Race log.yptlxml").exists());

        // Laps of a course linked to the race log are listed from its "Lap times" row.
        AppDriver.selectTab(main, MainActivity.Tab.Time.ordinal());
        AppDriver.click(main, "New course");
        AppDriver.typeInto(main, "Hill Track");
        AppDriver.click(main, "OK");
        // The lap times later shown, 00:02:15.2, 00:02:09.8 and 00:02:11.1, match the third values
        // in tenths of a second.
        TimeJobTest.storeLaps("Hill Track", new int[][]{{1, 1, 1352}, {2, 0, 1298}, {3, 0, 1311}});
        AppDriver.click(main, "Hill Track");
        List<String> shown = AppDriver.texts(main);
        // The session row is found by position, as the text two entries after "Best lap" in screen
        // order, so a layout change would break this.
        AppDriver.click(main, shown.get(shown.indexOf("Best lap") + 2));
        AppDriver.click(main, "00:02:09.8");
        // Only the 2:09.8 and 2:11.1 laps are ticked and linked; the check further down confirms
        // that 2:15.2 is left out.
        TimeJobTest.check(main, "00:02:09.8");
        TimeJobTest.check(main, "00:02:11.1");
        AppDriver.click(main, "Link to a race log");
        AppDriver.click(main, "OK");
        AppDriver.selectTab(main, MainActivity.Tab.RaceLog.ordinal());
        AppDriver.click(main, "Spring race");
        AppDriver.idleFor(100);
        AppDriver.click(main, "Lap times");
        // "Lap times" starts another activity, and the test starts it from the caught intent.
        android.content.Intent next = AppDriver.nextStarted(main.getApplication(), 1000);
        Activity sessions = AppDriver.start(next).get();
        AppDriver.idleFor(100);
        shown = AppDriver.texts(sessions);
        assertTrue(shown.toString(), shown.contains("Hill Track"));
        AppDriver.click(sessions, shown.get(shown.indexOf("Best lap") + 2));
        // Relies on text order: the last text on the screen is taken as the entry to open.
        AppDriver.click(sessions, AppDriver.texts(sessions).get(AppDriver.texts(sessions).size() - 1));
        shown = AppDriver.texts(sessions);
        assertTrue(shown.toString(), shown.contains("00:02:09.8") && shown.contains("00:02:11.1") && !shown.contains("00:02:15.2"));
        // Unlinking a lap here takes it off the race log's list.
        View row = AppDriver.find(sessions, "00:02:11.1");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // The row's link icon unlinks the lap after an OK.
        row.findViewById(R.id.session_time_link_icon).performClick();
        AppDriver.idleFor(100);
        AppDriver.click(sessions, "OK");
        assertFalse(AppDriver.texts(sessions).contains("00:02:11.1"));
        assertTrue(AppDriver.texts(sessions).contains("00:02:09.8"));
    }

    private static telbetor.powertuner.model.ReportData log(String name) {
        telbetor.powertuner.model.ReportData r = new telbetor.powertuner.model.ReportData();
        r.Name = name;
        return r;
    }

    /** Race-log file naming: new names are refused when taken, copies get "(n)", a copy's name must stay under 127, renames never overwrite, search ignores width and case. */
    @Test
    public void raceLogNaming() throws Exception {
        // An empty temporary folder lets the naming rules be tested without the UI.
        File dir = Files.createTempDirectory("logs").toFile();
        telbetor.powertuner.model.ReportDataManager logs = new telbetor.powertuner.model.ReportDataManager(dir.getPath());
        logs.readAll();
        assertEquals(telbetor.powertuner.model.ReportDataManager.ReportFileResult.OK, logs.AddReportByUser(log("Log")));
        assertEquals(telbetor.powertuner.model.ReportDataManager.ReportFileResult.FailedRecordHomonymous, logs.AddReportByUser(log("Log")));
        assertEquals(telbetor.powertuner.model.ReportDataManager.ReportFileResult.FailedRecordName, logs.AddReportByUser(log("")));
        // AddReport with false copies the log under a free name, "Log(2)".
        assertEquals(telbetor.powertuner.model.ReportDataManager.ReportFileResult.OK, logs.AddReport(logs.read("Log"), false));
        assertTrue(new File(dir, "Log(2).yptlxml").exists());
        // GetDifferentName returns the next free name without writing any file.
        assertEquals("Log(3)", logs.GetDifferentName("Log"));
        // 124 characters; adding "(2)" would make 127, which is not under 127, so the copy is
        // refused with FailedCopyName.
        String longName = new String(new char[124]).replace('\0', 'x');
        assertEquals(telbetor.powertuner.model.ReportDataManager.ReportFileResult.OK, logs.AddReportByUser(log(longName)));
        assertEquals(telbetor.powertuner.model.ReportDataManager.ReportFileResult.FailedCopyName, logs.AddReport(logs.read(longName), false));

        telbetor.powertuner.model.ReportData renamed = logs.read("Log(2)");
        renamed.Name = "Log";
        // A rename onto a taken name is refused, renamed.Name goes back to "Log(2)", and the file
        // stays.
        assertEquals(telbetor.powertuner.model.ReportDataManager.ReportFileResult.FailedRecordHomonymous, logs.rewrite("Log(2)", renamed));
        assertEquals("Log(2)", renamed.Name);
        assertTrue(new File(dir, "Log(2).yptlxml").exists());

        logs.setKeyWord("\uff2c\uff4f\uff47(2)");   // full-width "Log" + "(2)"
        // The keyword filters what readAll loads, so it is set before the read.
        logs.readAll();
        assertEquals(1, logs.GetAllReportData().size());
        assertEquals("Log(2)", logs.GetAllReportData().get(0).Name);
        // Once the last file is deleted, none is counted.
        for (String name : new String[]{"Log", "Log(2)", longName}) logs.remove(name);
        assertEquals(0, logs.GetReportDataCount());
    }
}
