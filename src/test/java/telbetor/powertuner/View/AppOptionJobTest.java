package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import telbetor.powertuner.AppDriver;
import telbetor.standin.CcuStandIn;
import telbetor.powertuner.model.AppConfigData;
import telbetor.powertuner.model.AppConfigDataManager;

/** Job 12: app options. */
@RunWith(RobolectricTestRunner.class)
public class AppOptionJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private CcuStandIn ccu;

    @Before
    public void setUp() throws Exception {
        AppDriver.freshProcess();
        // Map 2 in use, holding the vehicle's suggested "Hard pack" map.
        com.google.gson.JsonObject readings = com.google.gson.JsonParser.parseString(Files.readString(new File("stubs/ccu-readings.json").toPath())).getAsJsonObject();
        readings.getAsJsonObject("monitor").addProperty("SW_status", 1);
        readings.getAsJsonObject("monitor").addProperty("EG_mode", 1);
        readings.getAsJsonArray("ecusettings").set(1, com.google.gson.JsonParser.parseString("{\"model\":2,"
                + "\"FI\":{\"xaxis\":[20,45,70,100],\"yaxis\":[16,31,47,63],\"rows\":[[8,8,8,7],[8,8,8,7],[8,8,8,7],[7,7,7,7]]},"
                + "\"IG\":{\"xaxis\":[20,40,70,90],\"yaxis\":[8,24,31,55],\"rows\":[[7,6,7,7],[6,6,7,7],[7,7,7,7],[8,7,7,7]]}}"));
        File file = File.createTempFile("ccu-readings", ".json");
        file.deleteOnExit();
        Files.writeString(file.toPath(), readings.toString());
        ccu = CcuStandIn.start(0, file);
        System.setProperty("powertuner.ccuAddress", ccu.getAddress());
    }

    @After
    public void tearDown() {
        System.clearProperty("powertuner.ccuAddress");
        ccu.stop();
    }

    private ActivityController<? extends Activity> openOptions(ActivityController<VehicleSelectActivity> list) {
        AppDriver.click(list.get(), "App options");
        Intent intent = AppDriver.nextStarted(app, 1000);
        assertEquals(AppOptionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> options = AppDriver.start(intent);
        AppDriver.idleFor(100);
        return options;
    }

    @Test
    public void unitsSwitchesTutorialsAndEula() throws Exception {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        ActivityController<? extends Activity> options = openOptions(list);
        Activity a = options.get();
        System.out.println("TEXTS " + AppDriver.texts(a));
        AppDriver.click(a, "Units");
        AppDriver.idleFor(100);
        System.out.println("TEXTS " + AppDriver.texts(a));
        AppDriver.click(a, "Temperature");
        AppDriver.click(a, "°F");
        AppDriver.click(a, "OK");
        AppDriver.click(a, "Capacity");
        AppDriver.click(a, "US gal");
        AppDriver.click(a, "OK");
        AppDriver.click(a, "Speed and distance");
        AppDriver.click(a, "mile, MPH");
        AppDriver.click(a, "OK");
        AppDriver.idleFor(100);
        System.out.println("TEXTS " + AppDriver.texts(a));
        String stored = new String(Files.readAllBytes(new File(a.getFilesDir(), "AppConfigData.yptaxml").toPath()), "UTF-8");
        System.out.println("STORED " + stored);
        back(a);
        toggle(a, "Send usage information");
        toggle(a, "Allow app usage tracking");
        System.out.println("STORED " + new String(Files.readAllBytes(new File(a.getFilesDir(), "AppConfigData.yptaxml").toPath()), "UTF-8"));

        AppDriver.click(a, "Connecting to the machine");
        AppDriver.idleFor(200);
        System.out.println("TEXTS " + AppDriver.texts(a));
        back(a);
        AppDriver.click(a, "Tutorial (web)");
        Intent web = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        System.out.println("WEB " + web);
        AppDriver.click(a, "Terms of use");
        AppDriver.idleFor(200);
        System.out.println("TEXTS " + AppDriver.texts(a));
        back(a);
        AppDriver.click(a, "Language");
        AppDriver.click(a, "Deutsch");
        AppDriver.click(a, "OK");
        AppDriver.idleFor(300);
        System.out.println("LANG " + AppConfigDataManager.getInstance().getConfig().language + " " + options.get() + " " + a);
        System.out.println("TEXTS " + AppDriver.texts(options.get()));
        a = options.get();
        AppDriver.click(a, "Terms of use");
        AppDriver.idleFor(200);
        System.out.println("TEXTS " + AppDriver.texts(a));
        back(a);
        AppDriver.click(a, "Tutorial (web)");
        System.out.println("WEB " + org.robolectric.Shadows.shadowOf(app).getNextStartedActivity().getData());
        a.finish();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<? extends Activity> main = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike");
        AppDriver.click(main.get(), "Monitor");
        Intent monitor = AppDriver.nextStarted(app, 1000);
        ActivityController<? extends Activity> m = AppDriver.start(monitor);
        AppDriver.idleFor(2000);
        System.out.println("TEXTS " + AppDriver.texts(m.get()));
    }

    private static void back(Activity a) {
        ((androidx.activity.ComponentActivity) a).getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idleFor(100);
    }

    private static void toggle(Activity a, String title) {
        android.view.View row = AppDriver.find(a, title);
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (android.view.View) row.getParent();
        }
        row.findViewById(telbetor.powertuner.R.id.switchValue).performClick();
        AppDriver.idleFor(50);
    }
}
