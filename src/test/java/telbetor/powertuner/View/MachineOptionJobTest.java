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
        AppDriver.stopCcu(ccu);
    }

    /** A 2025 YZ450F (07J ECU, multi-function button, ECU lock) with the given "ecuLock" object. */
    static File readings07J(String ecuLock) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/ccu-readings.json").toPath()), StandardCharsets.UTF_8);
        // Each replace swaps every match of a literal text, and a text missing from the stub
        // leaves that field unchanged without error; SW_status goes from 0 to 1 and ecuLock
        // becomes the given JSON object.
        json = json.replace("CCU01H_APP_V1.0_120", "CCU07J_APP_V1.0_410").replace("\"ecuModel\": \"01H\"", "\"ecuModel\": \"07J\"")
                .replace("\"SW_status\": 0", "\"SW_status\": 1").replace("\"ecuLock\": false", "\"ecuLock\": " + ecuLock);
        File f = File.createTempFile("ccu-07j", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static Activity openNoWait(String ecuLock, CcuStandIn[] out) throws Exception {
        out[0] = CcuStandIn.start(0, readings07J(ecuLock));
        System.setProperty("powertuner.ccuAddress", out[0].getAddress());
        return AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2025", "Bike B").get();
    }

    static Activity open(String ecuLock, CcuStandIn[] out) throws Exception {
        Activity main = openNoWait(ecuLock, out);
        // Waits up to 5 s for the "Later" prompt and fails the test if it never appears.
        waitFor(main, "Later", 5000);
        return main;
    }

    /** The dialog fragment shown under the tag, in the activity or any of its fragments. */
    static androidx.fragment.app.DialogFragment dialog(androidx.fragment.app.FragmentManager fm, String tag) {
        // Depth-first search: a fragment's own tag is checked before its children, and child
        // managers are searched only for added fragments. Returns null when no fragment under fm
        // has the tag.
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
        // Polls every 100 ms while advancing the looper and stops early once the text shows; ms of
        // 0 checks once without waiting. On failure the assert lists all shown texts.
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

    /**
     * Sets the text directly, with no key events involved.
     */
    static void type(Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    static void waitUntil(java.util.concurrent.Callable<Boolean> done, long ms) throws Exception {
        // Unlike waitFor this does not assert, so callers assert afterwards; the closing 300 ms
        // always runs, letting the screen update after the condition holds.
        for (long t = 0; t < ms && !done.call(); t += 100) {
            AppDriver.idleFor(100);
        }
        AppDriver.idleFor(300);
    }

    @Test
    public void switchFuelAndEcuPassword() throws Exception {
        CcuStandIn[] c = new CcuStandIn[1];
        Activity main = open("{\"locked\": false}", c);
        ccu = c[0];
        AppDriver.click(main, "Later");
        AppDriver.tapMenuItem(main, R.id.menuMainMachineOption);
        // The option screen is built from the next started-activity intent, waited for up to 2 s.
        Activity opt = AppDriver.start(AppDriver.nextStarted(RuntimeEnvironment.getApplication(), 2000)).get();
        AppDriver.idleFor(1000);

        // Multi-function button: lap time measurement -> {"switch":1}, read back as SW_status 2.
        AppDriver.click(opt, "Function button");
        AppDriver.idleFor(300);
        ((android.view.ViewGroup) AppDriver.find(opt, "Lap time measurement").getParent()).findViewById(R.id.checkboxValue).performClick();
        String monitor = ccu.getAddress() + "/ecu/monitor/";
        waitUntil(() -> get(monitor).contains("\"SW_status\":2"), 8000);
        assertTrue(get(monitor).contains("\"SW_status\":2"));
        ((androidx.activity.ComponentActivity) opt).getOnBackPressedDispatcher().onBackPressed();
        AppDriver.idleFor(300);

        // Fuel correction 90..110: pick 105.
        AppDriver.click(opt, "Fuel correction");
        android.widget.NumberPicker picker = (android.widget.NumberPicker) dialog(((androidx.fragment.app.FragmentActivity) opt).getSupportFragmentManager(), "DIALOG_TAG_FUEL_CORRECTION")
                .getDialog().findViewById(R.id.numberPicker);
        // The picker runs 0..20 over 90..110 %, so value 15 gives 90 + 15 = 105.
        assertEquals(20, picker.getMaxValue());
        picker.setValue(15);
        AppDriver.click(opt, "OK");
        AppDriver.idleFor(300);
        assertTrue(AppDriver.texts(opt).contains("105%"));
        assertEquals(105, telbetor.powertuner.model.AppData.VehicleManager.getCurrentVehicle().MachineInfo.FuelCorrection);

        // ECU password: set (RSA/AES exchange), kept in the password manager, sent by mail.
        android.content.pm.ResolveInfo mailApp = new android.content.pm.ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "test.mail";
        mailApp.activityInfo.name = "test.mail.Compose";
        org.robolectric.Shadows.shadowOf(opt.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mailApp);
        AppDriver.click(opt, "ECU password");
        AppDriver.idleFor(1000);
        AppDriver.click(opt, "Set password");
        AppDriver.idleFor(500);
        type(opt, R.id.editTextPassword, "Tuner2025");
        type(opt, R.id.editTextPasswordConfirm, "Tuner2025");
        opt.findViewById(R.id.button_set).performClick();
        waitUntil(() -> ccu.getRegisteredPassword() != null, 8000);
        assertEquals("Tuner2025", ccu.getRegisteredPassword());
        // The phone-side store is read as the shared preferences named standin_password_store,
        // which must hold the CCU id text and the password.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("standin_password_store", 0).getAll().toString();
        assertTrue(kept, kept.contains("CCU-A1B2C3") && kept.contains("Tuner2025"));
        assertTrue(AppDriver.texts(opt).contains("The ECU password was set."));
        // Earlier started intents are cleared so the next one read is the mail intent.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        opt.findViewById(R.id.buttonSendMail).performClick();
        Intent mail = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Tuner2025"));
        opt.findViewById(R.id.buttonFinish).performClick();
        AppDriver.idleFor(500);

        // Change: a wrong current password is refused (604); the right one changes it.
        AppDriver.click(opt, "Change password");
        AppDriver.idleFor(1000);
        type(opt, R.id.editTextCurrentPassword, "Wrong2025");
        type(opt, R.id.editTextNewPassword, "Racer2026x");
        type(opt, R.id.editTextNewPasswordConfirm, "Racer2026x");
        opt.findViewById(R.id.button_change).performClick();
        waitFor(opt, "The ECU password is wrong.", 8000);
        assertTrue(AppDriver.texts(opt).contains("The ECU password is wrong."));
        assertEquals("Tuner2025", ccu.getRegisteredPassword());
        AppDriver.click(opt, "OK");
        // The new-password fields are not retyped; the test relies on them keeping their text
        // after the error dialog.
        type(opt, R.id.editTextCurrentPassword, "Tuner2025");
        opt.findViewById(R.id.button_change).performClick();
        waitUntil(() -> "Racer2026x".equals(ccu.getRegisteredPassword()), 8000);
        assertEquals("Racer2026x", ccu.getRegisteredPassword());
        assertTrue(AppDriver.texts(opt).contains("The ECU password was changed."));
        opt.findViewById(R.id.buttonFinish).performClick();
        AppDriver.idleFor(500);

        // Delete.
        AppDriver.click(opt, "Delete password");
        AppDriver.idleFor(1000);
        type(opt, R.id.editTextPassword, "Racer2026x");
        opt.findViewById(R.id.button_delete).performClick();
        String recommend = "We recommend deleting the password saved in this phone's password manager as well.";
        waitFor(opt, recommend, 8000);
        assertTrue(AppDriver.texts(opt).contains(recommend));
        AppDriver.click(opt, "OK");
        waitUntil(() -> ccu.getRegisteredPassword() == null, 8000);
        AppDriver.idleFor(500);
        assertEquals(null, ccu.getRegisteredPassword());
        assertTrue(AppDriver.texts(opt).toString(), AppDriver.texts(opt).contains("The ECU password was deleted."));
    }

    /** A CCU that does not answer: the switch mode and the ECU lock support can't be read, and each row says so. */
    @Test
    public void ccuNotAnswering() throws Exception {
        CcuStandIn[] c = new CcuStandIn[1];
        Activity main = open("{\"locked\": false}", c);
        ccu = c[0];
        AppDriver.click(main, "Later");
        ccu.stop();
        ccu = null;
        AppDriver.tapMenuItem(main, R.id.menuMainMachineOption);
        Activity opt = AppDriver.start(AppDriver.nextStarted(RuntimeEnvironment.getApplication(), 2000)).get();
        AppDriver.idleFor(1000);
        AppDriver.click(opt, "Function button");
        AppDriver.idleFor(300);
        assertTrue(AppDriver.texts(opt).toString(), AppDriver.texts(opt).contains("The setting could not be received from the machine."));
        // The failed-read dialog of the function button row is closed before the ECU password row
        // is tried.
        AppDriver.click(opt, "OK");
        AppDriver.click(opt, "ECU password");
        AppDriver.idleFor(300);
        assertTrue(AppDriver.texts(opt).contains("Could not check whether the machine supports the ECU lock."));
    }
}
