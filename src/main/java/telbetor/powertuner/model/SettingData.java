/*
 * Holds one tuning record: FI and IG maps, each handled as 16 values over four-point x and y axes,
 * plus easy-setting choice, traction, launch, engine-brake and slot values, file attributes and
 * free-text notes. Constructors seed every value from a VehicleYearDef's defaults, and where
 * is07JandLater() is true they switch easy mode on and load the map tables picked by vehicle id
 * and easySetting. Each table load ends in roundValues, which snaps axes to 5-unit steps, forces
 * them strictly increasing within their limits and brings the tunable values into the vehicle's
 * bounds. isSame, compareFile and isMatchEasyAndDetail decide whether two records, or a record and
 * its easy table, match, while the send/receive pair swaps unsupported values for marker values
 * and back. The permission checks read only isSuggested and isLocked.
 */
package telbetor.powertuner.model;

import java.util.Arrays;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.R;
import telbetor.powertuner.model.VehicleDefinitionManager.VehicleType;
import telbetor.powertuner.model.VehicleDefinitionManager.VehicleYearDef;

/**
 * Cloneable so createSendData can copy a record before adjusting it; clone() gives the copy its
 * own FI and IG from Map.clone() and its own xxxArray.
 */
public class SettingData implements Cloneable{
    /**
     * Defaults used by the constructors and by resetAttributes; isSuggested and isLocked both
     * start false, so a new record passes every permission check below.
     */
    public static final boolean SUGGESTED_DEFAULT = false;
    public static final boolean LOCK_STATUS_DEFAULT = false;
    /**
     * saveMode is a plain boolean: false is the auto mode and true the manual one, with auto as
     * the default.
     */
    public static final boolean SAVE_MODE_AUTO = false;
    public static final boolean SAVE_MODE_MANUAL = true;
    public static final boolean SAVE_MODE_DEFAULT = SAVE_MODE_AUTO;
    /**
     * Values for confirmAtSend; 0, the indeterminate state, is what both the constructor and
     * resetAttributes restore.
     */
    public static final int CONFIRM_AT_SEND_INDETERMINATE = 0;
    public static final int CONFIRM_AT_SEND_SAVE_AND_SEND = 1;
    public static final int CONFIRM_AT_SEND_SEND_WITHOUT_SAVE = 2;
    public static final int CONFIRM_AT_SEND_DEFAULT = CONFIRM_AT_SEND_INDETERMINATE;
    /**
     * Length of xxxArray; getXXX and setXXX read and write index 0 alone.
     */
    public static final int XXX_ARRAY_LENGTH = 4;
    /**
     * Initial easySettingUse: the no-arg constructor takes the 01H value (off), and the vehicle
     * constructor takes the 07J value (on) when vehicleDef.is07JandLater() is true.
     */
    public static final boolean EASY_SETTING_USE_DEFAULT_01H = false;
    public static final boolean EASY_SETTING_USE_DEFAULT_07J = true;

    public static final int FILE_VERSION = 4;
    public static final int RPM_FACTOR = 100;
    public static final int TH_MIN = 0; // MAP、スロットル開度の許容最小値
    public static final int TH_MAX = 100; // MAP、スロットル開度の許容最大値
    /**
     * Passed as the rounding step for all four axes in roundValues, x axes included, and used as
     * the gap forced between neighbouring y points.
     */
    public static final int TH_EDIT_INTERVAL = 5; // 編集時の四捨五入刻み値
    public static final int RPM_MIN = 0; // MAP、回転数の許容最小値
    /**
     * Gap forced between neighbouring x points in roundValues; it equals TH_EDIT_INTERVAL, so x
     * points rounded with that step and then moved by this one stay on the same 5-unit grid.
     */
    public static final int RPM_EDIT_INTERVAL = 5; // 編集時の四捨五入刻み値

    // JSON共通キー
    public static final String JSON_COMMON_ROWS = "rows";
    public static final String JSON_COMMON_TRACTION_CONTROL = "TractionControl";
    public static final String JSON_COMMON_LAUNCH_CONTROL = "LaunchControl";
    public static final String JSON_COMMON_ENGINE_BRAKE = "EngineBrake";
    public static final String JSON_COMMON_EASY_SETTING_USE = "EasySettingUse";
    public static final String JSON_COMMON_EASY_SETTING = "EasySetting";
    public static final String JSON_COMMON_XAXIS = "xaxis";
    public static final String JSON_COMMON_YAXIS = "yaxis";
    public static final String JSON_COMMON_FI = "FI";
    public static final String JSON_COMMON_IG = "IG";
    /**
     * The key text here is "EPS", not the constant's name, so search for usages by the constant
     * rather than by the key string.
     */
    public static final String JSON_COMMON_XXX = "EPS";

    // JSONファイルキー
    public static final String JSON_FILE_VERSION = "version";
    public static final String JSON_FILE_MAIN = "main";
    public static final String JSON_FILE_SETTING = "setting";
    public static final String JSON_FILE_DETAIL = "detail";
    public static final String JSON_FILE_SUGGESTED = "suggested";
    public static final String JSON_FILE_LOCK_STATUS = "lockstatus";
    public static final String JSON_FILE_SAVE_MODE = "savemode";
    public static final String JSON_FILE_CONFIRM_AT_SEND = "confirmAtSend";
    public static final String JSON_FILE_MAP1DATETIME = "Map1DateTime";
    public static final String JSON_FILE_MAP2DATETIME = "Map2DateTime";
    public static final String JSON_FILE_NOTES1 = "Notes1";
    public static final String JSON_FILE_NOTES2 = "Notes2";
    public static final String JSON_FILE_NOTES3 = "Notes3";
    public static final String JSON_FILE_NOTES4 = "Notes4";
    public static final String JSON_FILE_NOTES5 = "Notes5";

