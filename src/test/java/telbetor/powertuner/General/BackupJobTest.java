/*
 * Checks backup and restore of vehicle files and the database to the app-data folder of a local
 * Drive server (DriveServer). It covers the App options screen, the automatic backup when the app
 * goes to the background, and the payloads BackupProc.doRestore will accept. setUp starts the
 * server, points the root-URL system property at it, resets the process and clears BackupManager's
 * static instance, so no earlier test's manager is reused; tearDown restores the property and
 * stops the server. signIn answers the sign-in request a screen starts, while waitFor and await
 * poll the looper in 20 ms steps for a text or a callback result.
 */
package telbetor.powertuner.General;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.View.AppOptionActivity;
import telbetor.powertuner.View.VehicleSelectActivity;
import telbetor.powertuner.database.DatabaseRepository;
import telbetor.standin.DriveServer;

/** Job 13: backup and restore to Drive's app-data folder, by hand and when the app goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DriveServer drive;
    /**
     * Property value from before setUp; tearDown clears the property again when this is null.
     */
    private String rootUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port, so getRootUrl is only read after start.
        drive = new DriveServer().start(0);
        rootUrl = System.getProperty(DriveServer.ROOT_URL_PROPERTY);
        System.setProperty(DriveServer.ROOT_URL_PROPERTY, drive.getRootUrl());
        AppDriver.freshProcess();
        // BackupManager keeps a static field named "instance"; setting it to null by reflection
        // makes each test start without a manager left by an earlier test.
        java.lang.reflect.Field f = BackupManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null); // a new process has no backup manager yet
    }

    @After
    public void tearDown() {
        if (rootUrl == null) System.clearProperty(DriveServer.ROOT_URL_PROPERTY);
        else System.setProperty(DriveServer.ROOT_URL_PROPERTY, rootUrl);
        drive.stop();
    }

    /** Answers the sign-in the screen asks for as the account picker does. */
    private static void signIn(Activity activity) {
        // Waits up to 1 s for the sign-in intent the screen has just started, then checks its
        // action.
        Intent signIn = AppDriver.nextStarted(RuntimeEnvironment.getApplication(), 1000);
        assertEquals("standin.google.signin.SIGN_IN", signIn.getAction());
        // The same intent is handed back as result data with RESULT_OK, so the activity sees a
        // successful sign-in; the 100 ms idle lets it handle that result.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, signIn);
        AppDriver.idleFor(100);
    }

    private static void waitFor(Activity activity, String text) {
        // At most 150 tries of 20 ms, about 3 s; on failure the message lists every text on
        // screen, to show what appeared instead.
        for (int i = 0; i < 150 && AppDriver.find(activity, text) == null; i++) AppDriver.idleFor(20);
        assertNotNull("no \"" + text + "\" in " + AppDriver.texts(activity), AppDriver.find(activity, text));
    }

    @Test
    public void backupThenRestoreFromAppOptions() throws Exception {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        Activity main = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike A").get();
        ((androidx.activity.ComponentActivity) main).getOnBackPressedDispatcher().onBackPressed();
        // After backing out to the list, the vehicle's database row has to exist, because the
        // restore below must bring it back.
        assertNotNull(DatabaseRepository.getMachineID("Bike A"));

        AppDriver.tapMenuItem(list.get(), R.id.menuVehicleOption);
        Activity options = AppDriver.start(AppDriver.nextStarted(app, 1000)).get();
        AppDriver.click(options, "Backup and restore");
        // Opening this section already needs a sign-in, to read the last backup time; "-" means
        // there has been no backup yet.
        signIn(options); // the screen asks for the last backup time
        TextView last = options.findViewById(R.id.textViewLastBackupDateValue);
        assertEquals("-", last.getText().toString());

        AppDriver.click(options, "Backup");
        AppDriver.click(options, "OK");
        // The backup itself asks for its own sign-in.
        signIn(options);
        waitFor(options, "Backup complete");
        List<DriveServer.StoredFile> files = drive.getFiles();
        assertEquals(1, files.size());
        assertEquals("AppDataBackup.bin", files.get(0).name);
        assertEquals(List.of("appDataFolder"), files.get(0).parents);
        // Only the length of the shown label is compared with a timestamp formatted from the
        // file's modified time, so the label must use getTimestampString's format while its exact
        // text goes unchecked.
        assertEquals(AppUtil.Companion.getTimestampString(files.get(0).modifiedTime.toEpochMilli()).length(), last.getText().length());
        AppDriver.click(options, "OK");
        options.finish();

        // The vehicle goes, with its files and its database row.
        AppDriver.contextMenu(list.get(), "Bike A", "Delete");
        // "OK" confirms the delete; the lines below check that both the vehicle's folder and its
        // database row are gone.
        AppDriver.click(list.get(), "OK");
        File folder = new File(app.getFilesDir(), "Bike A");
        assertFalse(folder.exists());
        assertNull(DatabaseRepository.getMachineID("Bike A"));

        AppDriver.tapMenuItem(list.get(), R.id.menuVehicleOption);
        options = AppDriver.start(AppDriver.nextStarted(app, 1000)).get();
        AppDriver.click(options, "Backup and restore");
        // No sign-in is answered on this second opening, yet the screen shows the same last-backup
        // time as before.
        assertEquals(last.getText().toString(), ((TextView) options.findViewById(R.id.textViewLastBackupDateValue)).getText().toString());
        AppDriver.click(options, "Restore");
        AppDriver.click(options, "OK");
        signIn(options);
        waitFor(options, "The data was restored. App options will close.");
        // The restore brings back a file from the vehicle folder and the database row, though both
        // were gone after the delete.
        assertTrue(new File(folder, "Hard pack.yptsjsn").isFile());
        assertNotNull(DatabaseRepository.getMachineID("Bike A"));
        AppDriver.click(options, "OK");
        // "OK" on the restore message finishes App options.
        assertTrue(options.isFinishing());
    }

    /** With auto backup on, leaving the app backs it up to Drive without being asked. */
    @Test
    public void goingToTheBackgroundBacksUp() throws Exception {
        // An account signed in earlier on this phone (the sign-in stand-in keeps it here).
        app.getSharedPreferences("standin_google_signin", 0).edit()
                .putString("account_name", "powertuner.user@example.com").commit();
        // Starts the process lifecycle so that toBackground below counts as the app leaving the
        // foreground.
        AppDriver.startProcessLifecycle();
        AppDriver.prepareDevice();
        // Both versions are stored, so the splash goes straight to the vehicle list with no
        // tutorial in between.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("EULAVersion", 2).putInt("TutorialVersion", 1).commit();
        ActivityController<? extends Activity> splash = AppDriver.start(new Intent(app, telbetor.powertuner.View.SplashActivity.class));
        ActivityController<VehicleSelectActivity> list = AppDriver.start(VehicleSelectActivity.class, AppDriver.nextStarted(app, 5000));
        AppDriver.addVehicle(list.get(), "YZ450F", "2018 - 2022", "Bike A");
        AppDriver.tapMenuItem(list.get(), R.id.menuVehicleOption);
        ActivityController<? extends Activity> options = AppDriver.start(AppDriver.nextStarted(app, 1000));
        AppDriver.click(options.get(), "Backup and restore");
        signIn(options.get());
        options.get().findViewById(R.id.switchAutoBackup).performClick();
        assertTrue(((android.widget.Checkable) options.get().findViewById(R.id.switchAutoBackup)).isChecked());
        // Turning auto backup on uploads nothing while the app is still in the foreground.
        assertTrue(drive.getFiles().isEmpty());

        AppDriver.toBackground(splash, list, options);
        // Up to 100 waits of 20 ms, about 2 s, for the upload to land.
        for (int i = 0; i < 100 && drive.getFiles().isEmpty(); i++) AppDriver.idleFor(20);
        List<DriveServer.StoredFile> files = drive.getFiles();
        assertEquals(1, files.size());
        // The Drive file is a Java-serialized Map from paths relative to the files dir, such as
        // "Bike A/MachineConfig.yptmxml", to their bytes, with the database under the key
        // "POWERTUNER_DB".
        java.util.Map<?, ?> payload = (java.util.Map<?, ?>) new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(drive.getContent(files.get(0).id))).readObject();
        assertTrue(payload.keySet().toString(), payload.keySet().containsAll(List.of("Bike A/MachineConfig.yptmxml", "POWERTUNER_DB")));
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "Bike A/MachineConfig.yptmxml").toPath()),
                (byte[]) payload.get("Bike A/MachineConfig.yptmxml"));
    }

    /**
     * Restore: no backup gives NO_BACKUP_DATA; a Drive file holding more than a map of names to
     * bytes is not read; a payload of names to bytes is written back under the files dir.
     */
    @Test
    public void restoreTakesOnlyABackupPayload() throws Exception {
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        BackupProc proc = new BackupProc();
        // One-slot holder the anonymous callback writes into; it is an array so that the inner
        // class and the lambdas can assign it.
        Object[] result = new Object[1];
        BackupProc.BackupProcCallback callback = new BackupProc.BackupProcCallback() {
            @Override public void handleSignInResultFinished(int requestCode, boolean success) { result[0] = success; }
            @Override public void backupFinished(BackupException exception, long time) { }
            @Override public void restoreFinished(BackupException exception) { result[0] = exception == null ? "restored" : exception.getMessage(); }
        };
        // The sign-in callback must report true before the restores below are tried.
        assertEquals(true, await(result, () -> proc.handleSignInResult(new Intent(), activity, 2, callback)));
        // With no file on the server, restore fails with NO_BACKUP_DATA.
        assertEquals(BackupException.Message.NO_BACKUP_DATA.getValue(), await(result, () -> proc.doRestore(callback)));

        java.util.HashMap<String, Object> foreign = new java.util.HashMap<>();
        // A Date as the value makes the map hold more than names to bytes, so restore rejects it
        // with READ_FROM_DRIVE_FAILED.
        foreign.put("Bike/Map.yptsjsn", new java.util.Date());
        drive.addFile(BackupProc.BACKUP_FILE_NAME, "application/octet-stream", "appDataFolder", serialize(foreign));
        assertEquals(BackupException.Message.READ_FROM_DRIVE_FAILED.getValue(), await(result, () -> proc.doRestore(callback)));

        // Removes the rejected file so that only the valid payload below is on the server.
        drive.clear();
        java.util.HashMap<String, Object> payload = new java.util.HashMap<>();
        payload.put("Bike/Map.yptsjsn", new byte[] {1, 2});
        drive.addFile(BackupProc.BACKUP_FILE_NAME, "application/octet-stream", "appDataFolder", serialize(payload));
        assertEquals("restored", await(result, () -> proc.doRestore(callback)));
        // The key becomes a path under the files dir, so "Bike/Map.yptsjsn" is written to
        // filesDir/Bike/Map.yptsjsn with the bytes 1 and 2.
        assertArrayEquals(new byte[] {1, 2}, java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "Bike/Map.yptsjsn").toPath()));
    }

    private static Object await(Object[] result, Runnable call) {
        // Cleared before each call, because null is the "no result yet" marker and a value left
        // from the previous call would otherwise be taken as this one's result.
        result[0] = null;
        call.run();
        // At most 150 waits of 20 ms, about 3 s; a timeout returns null, which fails the caller's
        // assertEquals.
        for (int i = 0; i < 150 && result[0] == null; i++) AppDriver.idleFor(20);
        return result[0];
    }

    private static byte[] serialize(Object o) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // try-with-resources closes and so flushes the object stream before toByteArray reads the
        // buffer.
        try (java.io.ObjectOutputStream os = new java.io.ObjectOutputStream(out)) {
            os.writeObject(o);
        }
        return out.toByteArray();
    }
}
