package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.R;
import telbetor.standin.CcuStandIn;

/** Job 10: machine options. */
@RunWith(RobolectricTestRunner.class)
public class MachineOptionJobTest {
    private CcuStandIn ccu;

    @After
    public void stopCcu() {
        System.clearProperty("powertuner.ccuAddress");
        if (ccu != null) {
            ccu.stop();
        }
    }

    /** A 2025 YZ450F (07J ECU, multi-function button, ECU lock) with the given "ecuLock" object. */
    static File readings07J(String ecuLock) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/ccu-readings.json").toPath()), StandardCharsets.UTF_8);
        json = json.replace("CCU01H_APP_V1.0_120", "CCU07J_APP_V1.0_410").replace("\"ecuModel\": \"01H\"", "\"ecuModel\": \"07J\"")
                .replace("\"SW_status\": 0", "\"SW_status\": 1").replace("\"ecuLock\": false", "\"ecuLock\": " + ecuLock);
        File f = File.createTempFile("ccu-07j", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static Activity open(String ecuLock, CcuStandIn[] out) throws Exception {
        out[0] = CcuStandIn.start(0, readings07J(ecuLock));
        System.setProperty("powertuner.ccuAddress", out[0].getAddress());
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2025", "Bike B").get();
        waitFor(main, "Later", 5000);
        return main;
    }

    /** The dialog fragment shown under the tag, in the activity or any of its fragments. */
    static androidx.fragment.app.DialogFragment dialog(androidx.fragment.app.FragmentManager fm, String tag) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && tag.equals(f.getTag())) {
                return (androidx.fragment.app.DialogFragment) f;
            }
            androidx.fragment.app.DialogFragment d = f.isAdded() ? dialog(f.getChildFragmentManager(), tag) : null;
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** Waits up to ms until the text is shown. */
    static void waitFor(Activity activity, String text, long ms) {
        for (long t = 0; t < ms && AppDriver.find(activity, text) == null; t += 100) {
            AppDriver.idleFor(100);
        }
        assertTrue("no \"" + text + "\" in " + AppDriver.texts(activity), AppDriver.find(activity, text) != null);
    }

    static String get(String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void explore() throws Exception {
        ShadowLog.stream = System.out;
        CcuStandIn[] c = new CcuStandIn[1];
        Activity main = open("{\"locked\": false}", c);
        ccu = c[0];
        System.out.println("TEXTS1 " + AppDriver.texts(main));
        AppDriver.click(main, "Later");
        AppDriver.tapMenuItem(main, R.id.menuMainMachineOption);
        Intent next = AppDriver.nextStarted(RuntimeEnvironment.getApplication(), 2000);
        Activity opt = AppDriver.start(next).get();
        AppDriver.idleFor(1000);
        System.out.println("TEXTS2 " + AppDriver.texts(opt));
        AppDriver.click(opt, "Function button");
        AppDriver.idleFor(300);
        System.out.println("TEXTS3 " + AppDriver.texts(opt));
        android.view.ViewGroup row = (android.view.ViewGroup) AppDriver.find(opt, "Lap time measurement").getParent();
        row.findViewById(R.id.checkboxValue).performClick();
        AppDriver.idleFor(1000);
        System.out.println("TEXTS4 " + AppDriver.texts(opt));
        System.out.println("MONITOR " + get(ccu.getAddress() + "/ecu/monitor/"));
        ((androidx.activity.ComponentActivity) opt).getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idleFor(300);
        AppDriver.click(opt, "Fuel correction");
        android.widget.NumberPicker picker = (android.widget.NumberPicker) dialog(((androidx.fragment.app.FragmentActivity) opt).getSupportFragmentManager(), "DIALOG_TAG_FUEL_CORRECTION")
                .getDialog().findViewById(R.id.numberPicker);
        picker.setValue(15);
        AppDriver.click(opt, "OK");
        AppDriver.idleFor(300);
        System.out.println("TEXTS5 " + AppDriver.texts(opt));
        AppDriver.click(opt, "ECU password");
        AppDriver.idleFor(1000);
        System.out.println("TEXTS6 " + AppDriver.texts(opt));
        AppDriver.click(opt, "Set password");
        AppDriver.idleFor(500);
        System.out.println("TEXTS7 " + AppDriver.texts(opt));
        ((android.widget.EditText) opt.findViewById(R.id.editTextPassword)).setText("Tuner2025");
        ((android.widget.EditText) opt.findViewById(R.id.editTextPasswordConfirm)).setText("Tuner2025");
        opt.findViewById(R.id.button_set).performClick();
        AppDriver.idleFor(500);
        System.out.println("TEXTS8 " + AppDriver.texts(opt));
        for (int i = 0; i < 30 && ccu.getRegisteredPassword() == null; i++) AppDriver.idleFor(200);
        AppDriver.idleFor(500);
        System.out.println("TEXTS9 " + AppDriver.texts(opt) + " REG " + ccu.getRegisteredPassword());
        opt.findViewById(R.id.buttonSendMail).performClick();
        Intent mail = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("MAIL " + mail + " " + (mail == null ? "" : mail.getExtras()));
        System.out.println("TEXTS10 " + AppDriver.texts(opt));
    }
}