    // JSON HTTPキー
    public static final String JSON_HTTP_ECUSETTINGS = "ecusettings";
    public static final String JSON_HTTP_INDEX = "index";
    public static final String JSON_HTTP_LAPHISTORY = "LapHistory";
    public static final String JSON_HTTP_LAPTIME_ID = "Lap_time_ID";
    public static final String JSON_HTTP_LAPTIME_LAPTIME = "Lap_time";
    public static final String JSON_HTTP_LAPTIME_START_FLAG = "Lap_time_start_flag";
    public static final String JSON_HTTP_MODEL = "model";
    /**
     * Likewise, this constant's key text is "epssettings".
     */
    public static final String JSON_HTTP_XXX_SETTINGS = "epssettings";

    /**
     * Name comes from a string resource; the other text fields start empty. compareFile calls
     * equals on this record's strings, so none of them may be null on the record it is called on.
     */
    public String Name;
    public String CreateDate;
    public String Map1DateTime;
    public String Map2DateTime;
    public String Cource;
    public String Weather;
    public String Gear;
    public String Comments;
    public String Temperature;
    /**
     * Stored preferences that resetAttributes puts back to their defaults.
     */
    public boolean saveMode;
    public int confirmAtSend;
    /**
     * When true, changeEasySetting regenerates FI and IG from the per-vehicle tables; when false,
     * edits to the maps stand and easySetting is only stored.
     */
    public boolean easySettingUse;
    /**
     * Index into the easy tables; every id group defines entries 4 through 10, and roundValues
     * brings the index into the vehicle's easy-setting bounds.
     */
    public int easySetting;
    public int version;
    /**
     * Blocks every canEdit and canDelete check below; only showChangeModeButton ignores it.
     */
    public boolean isLocked;
    public int model;
    /**
     * tractionControl, launchControl and slot 0 of xxxArray take vehicle defaults and are bounded
     * in roundValues; engineBrake is set to 7 and roundValues does not touch it.
     */
    public int tractionControl;
    public int launchControl;
    public int engineBrake;
    /**
     * Allocated at field initialisation so the constructor can write index 0 straight away;
     * clone() replaces it with a copy.
     */
    public int[] xxxArray = new int[XXX_ARRAY_LENGTH];
    /**
     * FI and IG each carry Values plus xAxis and yAxis arrays; the easy tables install new arrays
     * instead of writing into the current ones, so arrays obtained earlier keep their old
     * contents.
     */
    public Map FI;
    public Map IG;
    /**
     * Marks a record that canDelete, canEditFIIG, canEditName and showChangeModeButton refuse;
     * cleared by resetAttributes.
     */
    public boolean isSuggested;
    /**
     * Both start false; resetAttributes, isSame and compareFile leave them out.
     */
    public boolean isLastMap1;
    public boolean isLastMap2;

    /**
     * Two constants whose names match the two map fields.
     */
    public enum MapType {
        FI,
        IG
    }

    /**
     * Builds a record for the vehicle that VehicleDefinitionManager's singleton reports as
     * default: every map entry gets that vehicle's FI or IG default, traction, launch and slot 0
     * get its defaults, and the attributes get their *_DEFAULT constants. Easy mode stays off and
     * roundValues is not run, so the axes are whatever new Map() supplies.
     */
    public SettingData(){
        VehicleYearDef vehicleDef = VehicleDefinitionManager.Companion.getInstance().getDefaultVehicleDefinition();

        FI = new Map();
        IG = new Map();
        // FI.Values.length bounds both maps, so IG.Values must be at least as long; each map ends
        // up filled with one uniform value.
        for (int i = 0; i< FI.Values.length; i++){
            FI.Values[i] = vehicleDef.getFiDefault();
            IG.Values[i] = vehicleDef.getIgDefault();
        }

        easySettingUse = EASY_SETTING_USE_DEFAULT_01H;
        easySetting = 0;
        tractionControl = vehicleDef.getTcDefault();
        // Fixed at 7 here rather than read from the vehicle definition, and the vehicle
        // constructor keeps it.
        engineBrake = 7;
        launchControl = vehicleDef.getLcDefault();
        // Only slot 0 gets a default; the other slots keep Java's zero.
        xxxArray[0] = vehicleDef.getXxxDefault();

        // Read from the app's string resources through AppUtil.
        Name = AppUtil.Companion.getString(R.string.file_name_default_setting);
        CreateDate = "";
        Map1DateTime = "";
        Map2DateTime = "";
        Cource = "";
        Weather = "";
        Gear = "";
        Comments = "";
        Temperature = "";
        // These match what resetAttributes restores, so a new record and a reset one agree on
        // every attribute flag and preference.
        saveMode = SAVE_MODE_DEFAULT;
        confirmAtSend = CONFIRM_AT_SEND_DEFAULT;
        isSuggested = SUGGESTED_DEFAULT;
        isLastMap1 = false;
        isLastMap2 = false;
        isLocked = LOCK_STATUS_DEFAULT;
        model = -1;
    }

    /**
     * Runs the no-arg constructor first, so every string and attribute is set, then overwrites the
     * vehicle-dependent values with this vehicleDef's defaults. Where is07JandLater() holds, easy
     * mode is switched on and the table for getEasySettingDefault() replaces both maps and runs
     * roundValues; otherwise the maps stay as uniform defaults and are not rounded.
     */
    public SettingData(VehicleYearDef vehicleDef){
        this();
        // Repeated because this() filled the maps from the default vehicle, whose values may
        // differ from vehicleDef's.
        for (int i = 0; i< FI.Values.length; i++){
            FI.Values[i] = vehicleDef.getFiDefault();
            IG.Values[i] = vehicleDef.getIgDefault();
        }

        tractionControl = vehicleDef.getTcDefault();
        launchControl = vehicleDef.getLcDefault();
        xxxArray[0] = vehicleDef.getXxxDefault();

        if (vehicleDef.is07JandLater()) {
            easySettingUse = EASY_SETTING_USE_DEFAULT_07J;
        } else {
            easySettingUse = EASY_SETTING_USE_DEFAULT_01H;
        }

        // Stored even when easy mode stays off, so a later changeEasySettingUse(true, ...) loads
        // this default's table.
        easySetting = vehicleDef.getEasySettingDefault();
        // Example: if getEasySettingDefault() returned 7 for a vehicle in the first id group, both
        // maps would end with every entry at 128, x axis {20,50,80,100} and y axis {10,30,50,70},
        // then pass through roundValues.
        if (easySettingUse) {
            updateDataAccordingToEasySetting(vehicleDef);
        }
    }

