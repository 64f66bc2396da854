/*
 * Checks the map rules of SettingData and SettingDataManager against two YZ450F year definitions,
 * 2023 and 2018. The areas covered are clamping and rounding by roundValues, the easy-setting
 * mode, the edit rights of locked and suggested maps, and the naming, renaming and search of map
 * files. Model tests set fields directly, call the methods and compare exact values. File tests
 * run a manager over a fresh temp directory and call readAll before adding, so the manager knows
 * the existing files.
 */
package telbetor.powertuner.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import telbetor.powertuner.model.SettingDataManager.SettingFileResult;
import telbetor.powertuner.model.VehicleDefinitionManager.VehicleYearDef;

/** The rules maps rest on: limits and rounding per vehicle year, lock and edit rules, file names. */
@RunWith(RobolectricTestRunner.class)
public class SettingDataRulesTest {
    /**
     * Both definitions are loaded once per test instance and passed to every constructor and rule
     * method below.
     */
    private final VehicleYearDef y2023 = VehicleDefinitionManager.Companion.getInstance().getVehicleYearDefinition("YZ450F", "2023");
    private final VehicleYearDef y2018 = VehicleDefinitionManager.Companion.getInstance().getVehicleYearDefinition("YZ450F", "2018");

    @Test
    public void roundValuesBringsAMapWithinTheYearsLimits() throws Exception {
        // Every field set below is out of range, unordered or off-step for 2023, and each
        // assertion gives its corrected value. For example, FI x axis 22, 23, 130, 140 becomes 20,
        // 25, 115, 120, and four equal y values of 0 become 0, 5, 10, 15. Traction control 12
        // drops to 9, launch control 83 becomes 85, and easy setting 2 becomes 4.
        SettingData d = new SettingData(y2023);
        d.FI.xAxis = new int[]{22, 23, 130, 140};
        d.FI.yAxis = new int[]{0, 0, 0, 0};
        d.IG.yAxis = new int[]{10, 30, 100, 120};
        d.FI.Values[0] = 5;
        d.FI.Values[15] = 300;
        d.IG.Values[3] = 229;
        d.tractionControl = 12;
        d.launchControl = 83;
        d.easySetting = 2;
        d.roundValues(y2023);
        assertArrayEquals(new int[]{20, 25, 115, 120}, d.FI.xAxis);
        assertArrayEquals(new int[]{0, 5, 10, 15}, d.FI.yAxis);
        assertArrayEquals(new int[]{10, 30, 95, 100}, d.IG.yAxis);
        assertEquals(28, d.FI.Values[0]);
        assertEquals(228, d.FI.Values[15]);
        assertEquals(228, d.IG.Values[3]);
        assertEquals(9, d.tractionControl);
        assertEquals(85, d.launchControl);
        assertEquals(4, d.easySetting);

        d.launchControl = 0; // the value that means "off" stays as it is
        d.roundValues(y2023);
        assertEquals(0, d.launchControl);
        // A launch control of 200 is brought down to 110.
        d.launchControl = 200;
        d.roundValues(y2023);
        assertEquals(110, d.launchControl);

        // A 07J map copied to an 01H vehicle is brought into the older, narrower range.
        SettingData old = d.clone();
        // The 2018 limits turn the clone's FI value 228 into 14 and IG 228 into 13, after which
        // its data range is judged TYPE_01H.
        old.roundValues(y2018);
        assertEquals(14, old.FI.Values[15]);
        assertEquals(13, old.IG.Values[3]);
        assertEquals(VehicleDefinitionManager.VehicleType.TYPE_01H, old.judgeModelByDataRange());
    }

    @Test
    public void easySettingDrivesTheTablesOnlyWhileInUse() {
        // A new 2023 map starts with easy setting in use at level 7, matching its detail tables.
        // Changing to level 4 rewrites the first FI and IG values to 98 and 68.
        SettingData d = new SettingData(y2023);
        assertTrue(d.easySettingUse);
        assertEquals(7, d.easySetting);
        assertTrue(d.isMatchEasyAndDetail(y2023));
        d.changeEasySetting(4, y2023);
        assertEquals(98, d.FI.Values[0]);
        assertEquals(68, d.IG.Values[0]);
        // Once easy setting is off, a hand edit makes the tables differ from the easy level, and
        // changing the level afterwards only stores the number.
        d.changeEasySettingUse(false, y2023);
        d.FI.Values[0] = 108;
        assertFalse(d.isMatchEasyAndDetail(y2023));
        d.changeEasySetting(7, y2023); // only stored while easy setting is off
        assertEquals(108, d.FI.Values[0]);
        assertEquals(7, d.easySetting);
        // An 01H vehicle starts in the detailed mode.
        assertFalse(new SettingData(y2018).easySettingUse);
    }

