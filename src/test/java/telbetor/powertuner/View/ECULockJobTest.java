/*
 * Tests the ECU lock screen and the password helpers it uses. openMain opens the main screen
 * through MachineOptionJobTest.open, with a CCU whose lock state comes from the given JSON, and
 * dismisses the "Later" prompt. openLock reaches the lock screen from the menu. tapLock presses
 * the lock button and waits for the exchange. locked asks the CCU directly over HTTP, so the
 * checks do not depend only on what the screen shows. The remaining tests call AppUtil and
 * CommDataCommon directly: password validation, checksum, field layout and AES encryption, and the
 * decoding of lock and registration status codes.
 */
package telbetor.powertuner.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.R;
import telbetor.powertuner.model.CommDataCommon;
import telbetor.standin.CcuStandIn;

/** Job 11: the ECU lock, and the ECU password rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ECULockJobTest {
    /**
     * The CCU starts unlocked, with "Tuner2025" as its ECU password.
     */
    private static final String LOCK = "{\"locked\": false, \"password\": \"Tuner2025\"}";
    /**
     * Set by openMain, or directly in the tests that start their own CCU. Stopped after each test.
     */
    private CcuStandIn ccu;

    @After
    public void stopCcu() {
        AppDriver.stopCcu(ccu);
    }

    private static boolean locked(CcuStandIn ccu) throws Exception {
        // LockStatus 1 means locked, as lockStatusMapping checks.
        return MachineOptionJobTest.get(ccu.getAddress() + "/ecu/lock/").contains("\"LockStatus\":1");
    }

    private Activity openMain(String ecuLock) throws Exception {
        // A one-element array lets open hand back the CCU it started along with the activity it
        // returns.
        CcuStandIn[] c = new CcuStandIn[1];
        Activity main = MachineOptionJobTest.open(ecuLock, c);
        ccu = c[0];
        AppDriver.click(main, "Later");
        return main;
    }

    private static Activity openLock(Activity main) {
        AppDriver.tapMenuItem(main, R.id.menuMainECULock);
        // Starts the activity the menu tap launched, then idles 1 s before the caller reads the
        // screen.
        Activity lock = AppDriver.start(AppDriver.nextStarted(RuntimeEnvironment.getApplication(), 3000)).get();
        AppDriver.idleFor(1000);
        return lock;
    }

    private static void tapLock(Activity lock) {
        lock.findViewById(R.id.buttonLock).performClick();
        // Waits 3 s after the tap so the request to the CCU and the resulting dialog are finished
        // before checks.
        AppDriver.idleFor(3000);
    }

    @Test
    public void lockThenUnlockWithSavedPassword() throws Exception {
        Activity main = openMain(LOCK);
        Activity lock = openLock(main);
        assertTrue(AppDriver.texts(lock).contains("Unlocked"));
        ((android.widget.EditText) lock.findViewById(R.id.editTextPassword)).setText("Tuner2025");
        ((android.widget.CheckBox) lock.findViewById(R.id.checkBoxAutoInput)).setChecked(true);
        tapLock(lock);
        assertTrue(locked(ccu));
        // With "Auto input" on, the password goes to the phone's password manager.
        assertTrue(AppDriver.texts(lock).toString(), AppDriver.texts(lock).contains("The password was saved on this phone."));
        assertTrue(AppDriver.texts(lock).contains("Locked"));
        AppDriver.click(lock, "OK");
        AppDriver.idleFor(500);
        // The saved password is looked for in the shared preferences file
        // "standin_password_store". It must hold both the machine ID and the password.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("standin_password_store", 0).getAll().toString();
        assertTrue(kept, kept.contains("CCU-A1B2C3") && kept.contains("Tuner2025"));
        lock.finish();
        AppDriver.idleFor(300);

        // Next time the saved password fills itself in.
        lock = openLock(main);
        assertEquals("Tuner2025", ((android.widget.EditText) lock.findViewById(R.id.editTextPassword)).getText().toString());
        // The saved password belongs to this same machine, so no mismatch warning appears.
        assertFalse(AppDriver.texts(lock).contains("The saved password belongs to a different machine."));
        // The CCU is now locked, so the button offers Unlock.
        assertTrue(AppDriver.texts(lock).contains("Unlock"));
        tapLock(lock);
        assertFalse(locked(ccu));
        assertTrue(AppDriver.texts(lock).contains("The ECU is now unlocked."));
    }

    /** Wrong passwords: 604 twice, then 603 when the CCU's retry limit is reached; nothing changes. */
    @Test
    public void wrongPasswordCodes() throws Exception {
        Activity lock = openLock(openMain(LOCK));
        ((android.widget.EditText) lock.findViewById(R.id.editTextPassword)).setText("Wrong2025");
        String[] expected = {"The ECU password is wrong.", "The ECU password is wrong.",
                "The password was wrong several times in a row. Wait a while before trying again."};
        // The same wrong password is sent three times. The first two give the wrong-password
        // message and the third gives the retry-limit message. Each dialog is closed with OK
        // before the next tap.
        for (String message : expected) {
            tapLock(lock);
            assertTrue(AppDriver.texts(lock).toString(), AppDriver.texts(lock).contains(message));
            AppDriver.click(lock, "OK");
        }
        // No attempt changed the lock state.
        assertFalse(locked(ccu));
    }

    /**
     * Another machine answers when the lock is tapped: the app refuses, and the 5 s polling goes on
     * (the new machine's lock state, locked, shows without any tap).
     */
    @Test
    public void otherMachineKeepsPolling() throws Exception {
        Activity lock = openLock(openMain(LOCK));
        // The new CCU reuses this port, so the app keeps polling the same address without being
        // reconnected.
        int port = ccu.getPort();
        ccu.stop();
        String json = new String(Files.readAllBytes(MachineOptionJobTest.readings07J("{\"locked\": true, \"password\": \"Tuner2025\"}").toPath()), StandardCharsets.UTF_8);
        File other = File.createTempFile("ccu-other", ".json");
        other.deleteOnExit();
        // Same readings as before but locked, and with a different machine ID, so the app sees
        // another machine.
        Files.write(other.toPath(), json.replace("CCU-A1B2C3", "CCU-D4E5F6").getBytes(StandardCharsets.UTF_8));
        ccu = CcuStandIn.start(port, other);
        ((android.widget.EditText) lock.findViewById(R.id.editTextPassword)).setText("Tuner2025");
        tapLock(lock);
        assertTrue(AppDriver.texts(lock).toString(), AppDriver.texts(lock).contains(
                "The phone is connected to a different machine. The lock state was not changed; it is still unlocked."));
        AppDriver.click(lock, "OK");
        // Idles 6 s, longer than one 5 s poll period, so at least one poll reads the new machine's
        // state.
        AppDriver.idleFor(6000);
        assertTrue(AppDriver.texts(lock).toString(), AppDriver.texts(lock).contains("Locked"));
        assertTrue(AppDriver.texts(lock).contains("CCU-D4E5F6"));
    }

    /** The model check after opening: an 01H CCU for a 2025 (07J) vehicle gives the mismatch alert, then the suggestion. */
    @Test
    public void modelMismatchThenSuggestion() throws Exception {
        ccu = CcuStandIn.start(0, new File("stubs/ccu-readings.json"));
        // The address for the app to connect to is given through this system property.
        System.setProperty("powertuner.ccuAddress", ccu.getAddress());
        Activity main = AppDriver.addAndOpenVehicle(AppDriver.startToVehicleList(), "YZ450F", "2025", "Bike C").get();
        MachineOptionJobTest.waitFor(main, "The connected machine's model does not match this machine's model.", 5000);
        AppDriver.click(main, "OK");
        AppDriver.idleFor(300);
        // After the mismatch alert is closed, the suggestion dialog with "Later" is shown.
        assertTrue(AppDriver.texts(main).contains("Later"));
    }

    /** Password rules (8-20 chars of 0x21..0x7A, at least two kinds), the 20-byte field, its checksum and encryption. */
    @Test
    public void passwordRulesAndEncryption() throws Exception {
        assertTrue(AppUtil.Companion.validateECUPassword("abcd1234"));
        assertTrue(AppUtil.Companion.validateECUPassword("Abcdefghijklmnopqrst"));
        assertTrue(AppUtil.Companion.validateECUPassword("!!!!!!!a"));
        assertFalse(AppUtil.Companion.validateECUPassword("abc1234"));                 // 7
        assertFalse(AppUtil.Companion.validateECUPassword("Abcdefghijklmnopqrstu"));   // 21
        assertFalse(AppUtil.Companion.validateECUPassword("abcdefgh"));                // one kind
        assertFalse(AppUtil.Companion.validateECUPassword("abcd 1234"));               // space
        assertFalse(AppUtil.Companion.validateECUPassword("abcd1234{"));               // above 0x7A

        // Checksum: low 8 bits of the byte sum ("Tuner2025" = 727 -> 215).
        assertEquals(215, AppUtil.Companion.calcCheckSumOfECUPassword("Tuner2025"));
        String field = AppUtil.Companion.convertECUPasswordForEncryption("ab");
        // The field is a comma followed by each character's decimal code, padded with ",0" up to
        // 20 entries. "ab" gives ,97,98 plus 18 × ,0.
        assertEquals(",97,98" + ",0".repeat(18), field);

        // AES/CBC with the exchanged hex key; IV 16 bytes; 20-byte field -> ciphertext of 32+ bytes.
        String keyHex = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff";
        AppUtil.AESEncryptionResult r = AppUtil.Companion.encryptTextWithAES(field, keyHex);
        assertEquals(16, r.getIv().getIV().length);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[32];
        // Each pair of hex digits becomes one byte, so 64 hex digits give a 32-byte AES key.
        for (int i = 0; i < 32; i++) {
            key[i] = (byte) Integer.parseInt(keyHex.substring(2 * i, 2 * i + 2), 16);
        }
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(r.getIv().getIV()));
        // Decrypting with the returned IV must give back the exact field, which proves both the
        // key conversion and the IV.
        assertEquals(field, new String(aes.doFinal(r.getEncrypted()), StandardCharsets.UTF_8));
        // A byte of -1 is written as the two lower-case hex digits "ff".
        assertEquals("ff", AppUtil.Companion.convertByteArrayToHexTextArray(new byte[]{-1})[0]);
    }

    /** Lock state 0/1 -> Unlocked/Locked; registration 0/1 -> Registered/NotRegistered (reversed); others Unknown. */
    @Test
    public void lockStatusMapping() {
        assertEquals(CommDataCommon.ECULockStatus.Unlocked, CommDataCommon.Companion.decodeECULockStatus(0));
        assertEquals(CommDataCommon.ECULockStatus.Locked, CommDataCommon.Companion.decodeECULockStatus(1));
        assertEquals(CommDataCommon.ECULockStatus.Unknown, CommDataCommon.Companion.decodeECULockStatus(2));
        assertEquals(CommDataCommon.ECULockStatus.Unknown, CommDataCommon.Companion.decodeECULockStatus(null));
        assertEquals(CommDataCommon.ECUPasswordRegistrationStatus.Registered, CommDataCommon.Companion.decodeECUPasswordRegistrationStatus(0));
        assertEquals(CommDataCommon.ECUPasswordRegistrationStatus.NotRegistered, CommDataCommon.Companion.decodeECUPasswordRegistrationStatus(1));
        assertEquals(CommDataCommon.ECUPasswordRegistrationStatus.Unknown, CommDataCommon.Companion.decodeECUPasswordRegistrationStatus(-1));
    }
}