    /**
     * Decides whether two records give the same result for vehicleDef, returning false at the
     * first difference. The six map arrays always count; the other settings count only for
     * 07J-and-later vehicles. Name, notes, engineBrake, slot values and attributes never take
     * part. Example: two records that differ only in tractionControl are the same for a vehicle
     * where is07JandLater() is false, and different for one where it is true.
     */
    public boolean isSame(SettingData comp, VehicleYearDef vehicleDef) {
        if (!Arrays.equals(this.FI.Values, comp.FI.Values)) {
            return false;
        }
        if (!Arrays.equals(this.FI.xAxis, comp.FI.xAxis)) {
            return false;
        }
        if (!Arrays.equals(this.FI.yAxis, comp.FI.yAxis)) {
            return false;
        }
        if (!Arrays.equals(this.IG.Values, comp.IG.Values)) {
            return false;
        }
        if (!Arrays.equals(this.IG.xAxis, comp.IG.xAxis)) {
            return false;
        }
        if (!Arrays.equals(this.IG.yAxis, comp.IG.yAxis)) {
            return false;
        }
        if (vehicleDef.is07JandLater()) {
            if (this.easySettingUse != comp.easySettingUse) {
                return false;
            }
            // With easy mode off on both sides (the flags matched above), a different easySetting
            // is ignored and the map arrays alone decide.
            if (this.easySettingUse) {
                if (this.easySetting != comp.easySetting) {
                    return false;
                }
            }
            if (this.tractionControl != comp.tractionControl) {
                return false;
            }
            if(vehicleDef.getSupportLC()) {
                if (this.launchControl != comp.launchControl) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * File-level equality, independent of the vehicle: compares Name, all six map arrays, every
     * tuning value including engineBrake, the stored preferences, the lock flag and the seven text
     * fields. CreateDate, isSuggested, model, xxxArray and the isLastMap flags are not compared. A
     * null string on comp simply compares unequal, while a null on this record would throw a
     * NullPointerException.
     */
    public boolean compareFile(SettingData comp) {
        // versionは比較不要
        if (!Name.equals(comp.Name)) {
            return false;
        }
        // Arrays.equals compares element by element, so separate arrays with equal contents still
        // match.
        if (!Arrays.equals(FI.Values, comp.FI.Values)) {
            return false;
        }
        if (!Arrays.equals(FI.xAxis, comp.FI.xAxis)) {
            return false;
        }
        if (!Arrays.equals(FI.yAxis, comp.FI.yAxis)) {
            return false;
        }
        if (!Arrays.equals(IG.Values, comp.IG.Values)) {
            return false;
        }
        if (!Arrays.equals(IG.xAxis, comp.IG.xAxis)) {
            return false;
        }
        if (!Arrays.equals(IG.yAxis, comp.IG.yAxis)) {
            return false;
        }
        // Unlike isSame, easySetting counts here even when easy mode is off, so a leftover index
        // makes two files differ.
        if (easySettingUse != comp.easySettingUse) {
            return false;
        }
        if (easySetting != comp.easySetting) {
            return false;
        }
        if (tractionControl != comp.tractionControl) {
            return false;
        }
        if (launchControl != comp.launchControl) {
            return false;
        }
        if (engineBrake != comp.engineBrake) {
            return false;
        }
        // Preferences and the lock flag count as file content here, though isSame ignores them.
        if (saveMode != comp.saveMode) {
            return false;
        }
        if (confirmAtSend != comp.confirmAtSend) {
            return false;
        }
        if (isLocked != comp.isLocked) {
            return false;
        }
        if (   !Map1DateTime.equals(comp.Map1DateTime)
                || !Map2DateTime.equals(comp.Map2DateTime)
                || !Cource.equals(comp.Cource)
                || !Weather.equals(comp.Weather)
                || !Gear.equals(comp.Gear)
                || !Comments.equals(comp.Comments)
                || !Temperature.equals(comp.Temperature)) {
            return false;
        }
        return true;
    }

    /**
     * Writes slot 0, the same slot getXXX reads; roundValues bounds the slot value through this
     * pair.
     */
    public void setXXX(int xxx) {
        xxxArray[0] = xxx;
    }

    public int getXXX() {
        return xxxArray[0];
    }

    /**
     * Object.clone copies field by field, which would leave FI, IG and xxxArray pointing at this
     * record's objects; those three are replaced so the copy has its own. Strings stay shared and,
     * being immutable, cannot be changed through the copy.
     */
    @Override
    public SettingData clone() throws CloneNotSupportedException {
        SettingData newData = (SettingData) super.clone();

        // ディープコピー
        newData.FI = this.FI.clone();
        newData.IG = this.IG.clone();
        newData.xxxArray = this.xxxArray.clone();

        return newData;
    }

    /**
     * Permission checks read only isSuggested and isLocked, so once resetAttributes clears both,
     * every one of them returns true.
     */
    public boolean canDelete(){
        // プリインストールファイルまたはロックファイルの場合は削除しない
        if (isSuggested || isLocked){
            return false;
        }

        return true;
    }

    /**
     * Map edits follow the same two-flag rule as deletion, while the traction, launch, slot and
     * memo checks below refuse only on the lock, so a suggested but unlocked record still allows
     * those edits.
     */
    public boolean canEditFIIG(){
        // プリインストールファイルまたはロックファイルの場合に更新しない
        if (isSuggested || isLocked){
            return false;
        }

        return true;
    }

    public boolean canEditTC(){
        // ロックファイルの場合に更新しない
        if (isLocked){
            return false;
        }

        return true;
    }

    public boolean canEditLC(){
        // ロックファイルの場合に更新しない
        if (isLocked){
            return false;
        }

        return true;
    }

    public boolean canEditXXX(){
        // ロックファイルの場合に更新しない
        if (isLocked){
            return false;
        }

        return true;
    }

    /**
     * Name uses the stricter two-flag rule like the maps, so a suggested record keeps its name
     * until isSuggested is cleared.
     */
    public boolean canEditName(){
        // プリインストールファイルまたはロックファイルの場合は更新しない
        if (isSuggested ||isLocked){
            return false;
        }
        return true;
    }

    public boolean canEditMemo(){
        // ロックファイルの場合は更新しない
        if (isLocked){
            return false;
        }

        return true;
    }

    /**
     * The lock flag plays no part here: a locked record that is not suggested still shows the
     * button.
     */
    public boolean showChangeModeButton(){
        // プリインストールファイルの場合は切替ボタンを表示しない
        if (isSuggested){
            return false;
        }

        return true;
    }

    /**
     * Stores the new flag and then always reloads the tables, whatever newUse is, so switching to
     * false also replaces FI and IG with the table for the current easySetting (when the id and
     * setting are listed) and runs roundValues.
     */
    public void changeEasySettingUse(boolean newUse, VehicleYearDef vehicleDef) {
        easySettingUse = newUse;
        updateDataAccordingToEasySetting(vehicleDef);
    }

    /**
     * Stores the new index; the maps are regenerated only while easy mode is on, otherwise they
     * stay as edited.
     */
    public void changeEasySetting(int newSetting, VehicleYearDef vehicleDef) {
        easySetting = newSetting;
        if (easySettingUse) {
            updateDataAccordingToEasySetting(vehicleDef);
        }
    }

    /**
     * Replaces both maps with the fixed table for vehicleDef's id and the current easySetting,
     * then always runs roundValues. Ids are matched as exact strings and grouped so that several
     * ids share one table set, and each group defines settings 4 to 10. An unlisted id or a
     * setting outside 4–10 leaves the maps as they were, though rounding and the easySetting bound
     * still apply.
     */
    private void updateDataAccordingToEasySetting(VehicleYearDef vehicleDef) {
        switch (vehicleDef.getId()) {
            // Within each group, every setting gives both maps the same xAxis and the same yAxis,
            // those axes do not change between settings, and setting 7 fills every FI and IG entry
            // with 128.
            case "YZ250F_2024":
            case "YZ250F_2025":
            case "YZ250F_2026":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{208, 208, 208, 178, 208, 208, 208, 178, 198, 198, 198, 178, 178, 178, 178, 178};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{28, 28, 28, 28, 28, 28, 28, 48, 28, 28, 48, 48, 38, 48, 48, 48};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 5:
                    FI.Values = new int[]{188, 188, 188, 158, 188, 188, 188, 158, 178, 178, 178, 158, 158, 158, 158, 158};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{58, 58, 58, 58, 58, 58, 58, 78, 58, 58, 78, 78, 68, 78, 78, 78};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 6:
                    FI.Values = new int[]{158, 158, 158, 128, 158, 158, 158, 128, 148, 148, 148, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{88, 88, 88, 88, 88, 88, 88, 108, 88, 88, 108, 108, 98, 108, 108, 108};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 8:
                    FI.Values = new int[]{108, 108, 108, 128, 108, 108, 118, 128, 108, 118, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{178, 178, 168, 148, 178, 158, 148, 138, 158, 158, 148, 128, 158, 158, 138, 128};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 9:
                    FI.Values = new int[]{98, 98, 98, 118, 98, 98, 108, 118, 98, 108, 118, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{228, 228, 208, 188, 228, 208, 198, 188, 208, 198, 198, 178, 208, 198, 188, 178};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 10:
                    FI.Values = new int[]{78, 78, 78, 98, 78, 78, 88, 98, 78, 88, 98, 98, 98, 98, 98, 98};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{228, 228, 208, 198, 228, 208, 198, 188, 208, 208, 198, 178, 208, 208, 188, 178};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                }
                // The inner switches have no default branch, so a setting outside 4–10 leaves this
                // group with the maps untouched.
                break;
            // Second id group; the sixth repeats its tables exactly. These groups are separate
            // copies, so a change meant for both must be made in each.
            case "YZ250FX_2025 JPN/IDN":
            case "YZ250FX_2026 JPN/IDN":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{158, 158, 158, 148, 178, 168, 168, 168, 178, 168, 168, 168, 168, 168, 158, 158};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{78, 68, 68, 78, 68, 48, 48, 58, 68, 58, 58, 58, 68, 68, 68, 78};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 5:
                    FI.Values = new int[]{148, 148, 148, 148, 158, 168, 168, 168, 168, 168, 168, 168, 158, 158, 148, 148};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{88, 78, 78, 78, 78, 68, 78, 78, 78, 68, 78, 78, 78, 78, 88, 88};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 6:
                    FI.Values = new int[]{138, 138, 138, 138, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{108, 98, 98, 108, 98, 88, 88, 98, 98, 88, 98, 98, 108, 98, 108, 108};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 8:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 118, 118, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{138, 148, 158, 158, 148, 148, 158, 158, 148, 148, 148, 158, 148, 148, 148, 158};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 9:
                    FI.Values = new int[]{108, 108, 108, 108, 88, 88, 88, 108, 88, 88, 88, 108, 88, 88, 108, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{148, 168, 188, 188, 168, 178, 188, 188, 168, 178, 188, 188, 168, 178, 188, 188};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 10:
                    FI.Values = new int[]{108, 88, 88, 108, 88, 68, 68, 88, 88, 68, 68, 88, 88, 88, 88, 108};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{168, 188, 188, 188, 198, 208, 208, 208, 198, 208, 208, 208, 188, 188, 208, 208};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                }
                break;
            // The groups from here on that use the {20,50,80,100} x axis pair it with a
            // {20,40,60,80} y axis on both maps.
            case "YZ450F_2023":
            case "YZ450F_2025":
            case "YZ450F_2026":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{98, 98, 108, 118, 98, 108, 108, 118, 98, 108, 118, 118, 108, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{68, 58, 68, 88, 68, 58, 58, 88, 78, 68, 68, 88, 88, 88, 98, 98};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 5:
                    FI.Values = new int[]{98, 98, 108, 118, 98, 108, 108, 118, 98, 108, 118, 118, 108, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{78, 78, 78, 88, 78, 78, 78, 88, 88, 88, 88, 108, 88, 88, 98, 108};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 6:
                    FI.Values = new int[]{108, 108, 118, 118, 108, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{98, 98, 108, 118, 98, 98, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 8:
                    FI.Values = new int[]{138, 138, 138, 138, 138, 138, 138, 138, 138, 148, 148, 138, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{148, 148, 148, 148, 158, 158, 158, 148, 148, 158, 158, 148, 148, 158, 158, 148};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 9:
                    FI.Values = new int[]{148, 148, 138, 138, 148, 148, 148, 138, 138, 148, 148, 138, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{168, 168, 168, 158, 168, 168, 168, 158, 168, 168, 168, 148, 168, 168, 158, 148};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 10:
                    FI.Values = new int[]{148, 158, 158, 148, 148, 158, 158, 148, 148, 158, 148, 138, 148, 148, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{178, 178, 178, 168, 188, 188, 178, 168, 188, 188, 168, 158, 188, 188, 168, 158};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                }
                break;
            // Fourth id group; the fifth, which follows, repeats its tables exactly, setting for
            // setting.
            case "WR450F GYTR kit_2024":
            case "WR450F GYTR kit_2026":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{88, 68, 68, 68, 68, 58, 48, 48, 68, 48, 48, 48, 68, 48, 48, 48};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 5:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{98, 78, 78, 78, 98, 78, 68, 68, 98, 78, 68, 68, 98, 78, 68, 68};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 6:
                    FI.Values = new int[]{128, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 108, 108, 98, 98, 98, 108, 98, 98, 98};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 8:
                    FI.Values = new int[]{128, 128, 128, 128, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{138, 138, 138, 138, 138, 138, 148, 148, 138, 138, 148, 148, 138, 148, 148, 148};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 9:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{158, 158, 158, 158, 158, 158, 168, 168, 158, 158, 168, 168, 158, 158, 168, 168};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 10:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{168, 168, 178, 178, 168, 178, 178, 178, 168, 178, 188, 188, 168, 178, 188, 188};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                }
                break;
            case "YZ450FX_2026 USA/CAN/AUS":
            case "YZ450FX_2025 USA/CAN/AUS":
            case "YZ450FX_2024":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{88, 68, 68, 68, 68, 58, 48, 48, 68, 48, 48, 48, 68, 48, 48, 48};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 5:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{98, 78, 78, 78, 98, 78, 68, 68, 98, 78, 68, 68, 98, 78, 68, 68};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 6:
                    FI.Values = new int[]{128, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 108, 108, 98, 98, 98, 108, 98, 98, 98};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 8:
                    FI.Values = new int[]{128, 128, 128, 128, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{138, 138, 138, 138, 138, 138, 148, 148, 138, 138, 148, 148, 138, 148, 148, 148};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 9:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{158, 158, 158, 158, 158, 158, 168, 168, 158, 158, 168, 168, 158, 158, 168, 168};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 10:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{168, 168, 178, 178, 168, 178, 178, 178, 168, 178, 188, 188, 168, 178, 188, 188};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                }
                break;
            case "WR250F_2026 AUS/EUR":
            case "WR250F_2025 AUS/EUR":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{158, 158, 158, 148, 178, 168, 168, 168, 178, 168, 168, 168, 168, 168, 158, 158};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{78, 68, 68, 78, 68, 48, 48, 58, 68, 58, 58, 58, 68, 68, 68, 78};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 5:
                    FI.Values = new int[]{148, 148, 148, 148, 158, 168, 168, 168, 168, 168, 168, 168, 158, 158, 148, 148};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{88, 78, 78, 78, 78, 68, 78, 78, 78, 68, 78, 78, 78, 78, 88, 88};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 6:
                    FI.Values = new int[]{138, 138, 138, 138, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{108, 98, 98, 108, 98, 88, 88, 98, 98, 88, 98, 98, 108, 98, 108, 108};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 8:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 118, 118, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{138, 148, 158, 158, 148, 148, 158, 158, 148, 148, 148, 158, 148, 148, 148, 158};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 9:
                    FI.Values = new int[]{108, 108, 108, 108, 88, 88, 88, 108, 88, 88, 88, 108, 88, 88, 108, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{148, 168, 188, 188, 168, 178, 188, 188, 168, 178, 188, 188, 168, 178, 188, 188};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 10:
                    FI.Values = new int[]{108, 88, 88, 108, 88, 68, 68, 88, 88, 68, 68, 88, 88, 88, 88, 108};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{168, 188, 188, 188, 198, 208, 208, 208, 198, 208, 208, 208, 188, 188, 208, 208};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                }
                break;
            // Seventh id group; the ninth repeats its tables exactly.
            case "YZ250FX_2025 USA/CAN":
            case "YZ250FX_2025 AUS":
            case "YZ250FX_2026 AUS":
            case "YZ250FX_2026 USA/CAN":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{158, 168, 168, 148, 178, 188, 188, 188, 178, 198, 198, 188, 188, 178, 178, 168};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{78, 48, 48, 68, 58, 28, 28, 48, 48, 28, 28, 48, 48, 48, 48, 68};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 5:
                    FI.Values = new int[]{158, 168, 168, 148, 178, 168, 168, 168, 178, 168, 168, 168, 168, 168, 158, 158};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{78, 58, 58, 68, 68, 48, 48, 48, 68, 48, 48, 48, 68, 68, 68, 68};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 6:
                    FI.Values = new int[]{148, 148, 148, 148, 158, 148, 148, 148, 158, 148, 148, 148, 148, 148, 138, 138};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{108, 98, 98, 98, 88, 88, 88, 98, 88, 88, 88, 98, 98, 98, 98, 98};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 8:
                    FI.Values = new int[]{128, 118, 118, 118, 118, 108, 108, 118, 118, 108, 108, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{148, 138, 138, 138, 158, 148, 148, 148, 158, 148, 148, 148, 158, 148, 148, 148};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 9:
                    FI.Values = new int[]{108, 108, 108, 108, 88, 88, 88, 108, 88, 88, 88, 108, 88, 88, 108, 118};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{148, 168, 168, 178, 168, 168, 188, 188, 168, 168, 188, 188, 168, 168, 188, 188};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 10:
                    FI.Values = new int[]{108, 88, 88, 108, 88, 68, 68, 88, 88, 68, 78, 88, 88, 88, 98, 108};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{168, 188, 188, 188, 198, 208, 208, 208, 198, 208, 208, 208, 188, 188, 218, 218};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                }
                break;
            // Eighth id group; the tenth repeats its tables exactly, and its settings 7 to 10 also
            // equal those of the fourth and fifth groups.
            case "YZ450FX_2025 JPN":
            case "YZ450FX_2026 JPN":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{88, 78, 78, 78, 88, 78, 68, 68, 88, 78, 68, 68, 88, 78, 68, 68};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 5:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{108, 98, 88, 88, 108, 88, 88, 88, 108, 88, 78, 78, 108, 88, 78, 78};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 6:
                    FI.Values = new int[]{128, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{118, 118, 118, 118, 118, 108, 108, 108, 118, 108, 98, 98, 118, 108, 98, 98};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 8:
                    FI.Values = new int[]{128, 128, 128, 128, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{138, 138, 138, 138, 138, 138, 148, 148, 138, 138, 148, 148, 138, 148, 148, 148};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 9:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{158, 158, 158, 158, 158, 158, 168, 168, 158, 158, 168, 168, 158, 158, 168, 168};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 10:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{168, 168, 178, 178, 168, 178, 178, 178, 168, 178, 188, 188, 168, 178, 188, 188};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                }
                break;
            case "WR250F GYTR kit_2025":
            case "WR250F GYTR kit_2026":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{158, 168, 168, 148, 178, 188, 188, 188, 178, 198, 198, 188, 188, 178, 178, 168};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{78, 48, 48, 68, 58, 28, 28, 48, 48, 28, 28, 48, 48, 48, 48, 68};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 5:
                    FI.Values = new int[]{158, 168, 168, 148, 178, 168, 168, 168, 178, 168, 168, 168, 168, 168, 158, 158};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{78, 58, 58, 68, 68, 48, 48, 48, 68, 48, 48, 48, 68, 68, 68, 68};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 6:
                    FI.Values = new int[]{148, 148, 148, 148, 158, 148, 148, 148, 158, 148, 148, 148, 148, 148, 138, 138};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{108, 98, 98, 98, 88, 88, 88, 98, 88, 88, 88, 98, 98, 98, 98, 98};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 8:
                    FI.Values = new int[]{128, 118, 118, 118, 118, 108, 108, 118, 118, 108, 108, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{148, 138, 138, 138, 158, 148, 148, 148, 158, 148, 148, 148, 158, 148, 148, 148};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 9:
                    FI.Values = new int[]{108, 108, 108, 108, 88, 88, 88, 108, 88, 88, 88, 108, 88, 88, 108, 118};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{148, 168, 168, 178, 168, 168, 188, 188, 168, 168, 188, 188, 168, 168, 188, 188};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                case 10:
                    FI.Values = new int[]{108, 88, 88, 108, 88, 68, 68, 88, 88, 68, 78, 88, 88, 88, 98, 108};
                    FI.xAxis = new int[]{40, 70, 90, 110};
                    FI.yAxis = new int[]{10, 30, 50, 70};
                    IG.Values = new int[]{168, 188, 188, 188, 198, 208, 208, 208, 198, 208, 208, 208, 188, 188, 218, 218};
                    IG.xAxis = new int[]{40, 70, 90, 110};
                    IG.yAxis = new int[]{10, 30, 50, 70};
                    break;
                }
                break;
            case "WR450F_2024 AUS/EUR":
            case "WR450F_2026 AUS/EUR":
                switch (easySetting) {
                case 4:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{88, 78, 78, 78, 88, 78, 68, 68, 88, 78, 68, 68, 88, 78, 68, 68};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 5:
                    FI.Values = new int[]{148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 148, 138, 138, 138, 138};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{108, 98, 88, 88, 108, 88, 88, 88, 108, 88, 78, 78, 108, 88, 78, 78};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 6:
                    FI.Values = new int[]{128, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 138, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{118, 118, 118, 118, 118, 108, 108, 108, 118, 108, 98, 98, 118, 108, 98, 98};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 7:
                    FI.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128, 128};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 8:
                    FI.Values = new int[]{128, 128, 128, 128, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{138, 138, 138, 138, 138, 138, 148, 148, 138, 138, 148, 148, 138, 148, 148, 148};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 9:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{158, 158, 158, 158, 158, 158, 168, 168, 158, 158, 168, 168, 158, 158, 168, 168};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                case 10:
                    FI.Values = new int[]{118, 118, 118, 118, 108, 108, 108, 118, 108, 108, 108, 118, 108, 108, 108, 118};
                    FI.xAxis = new int[]{20, 50, 80, 100};
                    FI.yAxis = new int[]{20, 40, 60, 80};
                    IG.Values = new int[]{168, 168, 178, 178, 168, 178, 178, 178, 168, 178, 188, 188, 168, 178, 188, 188};
                    IG.xAxis = new int[]{20, 50, 80, 100};
                    IG.yAxis = new int[]{20, 40, 60, 80};
                    break;
                }
                break;
            // Unlisted ids land here and keep their current maps before rounding.
            default:
                // do nothing
                break;
        }
        // Runs for every id and setting, listed or not, so even unchanged maps are rounded and
        // easySetting itself is brought into the vehicle's bounds.
        roundValues(vehicleDef);
    }

    /**
     * Builds the easy-mode maps for this record's easySetting on a scratch record and compares the
     * six map arrays, returning false at the first difference; this record's easySettingUse flag
     * is not consulted. The scratch record starts from the default vehicle's uniform values and
     * new Map() axes, so for an unlisted id or a setting outside 4–10 the comparison is against
     * those starting values after rounding.
     */
    public boolean isMatchEasyAndDetail(VehicleYearDef vehicleDef) {
        // easy設定値からマップデータに変換し、ディテール設定のデータと一致しているかどうかを判定する
        SettingData convertedData = new SettingData();
        convertedData.easySettingUse = true;
        // Only the index is copied; roundValues may bound it on the scratch record, which leaves
        // this record's easySetting unchanged.
        convertedData.easySetting = this.easySetting;
        convertedData.updateDataAccordingToEasySetting(vehicleDef);

        // Only map arrays decide the match; traction, launch and the other settings play no part.
        if (!Arrays.equals(this.FI.Values, convertedData.FI.Values)) {
            return false;
        }
        if (!Arrays.equals(this.FI.xAxis, convertedData.FI.xAxis)) {
            return false;
        }
        if (!Arrays.equals(this.FI.yAxis, convertedData.FI.yAxis)) {
            return false;
        }
        if (!Arrays.equals(this.IG.Values, convertedData.IG.Values)) {
            return false;
        }
        if (!Arrays.equals(this.IG.xAxis, convertedData.IG.xAxis)) {
            return false;
        }
        if (!Arrays.equals(this.IG.yAxis, convertedData.IG.yAxis)) {
            return false;
        }

        return true;
    }

    /**
     * Clears the stored-file attributes and preferences; map data, tuning values, notes and the
     * isLastMap flags are left as they are.
     */
    public void resetAttributes() {
        isSuggested = false;

        // Name、CreateDateは変更しない（残す）
        Map1DateTime = "";
        Map2DateTime = "";
        isLocked = false;
        saveMode = SAVE_MODE_DEFAULT;
        confirmAtSend = CONFIRM_AT_SEND_DEFAULT;
    }

    /**
     * Normalises the record for vehicleDef in four passes: rounds every axis point, walks each
     * axis top-down capping it at its maximum and keeping each point below its upper neighbour,
     * walks bottom-up lifting each point to its minimum and above its lower neighbour, then bounds
     * map values and the other settings. The loop sizes 4 and 16 are fixed, so shorter arrays
     * would throw ArrayIndexOutOfBoundsException.
     */
    public void roundValues(VehicleYearDef vehicleDef) {
        // 1.Map軸をいったん四捨五入する
        for (int i = 0; i< 4; i++) {
            // Each point goes to roundWithResolution with step TH_EDIT_INTERVAL before the order
            // checks, and the adjustments below move points by the same step size.
            FI.xAxis[i] = AppUtil.Companion.roundWithResolution(FI.xAxis[i], TH_EDIT_INTERVAL);
            FI.yAxis[i] = AppUtil.Companion.roundWithResolution(FI.yAxis[i], TH_EDIT_INTERVAL);
            IG.xAxis[i] = AppUtil.Companion.roundWithResolution(IG.xAxis[i], TH_EDIT_INTERVAL);
            IG.yAxis[i] = AppUtil.Companion.roundWithResolution(IG.yAxis[i], TH_EDIT_INTERVAL);
        }

        // 2.Map軸をいったん修正する
        for (int i = 3; i >= 0; i--) {
            // Starting at index 3 means each point is compared with an upper neighbour that is
            // already corrected. Example for a y axis {90,100,105,110}: 110 capped to 100; 105
            // capped to 100, then not below 100 so set to 95; 100 is not below 95, so 90; 90 is
            // not below 90, so 85; result {85,90,95,100}.
            if (FI.xAxis[i] > vehicleDef.getMaxRPM()) {
                FI.xAxis[i] = vehicleDef.getMaxRPM();
            }
            if (i < 3) {
                if (FI.xAxis[i] >= FI.xAxis[i + 1]) {
                    // A point at or above its neighbour is set exactly one step below it, so a run
                    // of equal points fans out downward in steps of 5.
                    FI.xAxis[i] = FI.xAxis[i + 1] - RPM_EDIT_INTERVAL;
                }
            }

            if (FI.yAxis[i] > TH_MAX) {
                FI.yAxis[i] = TH_MAX;
            }
            if (i < 3) {
                if (FI.yAxis[i] >= FI.yAxis[i + 1]) {
                    FI.yAxis[i] = FI.yAxis[i + 1] - TH_EDIT_INTERVAL;
                }
            }

            if (IG.xAxis[i] > vehicleDef.getMaxRPM()) {
                IG.xAxis[i] = vehicleDef.getMaxRPM();
            }
            if (i < 3) {
                if (IG.xAxis[i] >= IG.xAxis[i + 1]) {
                    IG.xAxis[i] = IG.xAxis[i + 1] - RPM_EDIT_INTERVAL;
                }
            }

            if (IG.yAxis[i] > TH_MAX) {
                IG.yAxis[i] = TH_MAX;
            }
            if (i < 3) {
                if (IG.yAxis[i] >= IG.yAxis[i + 1]) {
                    IG.yAxis[i] = IG.yAxis[i + 1] - TH_EDIT_INTERVAL;
                }
            }
        }

        // Bottom-up pass that repairs points the top-down pass pushed under the minimum. Example:
        // a y axis {0,0,0,0} leaves that pass as {-15,-10,-5,0}; here index 0 is lifted to 0,
        // index 1 is lifted to 0 and then, not above 0, set to 5, and so on, ending {0,5,10,15}.
        for (int i = 0; i< 4; i++) {
            if (FI.xAxis[i] < RPM_MIN) {
                FI.xAxis[i] = RPM_MIN;
            }
            if (i > 0) {
                if (FI.xAxis[i] <= FI.xAxis[i - 1]) {
                    FI.xAxis[i] = FI.xAxis[i - 1] + RPM_EDIT_INTERVAL;
                }
            }

            if (FI.yAxis[i] < TH_MIN) {
                FI.yAxis[i] = TH_MIN;
            }
            if (i > 0) {
                if (FI.yAxis[i] <= FI.yAxis[i - 1]) {
                    FI.yAxis[i] = FI.yAxis[i - 1] + TH_EDIT_INTERVAL;
                }
            }

            if (IG.xAxis[i] < RPM_MIN) {
                IG.xAxis[i] = RPM_MIN;
            }
            if (i > 0) {
                if (IG.xAxis[i] <= IG.xAxis[i - 1]) {
                    IG.xAxis[i] = IG.xAxis[i - 1] + RPM_EDIT_INTERVAL;
                }
            }

            if (IG.yAxis[i] < TH_MIN) {
                IG.yAxis[i] = TH_MIN;
            }
            if (i > 0) {
                if (IG.yAxis[i] <= IG.yAxis[i - 1]) {
                    IG.yAxis[i] = IG.yAxis[i - 1] + TH_EDIT_INTERVAL;
                }
            }
        }

        // 3.Map設定値を範囲内に丸める
        for (int i = 0; i< 16; i++) {
            // Each of the 16 entries of both maps goes to roundWithRange with the vehicle's
            // maximum as the second argument and the minimum as the third; the axes are not part
            // of this step.
            FI.Values[i] = AppUtil.Companion.roundWithRange(FI.Values[i], vehicleDef.getFiMax(), vehicleDef.getFiMin());
            IG.Values[i] = AppUtil.Companion.roundWithRange(IG.Values[i], vehicleDef.getIgMax(), vehicleDef.getIgMin());
        }

        // 4.その他設定値を丸める
        easySetting = AppUtil.Companion.roundWithRange(easySetting, vehicleDef.getEasySettingMax(), vehicleDef.getEasySettingMin());
        // easySetting, tractionControl and the slot value get the same range treatment from their
        // own vehicle bounds; engineBrake gets none.
        tractionControl = AppUtil.Companion.roundWithRange(tractionControl, vehicleDef.getTcMax(), vehicleDef.getTcMin());
        // A launchControl equal to the vehicle's off value is left exactly as it is, so neither
        // range clamping nor 5-step rounding can alter it; any other value is clamped and then
        // rounded with step 5.
        if (launchControl != vehicleDef.getLcValueThatMeansOff()) {
            launchControl = AppUtil.Companion.roundWithRange(launchControl, vehicleDef.getLcMax(), vehicleDef.getLcMin());
            launchControl = AppUtil.Companion.roundWithResolution(launchControl, 5);
        }
        setXXX(AppUtil.Companion.roundWithRange(getXXX(), vehicleDef.getXxxMax(), vehicleDef.getXxxMin()));
    }

    // データがどの車両タイプのものかをMap値の範囲から判定する
    public VehicleType judgeModelByDataRange() {
        // Classifies the data by the spread of map values alone: each map's minimum and maximum
        // come from one pass. FI within 0–14 with IG within 0–13 gives TYPE_01H, both within
        // 28–228 gives TYPE_07J, and anything else, including values from both ranges, stays
        // TYPE_UNSUPPORTED. Example: all FI and IG entries at 128 give TYPE_07J, while one FI
        // entry of 10 among 128s gives min 10, max 128 and matches neither range.
        VehicleType model = VehicleType.TYPE_UNSUPPORTED;

        // Starting values sit at the opposite extremes so the first entry sets both minimum and
        // maximum.
        int FIMin = Integer.MAX_VALUE;
        int FIMax = Integer.MIN_VALUE;
        for (int v : FI.Values) {
            if (v < FIMin) {
                FIMin = v;
            }
            if (v > FIMax) {
                FIMax = v;
            }
        }

        int IGMin = Integer.MAX_VALUE;
        int IGMax = Integer.MIN_VALUE;
        for (int v : IG.Values) {
            if (v < IGMin) {
                IGMin = v;
            }
            if (v > IGMax) {
                IGMax = v;
            }
        }

        // The ranges do not overlap (14 and 13 lie below 28), so the order of the two tests does
        // not change the result.
        if (   0 <= FIMin && FIMax <= 14
            && 0 <= IGMin && IGMax <= 13) {
            model = VehicleType.TYPE_01H;
        } else if (   28 <= FIMin && FIMax <= 228
                   && 28 <= IGMin && IGMax <= 228) {
            model = VehicleType.TYPE_07J;
        }

        return model;
    }

    // 送信用データ作成
    public SettingData createSendData(VehicleYearDef vehicleDef) throws CloneNotSupportedException {
        // The adjustments are applied to the clone: launchControl changes only there, and map
        // entries are written into the clone's FI and IG objects from Map.clone.
        SettingData sendData = this.clone();
        sendData.transformDataBeforeSending(vehicleDef);

        return sendData;
    }

    // 送信する前に送信先に合わせてデータを調整する
    public void transformDataBeforeSending(VehicleYearDef vehicleDef) {
        // Writes in place on this record, which is why createSendData calls it on a clone;
        // vehicles where is07JandLater() is false go out unchanged. The marker values 1 and 0xA0
        // are exactly what transformDataAfterReceiving looks for to restore defaults, so the two
        // methods must change together.
        if (vehicleDef.is07JandLater()) {
            // FI/IG未対応の場合、Map値を1にする
            if (!vehicleDef.getSupportFIIG()) {
                for (int i = 0; i < 16; i++) {
                    FI.Values[i] = 1;
                    IG.Values[i] = 1;
                }
            }

            // LC未対応の場合、0xA0にする
            if (!vehicleDef.getSupportLC()) {
                launchControl = 0xA0;
            }
        }
    }

    // 受信後にデータを表示するために変換
    public void transformDataAfterReceiving(VehicleYearDef vehicleDef) {
        // Reverses the send markers for 07J-and-later vehicles, entry by entry, checking the
        // values themselves rather than the vehicle's support flags, so every FI or IG entry equal
        // to 1 is treated as a marker and replaced by the default. Example: 16 received FI entries
        // of 1 all come back as getFiDefault(), and a launchControl of 0xA0 comes back as
        // getLcDefault().
        if (vehicleDef.is07JandLater()) {
            // 送信時に変換した値を既定値に戻す
            for (int i = 0; i<16; i++) {
                if (FI.Values[i] == 1) {
                    FI.Values[i] = vehicleDef.getFiDefault();
                }
                if (IG.Values[i] == 1) {
                    IG.Values[i] = vehicleDef.getIgDefault();
                }
            }

            if (launchControl == 0xA0) {
                launchControl = vehicleDef.getLcDefault();
            }
        }
    }

}
