/*
 * Exercises the lap-timing screens of one vehicle. Helpers open a vehicle named "Bike A" through
 * AppDriver, store downloaded laps into a course, tick list rows and count the laps saved in a
 * course's file. Lap data moves from a download into a SessionTimeDataManager history, then
 * through a Day grouping into a course; the tests read it back both through the UI and through
 * fresh manager instances. The static AppData.SessionTimeManager and AppData.ButtonCourseManager
 * are shared by the helpers and the screens, so storeLaps installs its own manager before adding
 * laps. Database checks go through DatabaseRepository by machine name or id.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.database.DatabaseRepository;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SessionTimeData;
import telbetor.powertuner.model.SessionTimeDataManager;

/** Job 5 (phone part): courses, the day / session / lap views over stored laps, deleting and linking laps. */
@RunWith(RobolectricTestRunner.class)
public class TimeJobTest {

    /** Stores laps the way a download does (history), then saves them to the course as the download screen does. */
    static void storeLaps(String courseName, int[][] laps) {
        // A new manager replaces the shared one so the laps land in a history this helper
        // controls; loading it first picks up what is already stored.
        SessionTimeDataManager history = new SessionTimeDataManager();
        AppData.SessionTimeManager = history;
        history.loadHistory();
        List<SessionTimeData.LapTime> got = new ArrayList<>();
        // Each row supplies the first three LapTime arguments, and the rest are fixed at 0. A
        // third value of 1298 shows as 00:02:09.8 in the views, so times are in tenths of a
        // second.
        for (int[] l : laps) {
            got.add(new SessionTimeData.LapTime(l[0], l[1], l[2], 0, 0L));
        }
        history.addDownloadedLaps(got);
        // Reloading after the add and grouping by Day puts the test's laps, all stamped 0L, in
        // group 0. That group is ticked, marked and copied to the course, and the assert fails the
        // test if the copy is refused.
        history.loadHistory();
        history.updateDisplaySessionTimeData(false, telbetor.powertuner.View.base.ViewUtil.SessionListMode.Day, 0, 0);
        history.getDisplayLapGroup(0).setIsChecked(true);
        history.markSelectedLaps();
        assertTrue(history.addSelectedLapsToCourse(AppData.ButtonCourseManager.getCourseDataByName(courseName).getID()));
    }

