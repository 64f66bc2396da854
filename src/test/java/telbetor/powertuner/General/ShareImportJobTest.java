/*
 * Drives the share and import flows end to end under Robolectric. A map or race log is exported
 * from a list's context menu as a gzip copy served through the app's FileProvider. It is brought
 * back through the document picker or by opening the shared URI with SplashActivity, and must land
 * as a numbered copy in the right vehicle. Other tests call CipherFileIo directly to check which
 * picked files importFromUris unpacks, and how sendFile reports progress and checks the target
 * name. fileProvider must run before a share can be read back, and setAppTasks fixes what
 * ActivityManager reports as the app's task.
 */
package telbetor.powertuner.General;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.View.MainActivity;
import telbetor.powertuner.View.VehicleSelectActivity;

/** Job 14: share a map as its compressed file and import it into the vehicle it fits. */
@RunWith(RobolectricTestRunner.class)
public class ShareImportJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Long-presses the list row showing text and taps the context menu item. */
    static void contextMenu(Activity activity, ListView list, String text, String item) {
        // Finds the view showing the text, then climbs to the row that is the list's direct child,
        // which showContextMenuForChild requires.
        View row = AppDriver.find(activity, text);
        assertNotNull("no row " + text, row);
        while (row.getParent() != list) row = (View) row.getParent();
        assertTrue(list.showContextMenuForChild(row));
        // The context menu opens as an AlertDialog whose list items are the menu texts.
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Items are matched by their text; the short idle lets the chosen action run before
            // the caller looks for its effects.
            if (item.equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
                AppDriver.idleFor(100);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** The manifest's FileProvider, with its paths (Robolectric starts no provider by itself). */
    static void fileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its parsed path configs in a static cache; clearing it makes the
        // provider read its paths again for this test.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear(); // paths of an earlier test's process
        // Reads the manifest entry with its meta-data so the paths resource is found when the
        // provider is created.
        android.content.pm.ProviderInfo info = app.getPackageManager().getProviderInfo(
                new android.content.ComponentName(app, FileProvider.class), android.content.pm.PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(FileProvider.class).create(info);
    }

    static byte[] read(Uri uri) throws Exception {
        // Reading through the content resolver makes a content URI go through the provider created
        // by fileProvider.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void shareMapThenImport() throws Exception {
        fileProvider();
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        // Bike B (2023) is added first, then Bike A (2018) is added and opened, and Bike A's map
        // Hard pack is exported.
        AppDriver.addVehicle(list.get(), "YZ450F", "2023 - 2024", "Bike B");
        ActivityController<? extends Activity> main = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike A");
        contextMenu(main.get(), main.get().findViewById(R.id.listView_setting_data), "Hard pack", "Export");
        // The export starts a chooser that wraps a SEND intent whose stream is the shared URI.
        Intent chooser = AppDriver.nextStarted(app, 3000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File map = new File(app.getFilesDir(), "Bike A/Hard pack.yptsjsn");
        // The shared name is the map's name plus z, under the provider's share path with the space
        // encoded. Its content gunzips to the map file's bytes.
        assertEquals("content://telbetor.powertuner.fileprovider/share/Hard%20pack.yptsjsnz", shared.toString());
        assertArrayEquals(Files.readAllBytes(map.toPath()), gunzip(read(shared)));

        // Back to the list by way of Bike B (another ECU type), which becomes the current vehicle.
        back(main.get());
        // Opening Bike B makes it the current vehicle. The import landing in Bike A then shows the
        // map goes to the vehicle it fits, not to the current one.
        AppDriver.click(list.get(), "Bike B");
        back(AppDriver.start(AppDriver.nextStarted(app, 2000)).get());
        // Once the task reports a single activity, the list is paused and resumed, as happens when
        // it comes back to the front.
        setAppTasks(1);
        list.pause().resume();

        // Import file, then OK, opens the document picker; the shared URI is handed back as the
        // picked file.
        AppDriver.click(list.get(), "Import file");
        AppDriver.click(list.get(), "OK");
        Intent picker = AppDriver.nextStarted(app, 500);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(list.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(shared));

        // The import opens MainActivity on Bike A's edit screen. Since Hard pack already exists,
        // the copy is named Hard pack (2) and matches the original byte for byte.
        Intent opened = AppDriver.nextStarted(app, 3000);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        Activity imported = AppDriver.start(opened).get();
        AppDriver.idleFor(300);
        assertTrue(AppDriver.texts(imported).containsAll(java.util.List.of("Edit map", "Bike A", "Hard pack (2)")));
        File copy = new File(app.getFilesDir(), "Bike A/Hard pack (2).yptsjsn");
        assertArrayEquals(Files.readAllBytes(map.toPath()), Files.readAllBytes(copy.toPath()));
        // Bike B, the current vehicle, gets no copy of the map.
        assertEquals(0, new File(app.getFilesDir(), "Bike B").list((d, n) -> n.startsWith("Hard pack")).length);
    }

    /**
     * A race log shared from its list and opened with the app (Splash's intent data) goes to the
     * current vehicle and opens in its detail screen.
     */
    @Test
    public void raceLogOpenedWithTheAppGoesToTheCurrentVehicle() throws Exception {
        fileProvider();
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        AppDriver.addVehicle(list.get(), "YZ450F", "2023 - 2024", "Bike B");
        // The race log is saved straight into Bike B's folder through ReportDataManager, so the
        // race log list has an entry to export.
        telbetor.powertuner.model.ReportData log = new telbetor.powertuner.model.ReportData();
        log.Name = "Race 1";
        new telbetor.powertuner.model.ReportDataManager(new File(app.getFilesDir(), "Bike B").getPath()).AddReportByUser(log);
        // Bike A is added and opened last, then left; Bike B is opened from the list, so it
        // becomes the current vehicle.
        ActivityController<? extends Activity> main = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike A");
        back(main.get());
        AppDriver.click(list.get(), "Bike B");
        main = AppDriver.start(AppDriver.nextStarted(app, 2000));
        AppDriver.selectTab(main.get(), MainActivity.Tab.RaceLog.ordinal());
        contextMenu(main.get(), main.get().findViewById(R.id.listView_report_data), "Race 1", "Export");
        // The chooser's inner SEND intent carries the shared URI of the packed race log.
        Uri shared = ((Intent) AppDriver.nextStarted(app, 3000).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File raceLog = new File(app.getFilesDir(), "Bike B/Race 1.yptlxml");
        assertArrayEquals(Files.readAllBytes(raceLog.toPath()), gunzip(read(shared)));
        back(main.get());
        setAppTasks(1);

        // The shared file opened with the app: Splash empties the share folder as it starts.
        AppDriver.start(telbetor.powertuner.View.SplashActivity.class, new Intent(Intent.ACTION_VIEW, shared));
        // Splash goes to the vehicle list, which then opens MainActivity on the imported log. The
        // log is filed under Bike B, the current vehicle, as Race 1 (2), and Bike A gets no race
        // log.
        Intent next = AppDriver.nextStarted(app, 5000);
        assertEquals(VehicleSelectActivity.class.getName(), next.getComponent().getClassName());
        AppDriver.start(next);
        Intent opened = AppDriver.nextStarted(app, 3000);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        Activity imported = AppDriver.start(opened).get();
        AppDriver.idleFor(300);
        assertTrue(AppDriver.texts(imported).containsAll(List.of("Edit race log", "Bike B", "Race 1 (2)")));
        assertArrayEquals(Files.readAllBytes(raceLog.toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "Bike B/Race 1 (2).yptlxml").toPath()));
        assertEquals(0, new File(app.getFilesDir(), "Bike A").list((d, n) -> n.endsWith(".yptlxml")).length);
    }

    /**
     * Only a gzipped .yptsjsnz / .yptlxmlz is unpacked (to its name without the "z"): a foreign
     * name and a shared name that is not gzip are refused and leave nothing in the cache.
     */
    @Test
    public void foreignFilesAreRefused() throws Exception {
        // A bare activity is enough for CipherFileIo.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(app.getFilesDir(), "picked");
        dir.mkdirs();
        List<Uri> uris = new java.util.ArrayList<>();
        // The three picked files are a gzipped file with a foreign name, a .yptsjsnz that is not
        // gzip, and a proper gzipped .yptlxmlz.
        uris.add(Uri.fromFile(gzipFile(new File(dir, "notes.txt"))));
        File garbage = new File(dir, "Other.yptsjsnz");
        Files.write(garbage.toPath(), "not gzip".getBytes());
        uris.add(Uri.fromFile(garbage));
        uris.add(Uri.fromFile(gzipFile(new File(dir, "Good.yptlxmlz"))));
        android.os.Message[] result = new android.os.Message[1];
        // The callback copies the message with Message.obtain because Android recycles the
        // original after it is handled.
        new CipherFileIo(activity, msg -> { result[0] = android.os.Message.obtain(msg); return true; })
                .importFromUris(uris, app.getCacheDir().getPath());
        for (int i = 0; i < 100 && result[0] == null; i++) AppDriver.idleFor(20);
        assertEquals(CipherFileIo.MSG_IMPORT_FINISHED, result[0].what);
        // arg1 is 1 for the one file unpacked, arg2 is 2 for the two refused, and obj lists the
        // unpacked path.
        assertEquals(1, result[0].arg1);
        assertEquals(2, result[0].arg2);
        assertEquals(java.util.List.of(new File(app.getCacheDir(), "Good.yptlxml").getAbsolutePath()), result[0].obj);
        // Apart from ImportTemp and tmp, the cache holds only Good.yptlxml, so neither refused
        // file left anything behind.
        assertArrayEquals(new String[] {"Good.yptlxml"}, app.getCacheDir().list((d, n) -> !n.equals("ImportTemp") && !n.equals("tmp")));
        assertEquals("content of Good.yptlxmlz", new String(Files.readAllBytes(new File(app.getCacheDir(), "Good.yptlxml").toPath())));
    }

    /** An unpacked map whose content isn't JSON is dropped as one that no vehicle takes. */
    @Test
    public void aMapThatIsNotJsonIsDropped() throws Exception {
        // An unpacked map sits in the cache holding plain text; the test expects it gone once the
        // vehicle list has started.
        File junk = new File(app.getCacheDir(), "Junk.yptsjsn");
        Files.write(junk.toPath(), "plain text".getBytes());
        AppDriver.startToVehicleList();
        assertFalse(junk.exists());
    }

    /** Progress goes up to the file's size; a target that is not the named type is not shared. */
    @Test
    public void sendFileReportsProgressAndChecksTheType() throws Exception {
        fileProvider();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File map = new File(app.getFilesDir(), "Map.yptsjsn");
        // The map is 20000 zero bytes, so the progress maximum and the unpacked content are easy
        // to check.
        Files.write(map.toPath(), new byte[20000]);
        CipherFileIo io = new CipherFileIo(activity, msg -> true);
        // A target of the other packed type or a foreign extension is refused and returns false.
        assertFalse(io.sendFile(map.getPath(), "Map.yptlxmlz", null));
        assertFalse(io.sendFile(map.getPath(), "Map.zip", null));
        List<int[]> progress = new java.util.ArrayList<>();
        // Each progress callback is recorded as {max, cur}: the first is {20000, 0} and the last
        // {20000, 20000}. The packed copy is written to ShareTemp in the cache.
        assertTrue(io.sendFile(map.getPath(), "Map.yptsjsnz", (max, cur) -> progress.add(new int[] {max, cur})));
        assertArrayEquals(new int[] {20000, 0}, progress.get(0));
        assertArrayEquals(new int[] {20000, 20000}, progress.get(progress.size() - 1));
        assertArrayEquals(new byte[20000], gunzip(Files.readAllBytes(new File(app.getCacheDir(), "ShareTemp/Map.yptsjsnz").toPath())));
    }

    /**
     * Writes "content of " plus the file's name, gzipped, so each unpacked file can be told apart
     * by its text.
     */
    private static File gzipFile(File file) throws Exception {
        try (GZIPOutputStream out = new GZIPOutputStream(new java.io.FileOutputStream(file))) {
            out.write(("content of " + file.getName()).getBytes());
        }
        return file;
    }

    static void back(Activity activity) {
        ((androidx.activity.ComponentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        // The idle lets the back press finish the activity and start any next one before the
        // caller goes on.
        AppDriver.idleFor(100);
    }

    /** The phone's part: the app's task holds this many activities. */
    static void setAppTasks(int activities) {
        // Sets up a task whose info reports the given number of activities.
        android.app.ActivityManager.RecentTaskInfo info = new android.app.ActivityManager.RecentTaskInfo();
        info.numActivities = activities;
        android.app.ActivityManager.AppTask task = org.robolectric.shadows.ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        // That task becomes the only entry ActivityManager returns for the app's tasks.
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setAppTasks(java.util.List.of(task));
    }

    static byte[] gunzip(byte[] gzip) throws Exception {
        // Reads the whole gzip stream into memory and closes it.
        try (GZIPInputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(gzip))) {
            return in.readAllBytes();
        }
    }
}
