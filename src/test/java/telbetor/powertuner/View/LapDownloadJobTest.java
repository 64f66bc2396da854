package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.standin.CcuStandIn;

/** Job 5 (CCU part): lap times downloaded from the CCU, by hand and automatically, saved to a course. */
@RunWith(RobolectricTestRunner.class)
public class LapDownloadJobTest {
    private CcuStandIn ccu;
    /**
     * Socket that accepts connections and never replies; only ccuNotAnswering sets it, otherwise
     * it stays null.
     */
    private ServerSocket silent;

    @After
    public void stopCcu() throws Exception {
        AppDriver.stopCcu(ccu);
        // Closing the silent socket also makes its accept loop throw, which ends the daemon thread
        // through the ignored exception.
        if (silent != null) {
            silent.close();
        }
    }

    /** The stand-in's readings with the given "laps" array. */
    static File readingsWithLaps(String laps) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/ccu-readings.json").toPath()), StandardCharsets.UTF_8);
        // (?s) lets the match cross line breaks and the lazy .*? stops at the first closing
        // bracket, so only the first "laps" array is replaced and its entries must hold no bracket
        // of their own.
        json = json.replaceFirst("(?s)\"laps\": \\[.*?\\]", "\"laps\": " + laps);
        File f = File.createTempFile("ccu-laps", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private Activity openDownloadScreen(int port, String laps) throws Exception {
        ccu = CcuStandIn.start(port, laps == null ? new File("stubs/ccu-readings.json") : readingsWithLaps(laps));
        System.setProperty("powertuner.ccuAddress", ccu.getAddress());
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2018 - 2022", "Bike A").get();
        AppDriver.selectTab(main, MainActivity.Tab.Time.ordinal());
        AppDriver.tapMenuItem(main, R.id.time_course_download);
        AppDriver.idleFor(300);
        return main;
    }

    private static void download(Activity main) {
        AppDriver.tapMenuItem(main, R.id.download_lap_time_download);
        // One second lets the download reply arrive and the list refresh before callers read the
        // texts.
        AppDriver.idleFor(1000);
    }

    /** The first day row (its date) shown. */
    private static String today(Activity main) {
        // Day rows are found by their text shape, two digits, two digits and four digits split by
        // slashes, and the first such text wins. "(no day row)" is returned instead of null so
        // callers can still click or test it; lapValidation checks for its leading "(".
        for (String t : AppDriver.texts(main)) {
            if (t.matches("\\d\\d/\\d\\d/\\d{4}")) {
                return t;
            }
        }
        return "(no day row)";
    }

    @Test
    public void downloadSaveToCourseAndAutoReceive() throws Exception {
        // With null laps the stub's three laps are served.
        Activity main = openDownloadScreen(0, null);
        download(main);
        // The session row shows the best of the three laps (1/10 s): 129.8 s.
        AppDriver.click(main, today(main));
        AppDriver.idleFor(200);
        // The best lap, 1298 tenths, is 129.8 s and shows as 00:02:09.8.
        assertTrue(AppDriver.texts(main).contains("00:02:09.8"));

        // Save the session to a new course (no course yet: the name dialog).
        main.findViewById(R.id.checkBox_session_time_dc).performClick();
        AppDriver.tapMenuItem(main, R.id.download_lap_time_save_to_course);
        AppDriver.typeInto(main, "Track 1");
        AppDriver.click(main, "OK");
        AppDriver.idleFor(200);

        // Auto receive: the CCU gains a fourth lap; the 5 s check brings it in.
        main.findViewById(R.id.checkBoxAutoSave).performClick();
        AppDriver.idleFor(500);
        // The restart reuses the old port so the address the app polls is still right; the fourth
        // lap, 1277 tenths, is 127.7 s, shows as 00:02:07.7 and becomes the best.
        int port = ccu.getPort();
        ccu.stop();
        ccu = CcuStandIn.start(port, readingsWithLaps("[{\"Lap_time_ID\": 1, \"Lap_time_start_flag\": 1, \"Lap_time\": 1352},"
                + "{\"Lap_time_ID\": 2, \"Lap_time_start_flag\": 0, \"Lap_time\": 1298},"
                + "{\"Lap_time_ID\": 3, \"Lap_time_start_flag\": 0, \"Lap_time\": 1311},"
                + "{\"Lap_time_ID\": 4, \"Lap_time_start_flag\": 0, \"Lap_time\": 1277}]"));
        // Six seconds is longer than the 5 s auto-receive check, so at least one check falls
        // inside the wait.
        AppDriver.idleFor(6000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("00:02:07.7"));
        assertEquals("New lap times were received.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Auto receive is switched off again before the test leaves the screen.
        main.findViewById(R.id.checkBoxAutoSave).performClick();

        // The course holds the three saved laps, shown in its session views.
        ((MainActivity) main).getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idleFor(300);
        ((MainActivity) main).getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idleFor(300);
        // The two back presses lead to this notice, which must be confirmed before the course list
        // can be used.
        AppDriver.click(main, "OK");   // "stop the engine" notice
        AppDriver.idleFor(300);
        AppDriver.click(main, "Track 1");
        AppDriver.idleFor(300);
        AppDriver.click(main, today(main));
        AppDriver.idleFor(300);
        AppDriver.click(main, "00:02:09.8");
        AppDriver.idleFor(300);
        List<String> shown = AppDriver.texts(main);
        // The course session holds the three laps saved before auto receive, 135.2, 129.8 and
        // 131.1 s, and their sum, 3961 tenths or 396.1 s, as 00:06:36.1; the fourth lap arrived
        // after the save, so it is absent.
        assertTrue(shown.toString(), shown.containsAll(List.of("START", "00:02:15.2", "00:02:09.8", "00:02:11.1", "00:06:36.1")));
        assertFalse(shown.contains("00:02:07.7"));
    }

    /** Laps out of range (id 1..65535, time 0..32767 in 1/10 s, start flag 0/1) reject the whole reply. */
    @Test
    public void lapValidation() throws Exception {
        // The first reply sits on the accepted edges: id 65535 with time 32767, then id 1 with
        // time 0.
        Activity main = openDownloadScreen(0, "[{\"Lap_time_ID\": 65535, \"Lap_time_start_flag\": 1, \"Lap_time\": 32767},"
                + "{\"Lap_time_ID\": 1, \"Lap_time_start_flag\": 0, \"Lap_time\": 0}]");
        download(main);
        assertFalse(today(main).startsWith("("));
        // Each bad lap is sent next to a valid 900-tenth lap, so a pass shows that one bad entry
        // rejects the whole reply.
        for (String bad : new String[]{
                "{\"Lap_time_ID\": 0, \"Lap_time_start_flag\": 1, \"Lap_time\": 1000}",
                "{\"Lap_time_ID\": 65536, \"Lap_time_start_flag\": 1, \"Lap_time\": 1000}",
                "{\"Lap_time_ID\": 7, \"Lap_time_start_flag\": 1, \"Lap_time\": 32768}",
                "{\"Lap_time_ID\": 7, \"Lap_time_start_flag\": 1, \"Lap_time\": -1}",
                "{\"Lap_time_ID\": 7, \"Lap_time_start_flag\": 2, \"Lap_time\": 1000}"}) {
            // The same port again, so the app's address stays valid.
            int port = ccu.getPort();
            ccu.stop();
            ccu = CcuStandIn.start(port, readingsWithLaps("[{\"Lap_time_ID\": 5, \"Lap_time_start_flag\": 1, \"Lap_time\": 900}, " + bad + "]"));
            download(main);
            List<String> shown = AppDriver.texts(main);
            assertTrue(bad + " " + shown, shown.contains("The lap data could not be received from the machine."));
            // OK closes the error dialog so the next round starts from the download screen.
            AppDriver.click(main, "OK");
        }
        // Nothing of the rejected replies was stored: one day, whose session holds the first two laps.
        AppDriver.click(main, today(main));
        AppDriver.idleFor(200);
        // Clicks the text that follows the "Lap time" label, the session's time.
        AppDriver.click(main, AppDriver.texts(main).get(AppDriver.texts(main).indexOf("Lap time") + 1));
        AppDriver.idleFor(200);
        List<String> shown = AppDriver.texts(main);
        // 32767 + 0 tenths is 3276.7 s, shown as 00:54:36.7; the valid 900-tenth lap (00:01:30.0)
        // sent with each bad one must not appear.
        assertTrue(shown.toString(), shown.contains("00:54:36.7") && !shown.contains("00:01:30.0"));
    }

    /** A CCU that does not answer: no connection gives the receive error, no reply in 5 s the time-out message. */
    @Test
    public void ccuNotAnswering() throws Exception {
        Activity main = openDownloadScreen(0, null);
        ccu.stop();
        download(main);
        assertTrue(AppDriver.texts(main).contains("The lap data could not be received from the machine."));
        AppDriver.click(main, "OK");

        silent = new ServerSocket(ccu.getPort(), 50, java.net.InetAddress.getLoopbackAddress());
        ccu = null;
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    silent.accept();   // accepted, never answered
                }
            } catch (Exception ignored) {
            }
        });
        // Daemon, so the endless accept loop cannot keep the JVM alive.
        t.setDaemon(true);
        t.start();
        AppDriver.tapMenuItem(main, R.id.download_lap_time_download);
        // Six seconds covers the 5 s reply time-out before the message is checked.
        AppDriver.idleFor(6000);
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).contains("The machine did not answer in time."));
    }
}
