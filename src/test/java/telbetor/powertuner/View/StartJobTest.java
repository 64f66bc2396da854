/*
 * Drives the app's start sequence through Robolectric. Each test launches an activity with the
 * AppDriver helper, waits for the intent it starts next, starts that intent by hand, and then
 * checks dialogs, results and stored preferences. A remote configuration is supplied as a JSON
 * temp file whose path goes into a system property, and tearDown clears that property after every
 * test. The default SharedPreferences hold the progress keys the flow reads and writes
 * (EULAVersion, TutorialVersion and NotificationNumber), so tests preset them to skip steps they
 * do not cover.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import telbetor.powertuner.AppDriver;

/** Job 1: splash, EULA, the remote version check, the tutorial and the announcements. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    /**
     * The Robolectric application is the context for every intent and for the default preferences
     * that the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clearing the property keeps one test's remote configuration from reaching the next, so
        // tests that never call remoteConfig run without one.
        System.clearProperty("powertuner.remoteConfig");
    }

    /**
     * Writes the JSON to a fresh temp file and points the powertuner.remoteConfig property at its
     * path; each test calls this before starting the splash screen.
     */
    private void remoteConfig(String json) throws Exception {
        File file = File.createTempFile("remote", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("powertuner.remoteConfig", file.getPath());
    }

    @Test
    public void firstStartAgreesToTheEulaAndShowsTheTutorialOnce() {
        // On a first start with no stored EULA version, the splash screen must hand over to the
        // EULA within the 3000 ms given to nextStarted.
        ActivityController<SplashActivity> splash = AppDriver.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent eulaIntent = AppDriver.nextStarted(app, 3000);
        assertEquals(EulaActivity.class.getName(), eulaIntent.getComponent().getClassName());
        // The splash is paused while the EULA runs and resumed afterwards, the order a real
        // activity on top would cause, so the splash can continue once the agreement is recorded.
        splash.pause();
        ActivityController<? extends Activity> eula = AppDriver.start(eulaIntent);
        AppDriver.click(eula.get(), "Agree");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Agreeing stores EULA version 2 and finishes the activity with RESULT_OK.
        assertEquals(2, prefs.getInt("EULAVersion", 0));
        assertTrue(eula.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(eula.get()).getResultCode());
        splash.resume();

        // After resuming, the splash moves on to the vehicle list; on a first start, that list
        // opens the tutorial.
        Intent list = AppDriver.nextStarted(app, 5000);
        assertEquals(VehicleSelectActivity.class.getName(), list.getComponent().getClassName());
        AppDriver.start(list);
        Intent tutorialIntent = AppDriver.nextStarted(app, 1000);
        assertEquals(TutorialActivity.class.getName(), tutorialIntent.getComponent().getClassName());

        ActivityController<? extends Activity> tutorial = AppDriver.start(tutorialIntent);
        ((androidx.activity.ComponentActivity) tutorial.get()).getOnBackPressedDispatcher().onBackPressed();
        // The back press on the tutorial leads to the prompt answered by the next two clicks, and
        // idling lets it appear first.
        AppDriver.idleFor(100);
        AppDriver.click(tutorial.get(), "Do not show again");
        AppDriver.click(tutorial.get(), "OK");
        assertTrue(tutorial.get().isFinishing());
        // Ticking "Do not show again" records tutorial version 1, which is what keeps the tutorial
        // to one showing.
        assertEquals(1, prefs.getInt("TutorialVersion", 0));
    }

    @Test
    public void disagreeingConfirmedClosesTheApp() {
        // The EULA is started directly, without the splash.
        ActivityController<? extends Activity> eula = AppDriver.start(new Intent(app, EulaActivity.class));
        AppDriver.click(eula.get(), "Disagree");
        // Disagreeing asks for confirmation, and "OK" confirms it: the result is RESULT_CANCELED
        // and no EULA version is stored, so the key reads its default of 0.
        AppDriver.click(eula.get(), "OK");
        assertTrue(eula.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eula.get()).getResultCode());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("EULAVersion", 0));
    }

    @Test
    public void aForcedVersionAboveTheAppsBlocksTheStart() throws Exception {
        // Both versions are 3.0.0, which the test expects to be above the app's own version; EULA
        // version 2 is preset so the EULA step is skipped.
        remoteConfig("{\"forced_version_android\":\"3.0.0\",\"recommended_version_android\":\"3.0.0\"}");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("EULAVersion", 2).commit();
        ActivityController<SplashActivity> splash = AppDriver.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        AppDriver.idleFor(1500);
        assertNotNull(AppDriver.find(splash.get(), "Update available"));
        // No activity is started within 1500 ms, so the forced update holds the start, and
        // pressing "Update" finishes the splash.
        assertNull(AppDriver.nextStarted(app, 1500));
        AppDriver.click(splash.get(), "Update");
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void aRecommendedVersionCanBeSkippedAndAnAnnouncementShows() throws Exception {
        // Forced 2.0.0 lets the app run, while recommended 2.5.0 offers a skippable update. Of the
        // three announcements, number 1 targets versions up to and including 2.0.0, number 3 has
        // only a Japanese block, and number 2 has English text, so only "Track day" is expected.
        remoteConfig("{\"forced_version_android\":\"2.0.0\",\"recommended_version_android\":\"2.5.0\","
                + "\"notifications_android\":{\"notifications\":["
                + "{\"number\":1,\"target_app_version\":{\"max\":{\"value\":\"2.0.0\",\"equal\":true}},"
                + "\"en\":{\"title\":\"Old news\",\"message\":\"For old versions\"}},"
                + "{\"number\":3,\"ja\":{\"title\":\"Japanese only\",\"message\":\"No English block\"}},"
                + "{\"number\":2,\"en\":{\"title\":\"Track day\",\"message\":\"Open on Sunday\"}}]}}");
        AppDriver.prepareDevice();
        // Presetting EULA 2 and tutorial 1 skips both screens, leaving only the update offer and
        // the announcement.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("EULAVersion", 2).putInt("TutorialVersion", 1).commit();
        ActivityController<SplashActivity> splash = AppDriver.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        AppDriver.idleFor(1500);
        AppDriver.click(splash.get(), "Skip");
        Intent list = AppDriver.nextStarted(app, 5000);
        assertEquals(VehicleSelectActivity.class.getName(), list.getComponent().getClassName());

        Activity vehicles = AppDriver.start(list).get();
        AppDriver.idleFor(200);
        assertNull(AppDriver.find(vehicles, "Old news"));
        assertNotNull(AppDriver.texts(vehicles).toString(), AppDriver.find(vehicles, "Track day"));
        AppDriver.click(vehicles, "OK");
        // After OK, the stored number is 2 (the announcement shown), not 3 (the highest number in
        // the list).
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("NotificationNumber", 0));
    }
}
