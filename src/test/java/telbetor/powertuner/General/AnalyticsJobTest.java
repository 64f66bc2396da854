/*
 * Checks end to end that analytics events queued by the screens reach a local HTTP receiver only
 * when the app goes to the background, and only once the EULA is accepted and tracking is on.
 * setUp starts the receiver and points the endpoint system property at it. tearDown restores the
 * earlier property, stops the receiver and turns tracking back on, so no test leaves state behind
 * for the next. The first test drives the real first start through the splash, vehicle list and
 * tutorial screens. The second queues events straight on the TreasurePowerTuner singleton and
 * flips the gates between uploads. Both read results through waitForUpload() and received().
 */
package telbetor.powertuner.General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.General.treasuredata.TreasureEvent;
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner;
import telbetor.powertuner.General.treasuredata.TreasureQuery;
import telbetor.powertuner.General.treasuredata.TreasureScreen;
import telbetor.powertuner.View.SplashActivity;
import telbetor.powertuner.View.TutorialActivity;
import telbetor.powertuner.View.VehicleSelectActivity;
import telbetor.powertuner.model.AppConfigDataManager;
import telbetor.standin.TreasureReceiver;

/** Job 17: events queued by the screens go to the analytics endpoint when the app goes to the background. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {
    /**
     * Table the receiver files events under; received() reads only events posted to this table.
     */
    private static final String TABLE = "test_global_app_log.powertuner_log";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TreasureReceiver receiver = new TreasureReceiver();
    /**
     * Property value from before setUp, so tearDown can put it back; null means it was unset.
     */
    private String endpointBefore;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the receiver choose a free port, which is why getEndpoint is read only after
        // start.
        receiver.start(0);
        endpointBefore = System.getProperty(TreasureReceiver.ENDPOINT_PROPERTY);
        System.setProperty(TreasureReceiver.ENDPOINT_PROPERTY, receiver.getEndpoint());
    }

    @After
    public void tearDown() {
        if (endpointBefore == null) {
            System.clearProperty(TreasureReceiver.ENDPOINT_PROPERTY);
        } else {
            System.setProperty(TreasureReceiver.ENDPOINT_PROPERTY, endpointBefore);
        }
        receiver.stop();
        // The second test switches tracking through the shared AppConfigDataManager singleton, so
        // resetting here stops a failed assertion from leaving tracking off for later tests.
        AppConfigDataManager.getInstance().setUserTracking(true);
    }

    /** The received events as "screen event parameter". */
    private List<String> received() {
        List<String> out = new ArrayList<>();
        for (JsonObject e : receiver.getEvents(TABLE)) {
            // Each event becomes one string such as "machine_list show_page", or "connect_tutorial
            // back_page never_again" when it has a parameter; the assertions match this exact
            // format.
            out.add(e.get("screen").getAsString() + " " + e.get("event").getAsString()
                    + (e.has("parameter") ? " " + e.get("parameter").getAsString() : ""));
        }
        return out;
    }

    private void waitForUpload() {
        // Polls at most 100 times for 50 ms each, about 5 s of idle time, and stops at the first
        // post; a timeout returns quietly and leaves the failure to the assertions that follow.
        for (int i = 0; i < 100 && receiver.getPosts().isEmpty(); i++) {
            AppDriver.idleFor(50);
        }
    }

    @Test
    public void eventsOfTheFirstStartAreUploadedWhenTheAppGoesToTheBackground() {
        AppDriver.startProcessLifecycle();
        AppDriver.prepareDevice();
        // With EULAVersion 2 stored, the splash moves on to the vehicle list, as the next
        // assertion checks.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("EULAVersion", 2).commit();
        ActivityController<SplashActivity> splash = AppDriver.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent list = AppDriver.nextStarted(app, 5000);
        assertEquals(VehicleSelectActivity.class.getName(), list.getComponent().getClassName());
        ActivityController<? extends Activity> vehicles = AppDriver.start(list);
        // No TutorialVersion is stored, so the vehicle list opens the tutorial by itself.
        Intent tutorialIntent = AppDriver.nextStarted(app, 1000);
        assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());
        ActivityController<? extends Activity> tutorial = AppDriver.start(tutorialIntent);
        ((androidx.activity.ComponentActivity) tutorial.get()).getOnBackPressedDispatcher().onBackPressed();
        // Pressing back on the tutorial and then choosing "Do not show again" and "OK" yields the
        // "connect_tutorial back_page never_again" event asserted below.
        AppDriver.idleFor(100);
        AppDriver.click(tutorial.get(), "Do not show again");
        AppDriver.click(tutorial.get(), "OK");
        AppDriver.idleFor(100);
        // Nothing is posted while the app stays in the foreground; the events so far are only
        // queued.
        assertTrue(receiver.getPosts().isEmpty());

        // Each started activity is passed in so that all of them move to the background, and that
        // is what starts the upload.
        AppDriver.toBackground(splash, vehicles, tutorial);
        waitForUpload();

        List<String> events = received();
        assertTrue(events.toString(), events.contains("machine_list show_page"));
        assertTrue(events.toString(), events.contains("connect_tutorial back_page never_again"));
        // The first post must carry the API key the app is configured with.
        assertEquals("YOUR_TREASURE_DATA_API_KEY", receiver.getPosts().get(0).apiKey);
    }

    @Test
    public void eventsAreKeptAndSentOnlyAfterTheEulaAndWithTrackingOn() {
        AppDriver.startToVehicleList();
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // EULAVersion 1 counts as not accepted. The final assertFalse shows that "gate eula 1"
        // never arrives, even after a later upload succeeds.
        prefs.edit().putInt("EULAVersion", 1).commit();
        TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery("gate", "eula", "1"));
        TreasurePowerTuner.INSTANCE.uploadEvent();
        prefs.edit().putInt("EULAVersion", 2).commit();
        AppConfigDataManager.getInstance().setUserTracking(false);
        TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery("gate", "tracking", "off"));
        TreasurePowerTuner.INSTANCE.uploadEvent();
        // 300 ms of idle time lets any upload started by the two calls above arrive before the
        // check that none was sent.
        AppDriver.idleFor(300);
        assertTrue(receiver.getPosts().isEmpty());

        AppConfigDataManager.getInstance().setUserTracking(true);
        // With the fourth argument the parameter arrives as "on|3", so the number is appended to
        // the parameter after a bar.
        TreasurePowerTuner.INSTANCE.addEvent(new TreasureQuery("gate", "tracking", "on", 3));
        TreasurePowerTuner.INSTANCE.uploadEvent();
        waitForUpload();
        List<String> events = received();
        assertTrue(events.toString(), events.contains("gate tracking on|3"));
        assertFalse(events.toString(), events.contains("gate eula 1"));
        assertFalse(events.toString(), events.contains("gate tracking off"));
    }
}
