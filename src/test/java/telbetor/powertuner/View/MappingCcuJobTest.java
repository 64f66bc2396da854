package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.SettingData;
import telbetor.standin.CcuStandIn;

/** Job 4: a map received from the CCU into a new map file, then sent to the CCU's Map 2. */
@RunWith(RobolectricTestRunner.class)
public class MappingCcuJobTest {
    private static final String MAP1_FI_ROWS = "[[7,7,7,7],[7,7,7,7],[7,8,9,10],[11,12,13,14]]";
    private CcuStandIn ccu;

    @Before
    public void startCcu() throws Exception {
        // The CCU's Map 1 differs from its Map 2, so a map sent to Map 2 shows there.
        JsonObject readings = AppDriver.ccuReadings();
        readings.getAsJsonArray("ecusettings").get(0).getAsJsonObject().getAsJsonObject("FI")
                .add("rows", JsonParser.parseString(MAP1_FI_ROWS));
        ccu = AppDriver.startCcu(readings);
    }

    @After
    public void stopCcu() {
        AppDriver.stopCcu(ccu);
    }

    @Test
    public void receiveAsNewMapThenSendItToMap2() throws Exception {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        ActivityController<? extends Activity> mainCtl = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike A");
        Activity main = mainCtl.get();

        // Receive Map 1 and keep it as a new map.
        receive(main, "Map 1", "Save as a new map");
        AppDriver.typeInto(main, "From CCU");
        AppDriver.click(main, "OK");
        AppDriver.idleFor(300);
        mainCtl.pause();
        Activity check = AppDriver.start(AppDriver.nextStarted(RuntimeEnvironment.getApplication(), 1000)).get();
        AppDriver.idleFor(300);
        assertTrue(check instanceof MappingCheckActivity);
        assertTrue(AppDriver.texts(check).contains("From CCU"));
        SettingData saved = AppData.SettingManager.read("From CCU");
        assertEquals("[7, 8, 9, 10]", java.util.Arrays.toString(java.util.Arrays.copyOfRange(saved.FI.Values, 8, 12)));
        check.finish();
        mainCtl.resume();
        AppDriver.idleFor(300);

        // Open it and send it to Map 2: the CCU keeps it, and the driving data is collected.
        AppDriver.click(main, "From CCU");
        AppDriver.idleFor(300);
        sendTo(main, "Map 2");
        assertNotNull(AppDriver.find(main, "The map was sent to the machine."));
        assertEquals(MAP1_FI_ROWS, ccuMap(1).getAsJsonObject("FI").get("rows").toString());
        File[] usage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "diigua").listFiles();
        assertEquals(1, usage.length);
        assertTrue(usage[0].getName().endsWith("_01HCCUCCU0012345_01H_CCU0012345.yptuxml"));
        String xml = Files.readString(usage[0].toPath());
        assertTrue(xml.contains(">31fc4ac91e39fd1a<"));   // frame 60 without its id byte and trailer
        assertTrue(xml.contains(">3bb7041e88a3ecc6<"));   // frame 69, the last 01H id
        AppDriver.click(main, "OK");