    /** Ticks the check box of the list row that shows the given text. */
    static void check(Activity activity, String rowText) {
        // Starts at the view showing the text and climbs until the parent is the ListView, which
        // leaves the row itself. The row's first CheckBox is clicked, and the main looper is idled
        // so listeners and redraws run before the caller asserts.
        android.view.View row = AppDriver.find(activity, rowText);
        while (!(row.getParent() instanceof ListView)) {
            row = (android.view.View) row.getParent();
        }
        android.view.View box = findCheck(row);
        box.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search that returns the first CheckBox in the subtree, or null when there is
     * none.
     */
    private static android.view.View findCheck(android.view.View v) {
        if (v instanceof CheckBox) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = findCheck(((android.view.ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    static Activity openVehicle() {
        return AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2018 - 2022", "Bike A").get();
    }

    /**
     * Reads the course's lap file for "Bike A" through a fresh manager and adds up the laps of
     * every group, so the count reflects the file rather than the shared manager.
     */
    static int lapCount(String courseId) throws Exception {
        int n = 0;
        for (SessionTimeData.LapGroup g : new SessionTimeDataManager().readLapFile("Bike A", courseId)) n += g.getLapTimes().size();
        return n;
    }

    @Test
    public void coursesLapViewsDeleteAndRaceLogLink() throws Exception {
        Activity main = openVehicle();
        // A race log is created first so that a lap can later be linked to the log named "Race
        // log".
        AppDriver.selectTab(main, MainActivity.Tab.RaceLog.ordinal());
        AppDriver.click(main, "New race log");
        AppDriver.click(main, "OK");
        AppDriver.selectTab(main, MainActivity.Tab.Time.ordinal());
        AppDriver.click(main, "New course");
        AppDriver.typeInto(main, "Hill Track");
        AppDriver.click(main, "OK");
        // Creating a course writes its name into the vehicle's ButtonLoggingConfig file.
        File config = new File(main.getFilesDir(), "Bike A/ButtonLogging/ButtonLoggingConfig.yptbjsn");
        assertTrue(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("Hill Track"));
        String courseId = AppData.ButtonCourseManager.getCourseDataByName("Hill Track").getID();
        // The data forms two sessions: laps 1 to 3 (1352, 1298, 1311) and laps 4 to 5 (1400,
        // 1290). The day's best is 1290, shown as 00:02:09.0.
        storeLaps("Hill Track", new int[][]{{1, 1, 1352}, {2, 0, 1298}, {3, 0, 1311}, {4, 1, 1400}, {5, 0, 1290}});
        assertEquals(5, lapCount(courseId));

        // Day -> session (DC) -> laps: the older session holds laps 1352 (start), 1298, 1311.
        AppDriver.click(main, "Hill Track");
        List<String> shown = AppDriver.texts(main);
        assertTrue(shown.toString(), shown.get(shown.indexOf("Best lap") + 1).endsWith("00:02:09.0"));
        // The text two places after the "Best lap" label is clicked to open the day, which lists
        // each session's best lap: 00:02:09.0 and 00:02:09.8.
        AppDriver.click(main, shown.get(shown.indexOf("Best lap") + 2));
        assertTrue(AppDriver.texts(main).containsAll(Arrays.asList("00:02:09.0", "00:02:09.8")));
        AppDriver.click(main, "00:02:09.8");
        shown = AppDriver.texts(main);
        // The older session shows 2:15.2 marked START, then 2:09.8 and 2:11.1, plus their total of
        // 00:06:36.1, which is 1352 + 1298 + 1311 = 3961 tenths.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("00:02:11.1", "00:06:36.1", "00:02:09.8", "00:02:15.2", "START")));

        // Deleting the 1311 lap must leave 4 of the 5 laps in the file.
        check(main, "00:02:11.1");
        main.findViewById(R.id.session_time_delete_icon).performClick();
        AppDriver.idleFor(100);
        AppDriver.click(main, "OK");
        assertFalse(AppDriver.texts(main).contains("00:02:11.1"));
        assertEquals(4, lapCount(courseId));

        check(main, "00:02:09.8");
        AppDriver.click(main, "Link to a race log");
        AppDriver.click(main, "Race log");
        AppDriver.click(main, "OK");
        // The link is stored against the vehicle's machine id, so the lookup uses the id held by
        // the course manager.
        int machineId = AppData.ButtonCourseManager.getMachineID();
        assertArrayEquals(new String[]{courseId}, DatabaseRepository.getCoursesLinkedToRaceLog(machineId, "Race log"));
        // The link icon of the linked lap unlinks it again.
        android.view.View row = AppDriver.find(main, "00:02:09.8");
        while (!(row.getParent() instanceof ListView)) row = (android.view.View) row.getParent();
        // The link icon sits in the same row as the lap text, found by the same climb that check
        // uses.
        row.findViewById(R.id.session_time_link_icon).performClick();
        AppDriver.idleFor(100);
        AppDriver.click(main, "OK");
        assertEquals(0, DatabaseRepository.getCoursesLinkedToRaceLog(machineId, "Race log").length);

        // Rename in the name field, back to the course list; then delete the course by a long press.
        AppDriver.typeInto(main, "Hill Track 2");
        // Three Back clicks walk from the laps through the session and day views to the course
        // list, where the renamed course must be listed.
        for (int i = 0; i < 3; i++) {
            AppDriver.click(main, "Back");
            AppDriver.idleFor(100);
        }
        AppDriver.idleFor(200);
        assertTrue(AppDriver.texts(main).contains("Hill Track 2"));
        ListView courses = main.findViewById(R.id.listView_course_list);
        // The long-press listener is called directly on row 0, the only course left.
        courses.getOnItemLongClickListener().onItemLongClick(courses, courses.getChildAt(0), 0, 0);
        AppDriver.idleFor(100);
        AppDriver.click(main, "OK");
        assertFalse(AppDriver.texts(main).contains("Hill Track 2"));
        // Deleting the course removes its folder under ButtonLogging, which is named by the course
        // id, and drops its name from the config file.
        assertFalse(new File(main.getFilesDir(), "Bike A/ButtonLogging/" + courseId).exists());
        assertFalse(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8).contains("Hill Track"));

        // The time-button tutorial from the course list's menu.
        androidx.appcompat.widget.Toolbar bar = main.findViewById(R.id.time_course_tool_bar);
        // The help item in the course list's toolbar starts the time-button tutorial.
        bar.getMenu().performIdentifierAction(R.id.time_course_help, 0);
        android.content.Intent tutorial = AppDriver.nextStarted(main.getApplication(), 1000);
        assertEquals(TimeButtonTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        assertTrue(AppDriver.texts(AppDriver.start(tutorial).get()).contains("Lap timing tutorial"));
    }

    /** Course names (blank, taken, next free "(n)") and downloads: laps already stored are not stored again, only the new ones are added. */
    @Test
    public void courseNamesAndRepeatedDownloads() throws Exception {
        openVehicle();
        telbetor.powertuner.model.ButtonCourseDataManager courses = AppData.ButtonCourseManager;
        // A name of only spaces counts as empty. With "Course" and "Course(2)" taken,
        // getDifferentName skips ahead to "Course(3)", and renaming "Course(2)" to "Course" is
        // refused as a duplicate.
        assertEquals(telbetor.powertuner.model.ButtonCourseDataManager.CourseNameResult.FaildNameEmpty, courses.addCourse("  "));
        assertEquals(telbetor.powertuner.model.ButtonCourseDataManager.CourseNameResult.OK, courses.addCourse("Course"));
        assertEquals(telbetor.powertuner.model.ButtonCourseDataManager.CourseNameResult.OK, courses.addCourse("Course(2)"));
        assertEquals(telbetor.powertuner.model.ButtonCourseDataManager.CourseNameResult.FailedDuplicateName, courses.addCourse("Course"));
        assertEquals("Course(3)", courses.getDifferentName("Course"));
        assertEquals(telbetor.powertuner.model.ButtonCourseDataManager.CourseNameResult.FailedDuplicateName, courses.updateCourseName("Course(2)", "Course"));

        SessionTimeDataManager history = new SessionTimeDataManager();
        // The download results differ by content: the first two laps add data and a section, the
        // same two again add nothing, and those two plus a third add data only.
        AppData.SessionTimeManager = history;
        List<SessionTimeData.LapTime> first = Arrays.asList(new SessionTimeData.LapTime(1, 1, 1352, 0, 0L), new SessionTimeData.LapTime(2, 0, 1298, 0, 0L));
        assertEquals(SessionTimeDataManager.DownloadAddResult.DataAndSectionAdded, history.addDownloadedLaps(first));
        List<SessionTimeData.LapTime> again = Arrays.asList(new SessionTimeData.LapTime(1, 1, 1352, 0, 0L), new SessionTimeData.LapTime(2, 0, 1298, 0, 0L));
        assertEquals(SessionTimeDataManager.DownloadAddResult.NoDataAdded, history.addDownloadedLaps(again));
        List<SessionTimeData.LapTime> more = Arrays.asList(new SessionTimeData.LapTime(1, 1, 1352, 0, 0L), new SessionTimeData.LapTime(2, 0, 1298, 0, 0L), new SessionTimeData.LapTime(3, 0, 1280, 0, 0L));
        assertEquals(SessionTimeDataManager.DownloadAddResult.DataAdded, history.addDownloadedLaps(more));
        // A fresh manager reloads the history from storage and sees one day, one session and three
        // laps, with best 1280 and total 3930 = 1352 + 1298 + 1280.
        SessionTimeDataManager reread = new SessionTimeDataManager();
        reread.loadHistory();
        reread.updateDisplaySessionTimeData(false, telbetor.powertuner.View.base.ViewUtil.SessionListMode.Day, 0, 0);
        assertEquals(1, reread.getDisplayLapGroupCount());
        assertEquals(1, reread.getDisplayDCCount(0));
        assertEquals(3, reread.getDisplayLapTimeCount(0, 0));
        assertEquals(1280L, reread.getDisplayDCGroup(0, 0).getBestLapTime());
        assertEquals(3930L, reread.getDisplayLapTime(0, 0, 0).getTotalTime());
    }

    /** Courses, laps and links hang on the vehicle's machine row: each vehicle has its own. */
    @Test
    public void eachVehicleKeepsItsOwnMachineRow() {
        // Two rows get distinct ids, and deleting Bike A's row leaves Bike B's id unchanged.
        DatabaseRepository.insertMachine("Bike A");
        DatabaseRepository.insertMachine("Bike B");
        Integer a = DatabaseRepository.getMachineID("Bike A");
        Integer b = DatabaseRepository.getMachineID("Bike B");
        assertTrue(a != null && b != null && !a.equals(b));
        DatabaseRepository.deleteMachine("Bike A");
        assertEquals(null, DatabaseRepository.getMachineID("Bike A"));
        assertEquals(b, DatabaseRepository.getMachineID("Bike B"));
    }
}