    @Test
    public void lockedAndSuggestedMapsKeepTheirEditRules() throws Exception {
        SettingData locked = new SettingData(y2023);
        locked.isLocked = true;
        // A locked map allows no deleting or editing but still shows the change-mode button. A
        // suggested map allows only traction control, launch control and memo edits, and hides
        // that button.
        assertFalse(locked.canDelete() || locked.canEditFIIG() || locked.canEditName()
                || locked.canEditTC() || locked.canEditLC() || locked.canEditMemo());
        assertTrue(locked.showChangeModeButton());

        SettingData suggested = new SettingData(y2023);
        suggested.isSuggested = true;
        assertFalse(suggested.canDelete() || suggested.canEditFIIG() || suggested.canEditName()
                || suggested.showChangeModeButton());
        assertTrue(suggested.canEditTC() && suggested.canEditLC() && suggested.canEditMemo());

        // A copy starts unlocked, not suggested and never sent.
        SettingData copy = suggested.clone();
        copy.isLocked = true;
        copy.Map1DateTime = "2024-01-01T00:00:00Z";
        // resetAttributes clears the lock and Map1DateTime on the copy, while the clone leaves the
        // suggested original untouched.
        copy.resetAttributes();
        assertTrue(copy.canDelete() && copy.canEditFIIG());
        assertEquals("", copy.Map1DateTime);
        assertTrue(suggested.isSuggested);
    }

    @Test
    public void mapFileNamesAreUniqueAndChecked() throws Exception {
        File dir = Files.createTempDirectory("maps").toFile();
        // Each map is saved as its name plus .yptsjsn in the directory; addSettingDataByUser
        // refuses a taken name and an empty name, each with its own result.
        SettingDataManager m = new SettingDataManager(dir.getPath(), y2023);
        m.readAll();
        assertEquals(SettingFileResult.OK, m.addSettingDataByUser(named("Map")));
        assertTrue(new File(dir, "Map.yptsjsn").isFile());
        assertEquals(SettingFileResult.FailedRecordHomonymous, m.addSettingDataByUser(named("Map")));
        assertEquals(SettingFileResult.FailedRecordName, m.addSettingDataByUser(named("")));

        // Copies get a "(n)" suffix, counted from the original name, and at most 127 characters.
        assertEquals(SettingFileResult.OK, m.AddSetting(named("Map"), false));
        assertEquals(SettingFileResult.OK, m.AddSetting(named("Map"), false));
        assertTrue(m.GetAllSettingNames().containsAll(Arrays.asList("Map", "Map(2)", "Map(3)")));
        // 126 characters fit, but the copy adds "(2)" to make 129, past the 127 limit, so the copy
        // fails.
        String longName = new String(new char[126]).replace('\0', 'a');
        assertEquals(SettingFileResult.OK, m.addSettingDataByUser(named(longName)));
        assertEquals(SettingFileResult.FailedCopyName, m.AddSetting(named(longName), false));

        // Renaming onto a taken name keeps the old name; a free name renames the file.
        SettingData map = m.read("Map");
        map.Name = "Map(2)";
        // A refused rename puts the old name back into the object and leaves the file where it
        // was; a free name moves the file.
        assertEquals(SettingFileResult.FailedRecordHomonymous, m.Rewrite("Map", map));
        assertEquals("Map", map.Name);
        assertTrue(new File(dir, "Map.yptsjsn").isFile());
        map.Name = "Renamed";
        assertEquals(SettingFileResult.OK, m.Rewrite("Map", map));
        assertFalse(new File(dir, "Map.yptsjsn").exists());
        assertEquals("Renamed", m.read("Renamed").Name);

        // The search ignores case and full-width forms.
        m.setKeyWord("ＲＥＮ");
        m.readAll();
        assertEquals(Arrays.asList("Renamed"), m.GetAllSettingNames());
        assertEquals(1, m.GetAllSettingData().size());
    }

    @Test
    public void anUnreadableMapFileIsNotSelectedNorHidesATakenName() throws Exception {
        File dir = Files.createTempDirectory("maps").toFile();
        SettingDataManager m = new SettingDataManager(dir.getPath(), y2023);
        m.readAll();
        assertEquals(SettingFileResult.OK, m.addSettingDataByUser(named("Map")));
        // A zero-length file serves as a map that cannot be read.
        File empty = new File(dir, "Empty.yptsjsn");
        assertTrue(empty.createNewFile());
        // The newest file is listed first, ahead of the readable map.
        assertTrue(empty.setLastModified(new File(dir, "Map.yptsjsn").lastModified() + 10000));
        m.readAll();
        // Selecting the unreadable map leaves nothing to edit, yet a new copy of "Map" still
        // becomes "Map(2)", so the readable "Map" is still counted as taken.
        m.setCurrentSettingFileName("Empty", false);
        assertNull(m.getCurrentSettingDataEditing());
        assertEquals(SettingFileResult.OK, m.AddSetting(named("Map"), false));
        assertTrue(m.GetAllSettingNames().contains("Map(2)"));
    }

    /**
     * Builds a default 2023 map with only its name set.
     */
    private SettingData named(String name) {
        SettingData d = new SettingData(y2023);
        d.Name = name;
        return d;
    }
}