        // A map whose axis lies outside the vehicle's range is refused before anything is sent.
        MappingEditFragment edit = (MappingEditFragment) ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_container);
        edit.GetEditedData().FI.xAxis[3] = 125;
        AppDriver.tapMenuItem(main, R.id.menu_mapping_edit_upload);
        assertNotNull(AppDriver.find(main, "Some values are out of range. Correct them before sending."));
        assertEquals("[20,50,80,100]", ccuMap(1).getAsJsonObject("FI").get("xaxis").toString());
    }

    @Test
    public void receivedMapOverwritesAUserMapOrIsJustChecked() throws Exception {
        ActivityController<? extends Activity> mainCtl = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2018 - 2022", "Bike A");
        Activity main = mainCtl.get();
        AppDriver.click(main, "New map");
        AppDriver.typeInto(main, "Mine");
        AppDriver.click(main, "OK");
        AppDriver.idleFor(200);
        AppDriver.tapMenuItem(main, R.id.menuMainBack);
        AppDriver.idleFor(200);

        // Overwrite "Mine" with Map 1: its values are the CCU's, its name and notes stay.
        receive(main, "Map 1", "Overwrite this map");
        AppDriver.click(main, "Mine");
        AppDriver.click(main, "OK");
        Activity check = openedCheck(mainCtl);
        assertTrue(AppDriver.texts(check).contains("Mine"));
        SettingData mine = AppData.SettingManager.read("Mine");
        assertEquals("[7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 9, 10, 11, 12, 13, 14]", java.util.Arrays.toString(mine.FI.Values));
        check.finish();
        mainCtl.resume();
        AppDriver.idleFor(300);

        // Just check Map 1: the check screen shows it, and closing it adds or changes no map file.
        File dir = new File(main.getFilesDir(), "Bike A");
        java.util.Map<String, String> files = contents(dir);
        receive(main, "Map 1", "Just check");
        check = openedCheck(mainCtl);
        assertTrue(AppDriver.texts(check).containsAll(java.util.List.of("+1", "+7")));
        AppDriver.tapMenuItem(check, R.id.menuMainBack);
        AppDriver.click(check, "Close");
        AppDriver.click(check, "OK");
        assertTrue(check.isFinishing());
        assertEquals(files, contents(dir));
    }

    @Test
    public void ccuOfAnotherModelOrOneThatDoesNotAnswer() {
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2023 - 2024", "Bike B").get();
        AppDriver.idleFor(1500);
        AppDriver.click(main, "OK");   // the model check after opening already tells of the mismatch
        AppDriver.click(main, "Smooth linear");
        AppDriver.idleFor(300);
        // The CCU's software version names an 01H unit; this 2023 vehicle needs a 07J one.
        sendTo(main, "Map 1");
        assertNotNull(AppDriver.find(main, "The map is for a different model than the connected machine."));
        AppDriver.click(main, "OK");

        String wifi = "\nCheck that the phone is connected to the machine's Wi-Fi.";
        ccu.stop();
        sendTo(main, "Map 1");
        assertNotNull(AppDriver.find(main, "The map could not be sent to the machine." + wifi));
        AppDriver.click(main, "OK");
        AppDriver.tapMenuItem(main, R.id.menu_mapping_edit_check);
        AppDriver.click(main, "OK");
        AppDriver.click(main, "OK");
        AppDriver.click(main, "Just check");
        AppDriver.click(main, "OK");
        AppDriver.idleFor(1000);
        assertNotNull(AppDriver.find(main, "The map could not be received from the machine." + wifi));
    }

    /** Receives the CCU's map from the map list and chooses what to do with it. */
    private static void receive(Activity main, String map, String action) {
        AppDriver.tapMenuItem(main, R.id.menu_mapping_list_check);
        AppDriver.click(main, "OK");
        AppDriver.click(main, map);
        AppDriver.click(main, "OK");
        AppDriver.click(main, action);
        AppDriver.click(main, "OK");
        AppDriver.idleFor(1500);
    }

    /** The MappingCheckActivity that the main screen started, shown over it. */
    private static Activity openedCheck(ActivityController<? extends Activity> mainCtl) {
        AppDriver.idleFor(300);
        mainCtl.pause();
        Activity check = AppDriver.start(AppDriver.nextStarted(RuntimeEnvironment.getApplication(), 1000)).get();
        AppDriver.idleFor(300);
        assertTrue(check instanceof MappingCheckActivity);
        return check;
    }

    private static java.util.Map<String, String> contents(File dir) throws Exception {
        java.util.Map<String, String> out = new java.util.TreeMap<>();
        for (File f : dir.listFiles()) {
            out.put(f.getName(), f.isFile() ? Files.readString(f.toPath()) : "dir");
        }
        return out;
    }

    private static void sendTo(Activity main, String map) {
        AppDriver.tapMenuItem(main, R.id.menu_mapping_edit_upload);
        AppDriver.click(main, "OK");
        AppDriver.click(main, map);
        AppDriver.click(main, "OK");
        AppDriver.idleFor(1000);
    }

    /** The CCU's map (0 = Map 1, 1 = Map 2) as it answers GET /ecu/settings/. */
    private JsonObject ccuMap(int index) throws Exception {
        try (InputStream in = new URL(ccu.getAddress() + "/ecu/settings/").openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonArray("ecusettings").get(index).getAsJsonObject();
        }
    }
}
