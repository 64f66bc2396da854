package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.model.AppData;

/** Job 8: the FAQ tab. */
@RunWith(RobolectricTestRunner.class)
public class FAQJobTest {
    private static final String QUESTION = "The app cannot connect to the communication unit.";
    private static final String ANSWER = "Check that the communication unit is switched on.";

    @Before
    public void freshProcess() {
        AppDriver.freshProcess();
    }

    @Test
    public void expandAQuestionAndFindItOpenAfterARestart() throws Exception {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        ActivityController<? extends Activity> main = AppDriver.addAndOpenVehicle(list, "YZ450F", "2018 - 2022", "Bike");
        AppDriver.selectTab(main.get(), MainActivity.Tab.FAQ.ordinal());
        System.out.println("TEXTS " + AppDriver.texts(main.get()));
        AppDriver.click(main.get(), "Connecting to the machine");
        AppDriver.idleFor(200);
        System.out.println("TEXTS " + AppDriver.texts(main.get()));
        AppDriver.click(main.get(), QUESTION);
        AppDriver.idleFor(400);
        System.out.println("TEXTS " + AppDriver.texts(main.get()));
        File state = new File(main.get().getFilesDir(), "Bike/FAQState.yptfjsn");
        System.out.println("STATE " + new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8));

        main.get().finish();
        AppDriver.freshProcess();
        list = AppDriver.startToVehicleList();
        AppDriver.click(list.get(), "Bike");
        main = AppDriver.start(AppDriver.nextStarted(org.robolectric.RuntimeEnvironment.getApplication(), 2000));
        AppDriver.selectTab(main.get(), MainActivity.Tab.FAQ.ordinal());
        AppDriver.click(main.get(), "Connecting to the machine");
        AppDriver.idleFor(200);
        System.out.println("TEXTS " + AppDriver.texts(main.get()));
    }
}
