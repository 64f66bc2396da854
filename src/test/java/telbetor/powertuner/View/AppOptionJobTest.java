/*
 * Drives the app options screen against a CcuStandIn started in setUp with edited readings. The
 * test changes units and switches, reads the tutorial, switches to German and reads the EULA and
 * the web tutorial link. It checks each choice both on screen and in the stored
 * AppConfigData.yptaxml. Last, it opens the Monitor to see the CCU readings converted to the
 * chosen units. The helpers choose, back and toggle drive dialogs, back navigation and switch
 * rows. freshProcess runs both before and after the test, so static settings do not carry over
 * between tests.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.standin.CcuStandIn;

/** Job 12: app options. */
@RunWith(RobolectricTestRunner.class)
public class AppOptionJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Started in setUp and stopped in tearDown.
     */
    private CcuStandIn ccu;

    @Before
    public void setUp() throws Exception {
        AppDriver.freshProcess();
        // Map 2 in use, holding the vehicle's suggested "Hard pack" map.
        com.google.gson.JsonObject readings = AppDriver.ccuReadings();
        readings.getAsJsonObject("monitor").addProperty("SW_status", 1);
        readings.getAsJsonObject("monitor").addProperty("EG_mode", 1);
        // Replaces the second ecusettings entry with model 2 FI and IG maps. Each has four x and
        // four y axis points and a 4x4 grid of rows.
        readings.getAsJsonArray("ecusettings").set(1, com.google.gson.JsonParser.parseString("{\"model\":2,"
                + "\"FI\":{\"xaxis\":[20,45,70,100],\"yaxis\":[16,31,47,63],\"rows\":[[8,8,8,7],[8,8,8,7],[8,8,8,7],[7,7,7,7]]},"
                + "\"IG\":{\"xaxis\":[20,40,70,90],\"yaxis\":[8,24,31,55],\"rows\":[[7,6,7,7],[6,6,7,7],[7,7,7,7],[8,7,7,7]]}}"));
        ccu = AppDriver.startCcu(readings);
    }

    @After
    public void tearDown() {
        AppDriver.stopCcu(ccu);
        AppDriver.freshProcess(); // leaves no German, °F settings in memory for later tests
    }

    /**
     * Taps "App options" in the vehicle list, checks that the started intent targets
     * AppOptionActivity, starts it, and idles 100 ms so its views are laid out before the caller
     * clicks.
     */
    private ActivityController<? extends Activity> openOptions(ActivityController<VehicleSelectActivity> list) {
        AppDriver.click(list.get(), "App options");
        Intent intent = AppDriver.nextStarted(app, 1000);
        assertEquals(AppOptionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> options = AppDriver.start(intent);
        AppDriver.idleFor(100);
        return options;
    }

    @Test
    public void unitsSwitchesTutorialsLanguageAndEula() throws Exception {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        ActivityController<? extends Activity> options = openOptions(list);
        Activity a = options.get();
        // The file that holds the app configuration. It is re-read after each change to prove the
        // choice was saved, not only shown.
        File stored = new File(a.getFilesDir(), "AppConfigData.yptaxml");
        AppDriver.click(a, "Units");
        AppDriver.idleFor(100);
        choose(a, "Temperature", "°F");
        choose(a, "Capacity", "US gal");
        choose(a, "Speed and distance", "mile, MPH");
        // The Units screen shows the three chosen values before back returns to the options list.
        assertTrue(AppDriver.texts(a).containsAll(List.of("°F", "US gal", "mile, MPH")));
        back(a);
        toggle(a, "Send usage information");
        toggle(a, "Allow app usage tracking");
        String xml = Files.readString(stored.toPath());
        // Temperature is stored with the ordinal sign U+00BA, while the screen shows the degree
        // sign. Capacity is stored upper case.
        assertTrue(xml, xml.contains("<Temperature>\u00baF</Temperature><Capacity>US GAL</Capacity><Speed>MPH</Speed>"));
        // Each switch was toggled once, and both are expected to be stored as 0 afterwards.
        assertTrue(xml, xml.contains("<CommRd>0</CommRd>") && xml.contains("<UserTracking>0</UserTracking>"));

        AppDriver.click(a, "Connecting to the machine");
        AppDriver.idleFor(200);
        // "Connecting to the machine" opens a tutorial whose screen includes "Welcome".
        assertTrue(AppDriver.texts(a).contains("Welcome"));
        back(a);

        AppDriver.click(a, "Language");
        AppDriver.click(a, "Deutsch");
        AppDriver.click(a, "OK");
        AppDriver.idleFor(300);
        // Changing the language recreates the activity, so a must be fetched again from the
        // controller before it is used.
        assertNotSame(a, options.get()); // recreated
        a = options.get();
        assertTrue(Files.readString(stored.toPath()).contains("<Language>de</Language>"));
        assertTrue(AppDriver.texts(a).contains("Deutsch"));
        AppDriver.click(a, "Terms of use");
        AppDriver.idleFor(200);
        // The third text on the terms screen is the start of the German licence text.
        assertTrue(AppDriver.texts(a).get(2).startsWith("ENDBENUTZER-LIZENZVERTRAG"));
        back(a);
        AppDriver.click(a, "Tutorial (web)");
        // The web tutorial is handed to another app as an ACTION_VIEW intent, with the chosen
        // language as the lang query parameter.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("de", web.getData().getQueryParameter("lang"));
        a.finish();

        // the Monitor shows the CCU's 80 °C, 30 °C and 1250 cc in the chosen units
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<? extends Activity> main = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike");
        AppDriver.click(main.get(), "Monitor");
        Activity monitor = AppDriver.start(AppDriver.nextStarted(app, 1000)).get();
        AppDriver.idleFor(2000);
        List<String> shown = AppDriver.texts(monitor);
        // Expected values are 80 °C × 9/5 + 32 = 176°F and 30 °C = 86°F. 1250 cc is 1.25 L / 3.785
        // ≈ 0.33 US gal, written with a comma because German is still the app language.
        assertTrue(shown.toString(), shown.containsAll(List.of("176°F", "86°F", "0,33", "US gal")));
    }

    /**
     * Opens a row's choice dialog, picks the value, and confirms with OK.
     */
    private static void choose(Activity a, String row, String value) {
        AppDriver.click(a, row);
        AppDriver.click(a, value);
        AppDriver.click(a, "OK");
    }

    /**
     * Goes back through the activity's back dispatcher, as the system back button would, then
     * idles 100 ms.
     */
    private static void back(Activity a) {
        ((androidx.activity.ComponentActivity) a).getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idleFor(100);
    }

    /**
     * Walks up from the title text until its parent is an AdapterView, which makes row the whole
     * list item. Then it clicks that item's switch.
     */
    private static void toggle(Activity a, String title) {
        android.view.View row = AppDriver.find(a, title);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(telbetor.powertuner.R.id.switchValue).performClick();
        AppDriver.idleFor(50);
    }
}
