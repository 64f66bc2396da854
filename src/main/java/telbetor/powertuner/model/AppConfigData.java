/*
 * Holds the user's app settings as four enum choices and three on/off flags, each starting from a
 * public default constant. Each enum pairs a stored id string with a string resource for display.
 * The static getX(String) lookups turn a stored id back into a constant and fall back to the
 * default when nothing matches. equals and hashCode cover all seven settings, so two instances are
 * equal exactly when every choice and flag matches.
 */
package telbetor.powertuner.model;

import java.util.Objects;

import telbetor.powertuner.R;

public class AppConfigData {
    /**
     * The id is the value matched by getLanguage. Local uses "local" rather than a language code,
     * and it is also the default.
     */
    public enum Language {
        Local("local",R.string.language_system_default),
        English("en",R.string.language_en),
        Spanish("es",R.string.language_es),
        Italian("it",R.string.language_it),
        French("fr",R.string.language_fr),
        German("de",R.string.language_de),
        Japanese("ja",R.string.language_ja),
        Indonesian("id",R.string.language_id);

        private final String id;
        private final int textResId;

        Language(String id, int textResId) {
            this.id = id;
            this.textResId = textResId;
        }

        public String getId() {
            return id;
        }

        public int getTextResId() {
            return textResId;
        }
    }

    public enum UnitTemp {
        /**
         * getUnitTemp matches these ids exactly, so changing an id here changes which stored value
         * maps to which unit.
         */
        C("\u2103",R.string.common_unit_temperature_c),
        F("\u00baF",R.string.common_unit_temperature_f);

        private final String id;
        private final int textResId;

        UnitTemp(String id, int textResId) {
            this.id = id;
            this.textResId = textResId;
        }

        public String getId() {
            return id;
        }

        public int getTextResId() {
            return textResId;
        }
    }

    public enum UnitCapacity {
        /**
         * These ids contain a space, and lookup is case-sensitive: getUnitCapacity("uk gal") does
         * not match UKGal and yields Cc.
         */
        Cc("cc",R.string.common_unit_capacity_cc),
        UKGal("UK GAL",R.string.common_unit_capacity_gal_uk),
        USGal("US GAL",R.string.common_unit_capacity_gal_us);

        private final String id;
        private final int textResId;

        UnitCapacity(String id, int textResId) {
            this.id = id;
            this.textResId = textResId;
        }

        public String getId() {
            return id;
        }

        public int getTextResId() {
            return textResId;
        }
    }

    public enum UnitSpeed {
        Kmph("km/h",R.string.common_unit_speed_distance_km),
        MPH("MPH",R.string.common_unit_speed_distance_mile);

        private final String id;
        private final int textResId;

        UnitSpeed(String id, int textResId) {
            this.id = id;
            this.textResId = textResId;
        }

        public String getId() {
            return id;
        }

        public int getTextResId() {
            return textResId;
        }
    }

    /**
     * These defaults are both the initial field values and the fallback results of the lookup
     * methods, so changing one changes both.
     */
    public static final AppConfigData.Language LANGUAGE_DEFAULT = AppConfigData.Language.Local;
    public static final AppConfigData.UnitTemp UNIT_TEMP_DEFAULT = AppConfigData.UnitTemp.C;
    public static final AppConfigData.UnitCapacity UNIT_CAPACITY_DEFAULT = AppConfigData.UnitCapacity.Cc;
    public static final AppConfigData.UnitSpeed UNIT_SPEED_DEFAULT = AppConfigData.UnitSpeed.Kmph;
    public static final boolean COMM_RD_DEFAULT = true;
    public static final boolean USER_TRACKING_DEFAULT = true;
    public static final boolean AUTO_BACKUP_DEFAULT = false;

    /**
     * The fields are public and mutable; AppConfigDataManager changes them in place on the
     * instance it holds.
     */
    public AppConfigData.Language language = LANGUAGE_DEFAULT;
    public AppConfigData.UnitTemp unitTemp = UNIT_TEMP_DEFAULT;
    public AppConfigData.UnitCapacity unitCapacity = UNIT_CAPACITY_DEFAULT;
    public AppConfigData.UnitSpeed unitSpeed = UNIT_SPEED_DEFAULT;
    public boolean CommRd = COMM_RD_DEFAULT;
    public boolean userTracking = USER_TRACKING_DEFAULT;
    public boolean autoBackup = AUTO_BACKUP_DEFAULT;

    public AppConfigData() {

    }

    /**
     * Scans values() and compares getId() with equals, so a null or unknown id never throws and
     * returns the default: getLanguage("pt") gives Local.
     */
    public static AppConfigData.Language getLanguage(String id) {
        for (AppConfigData.Language language : AppConfigData.Language.values()) {
            if (language.getId().equals(id)) {
                return language;
            }
        }

        return LANGUAGE_DEFAULT;
    }

    public static AppConfigData.UnitTemp getUnitTemp(String id) {
        for (AppConfigData.UnitTemp unitTemp : AppConfigData.UnitTemp.values()) {
            if (unitTemp.getId().equals(id)) {
                return unitTemp;
            }
        }

        return UNIT_TEMP_DEFAULT;
    }

    /**
     * Works like getLanguage: an unmatched id returns Cc rather than null.
     */
    public static AppConfigData.UnitCapacity getUnitCapacity(String id) {
        for (AppConfigData.UnitCapacity unitCapacity : AppConfigData.UnitCapacity.values()) {
            if (unitCapacity.getId().equals(id)) {
                return unitCapacity;
            }
        }

        return UNIT_CAPACITY_DEFAULT;
    }

    public static AppConfigData.UnitSpeed getUnitSpeed(String id) {
        for (AppConfigData.UnitSpeed unitSpeed : AppConfigData.UnitSpeed.values()) {
            if (unitSpeed.getId().equals(id)) {
                return unitSpeed;
            }
        }

        return UNIT_SPEED_DEFAULT;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppConfigData that = (AppConfigData) o;
        // Enum constants are singletons, so == is enough for them. AppConfigDataManager.Write
        // relies on this comparison to skip rewriting a file whose contents already match.
        return CommRd == that.CommRd &&
                userTracking == that.userTracking &&
                autoBackup == that.autoBackup &&
                language == that.language &&
                unitTemp == that.unitTemp &&
                unitCapacity == that.unitCapacity &&
                unitSpeed == that.unitSpeed;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal instances always get equal
        // hash codes.
        return Objects.hash(
                language,
                unitTemp,
                unitCapacity,
                unitSpeed,
                CommRd,
                userTracking,
                autoBackup
        );
    }
}
