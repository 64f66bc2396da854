/*
 * Tests the FAQ tab of a vehicle's main screen. Each test adds a vehicle, opens it, and selects a
 * topic through openFaqTopic. The tests check which questions and answers show, how the open state
 * is kept in the vehicle's FAQState.yptfjsn, the language of the texts, and jump buttons.
 * freshProcess runs both before and after each test, so the FAQ state and language from one test
 * do not reach the next.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** Job 8: the FAQ tab. */
@RunWith(RobolectricTestRunner.class)
public class FAQJobTest {
    /**
     * Screen texts of the English FAQ, matched exactly against the views.
     */
    private static final String TOPIC = "Connecting to the machine";
    private static final String HOWTO = "Tap a question to show the answer. Tap it again to close it.";
    private static final String QUESTION = "The app cannot connect to the communication unit.";
    private static final String ANSWER = "Check that the communication unit is switched on.";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void freshProcess() {
        AppDriver.freshProcess();
    }

    /**
     * Taps the vehicle in the list, starts the main activity it launches, switches to the FAQ tab
     * by the enum's ordinal, and opens the topic.
     */
    private Activity openFaqTopic(ActivityController<VehicleSelectActivity> list, String vehicle, String topic) {
        AppDriver.click(list.get(), vehicle);
        Activity main = AppDriver.start(AppDriver.nextStarted(app, 2000)).get();
        AppDriver.idleFor(200);
        AppDriver.selectTab(main, MainActivity.Tab.FAQ.ordinal());
        AppDriver.click(main, topic);
        AppDriver.idleFor(200);
        return main;
    }

    /** A question opened in the tree is saved in the vehicle's FAQState.yptfjsn and open again after a restart. */
    @Test
    public void anOpenedQuestionStaysOpenAfterARestart() throws Exception {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        AppDriver.addVehicle(list.get(), "YZ450F", "2018 - 2022", "Bike");
        Activity main = openFaqTopic(list, "Bike", TOPIC);
        List<String> shown = AppDriver.texts(main);
        assertTrue(shown.toString(), shown.containsAll(List.of("How to use this FAQ", HOWTO, QUESTION)));
        assertFalse(shown.contains(ANSWER));
        AppDriver.click(main, QUESTION);
        AppDriver.idleFor(400);
        shown = AppDriver.texts(main);
        assertTrue(shown.toString(), shown.contains(ANSWER));
        assertFalse(shown.contains(HOWTO)); // the other level-1 branch closed
        // The state file lies in a folder named after the vehicle, under the app's files
        // directory.
        JSONObject state = new JSONObject(Files.readString(new File(main.getFilesDir(), "Bike/FAQState.yptfjsn").toPath()));
        JSONArray level1 = state.getJSONArray("categories").getJSONObject(0).getJSONArray("items").getJSONObject(1).getJSONArray("children");
        // Among the level-1 children of the second item, only the middle one is expanded (expand
        // 1).
        assertEquals("[0, 1, 0]", List.of(level1.getJSONObject(0).getInt("expand"), level1.getJSONObject(1).getInt("expand"),
                level1.getJSONObject(2).getInt("expand")).toString());

        main.finish();
        // A new vehicle list and main screen are started, so the answer can only be open again if
        // the state was read back from the file.
        main = openFaqTopic(AppDriver.startToVehicleList(), "Bike", TOPIC);
        assertTrue(AppDriver.texts(main).contains(ANSWER));
    }

    /**
     * The FAQ texts follow the app language (FAQ_string.json's "de" entries once German is chosen),
     * and an unreadable state file is reported and replaced by the default state.
     */
    @Test
    public void languageSwitchAndABrokenStateFile() throws Exception {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        AppDriver.addVehicle(list.get(), "YZ450F", "2018 - 2022", "Bike");
        Activity main = openFaqTopic(list, "Bike", TOPIC);
        main.finish();
        AppDriver.click(list.get(), "App options");
        Activity options = AppDriver.start(AppDriver.nextStarted(app, 1000)).get();
        AppDriver.click(options, "Language");
        AppDriver.click(options, "Deutsch");
        AppDriver.click(options, "OK");
        AppDriver.idleFor(300);
        File state = new File(main.getFilesDir(), "Bike/FAQState.yptfjsn");
        // A state whose category has no "items" cannot be used as a tree. It stands in for a
        // damaged file.
        Files.writeString(state.toPath(), "{\"version\":1,\"categories\":[{\"id\":1}]}");

        // The topic is now reached by its German title.
        main = openFaqTopic(list, "Bike", "Verbindung mit dem Motorrad");
        List<String> shown = AppDriver.texts(main);
        assertTrue(shown.toString(), shown.contains("So verwenden Sie diese FAQ"));
        // The load error message is expected in English even though German is chosen.
        assertTrue(shown.toString(), shown.contains("The FAQ could not be loaded."));
        // The broken file was overwritten with the default state, which has items again.
        assertTrue(Files.readString(state.toPath()).contains("\"items\""));
    }

    /** A "jump" entry of the structure is a button that opens its target question and closes the other branches. */
    @Test
    public void aJumpButtonOpensItsTarget() {
        ActivityController<VehicleSelectActivity> list = AppDriver.startToVehicleList();
        AppDriver.addVehicle(list.get(), "YZ450F", "2018 - 2022", "Bike");
        Activity main = openFaqTopic(list, "Bike", "Engine maps");
        AppDriver.click(main, "How do I send a map to the machine?");
        AppDriver.idleFor(400);
        String target = "What do the FI and IG maps change?";
        android.widget.ListView tree = main.findViewById(telbetor.powertuner.R.id.faqDetailListView);
        android.widget.Button jump = null;
        // Only the rows the ListView currently shows are searched. If the button is not among
        // them, jump stays null and the click below throws.
        for (int i = 0; i < tree.getChildCount() && jump == null; i++) {
            jump = findButton(tree.getChildAt(i), target);
        }
        jump.performClick();
        AppDriver.idleFor(200);
        List<String> shown = AppDriver.texts(main);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("The FI map adjusts")));
        // The answer of the question that held the jump button is gone, so its branch was closed.
        assertFalse(shown.toString(), shown.contains("Select a map in the map list, tap Send and choose Map 1 or Map 2."));
    }

    private static android.widget.Button findButton(android.view.View v, String text) {
        // getText returns a CharSequence, so contentEquals compares the text rather than object
        // identity.
        if (v instanceof android.widget.Button && text.contentEquals(((android.widget.Button) v).getText())) {
            return (android.widget.Button) v;
        }
        // The search is depth-first through child groups, and the first matching button is
        // returned.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.Button b = findButton(((android.view.ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
