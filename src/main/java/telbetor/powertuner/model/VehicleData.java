/*
 * Models one vehicle's settings as a mutable object tree: the VehicleData root holds the folder
 * name it is stored under, a map count, a Machine record (model, year, serial, fuel correction and
 * dialog flags) and a Maintenance record (three trip-time counters and three repair entries).
 * Machine, Maintenance, Repair and TripTime are inner classes, so each instance is created through
 * an enclosing instance. The string constants hold tag and attribute names for the stored
 * configuration, and the boolean constants hold defaults. equals and hashCode compare every field
 * down the whole tree. clone gives a copy whose arrays and records can be edited without touching
 * the original. The model and year are looked up in VehicleDefinitionManager to get the year
 * definition and vehicle type.
 */
package telbetor.powertuner.model;

import java.util.Arrays;
import java.util.Objects;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.R;

//-----------------------
//マシン設定データ
//-----------------------
public class VehicleData implements Cloneable{

    //マシンの情報
    public static final String MACHINE_CONFIG_XML_TAG_MACHINE_CONFIG    = "MachineConfig";
    /**
     * Attribute name for the version on the root tag; unlike the tag-name constants it names an
     * XML attribute.
     */
    public static final String MACHINE_CONFIG_XML_ATTRIBUTE_MACHINE_VERSION = "version";
    public static final String MACHINE_CONFIG_XML_TAG_MACHINE_MACHINE   = "Machine";
    public static final String MACHINE_CONFIG_XML_TAG_MACHINE_MODEL = "Model";
    public static final String MACHINE_CONFIG_XML_TAG_MACHINE_YEAR = "Year";
    public static final String MACHINE_CONFIG_XML_TAG_MACHINE_CCU_SERIAL = "CCUSerial";
    public static final String MACHINE_CONFIG_XML_TAG_MACHINE_FUEL_CORRECTION = "FuelCorrection";
    /**
     * The tag text differs from the constant's name; the stored tag is exactly "EPSUse", and
     * Machine.xxxUse is the field it corresponds to.
     */
    public static final String MACHINE_CONFIG_XML_TAG_MACHINE_XXX_USE = "EPSUse";
    public static final String MACHINE_CONFIG_XML_TAG_AUTO_LAP_RECEIVE = "AutoLapReceive";
    public static final String MACHINE_CONFIG_XML_TAG_SHOW_DOWNLOAD_LAP_INFO_DIALOG = "ShowDownloadLapInfoDialog";
    public static final String MACHINE_CONFIG_XML_TAG_SHOW_PASSWORD_SETTING_SUGGESTION_DIALOG = "ShowPasswordSettingSuggestionDialog";

    /**
     * Defaults for the Machine flags; the Machine constructor copies each of them into a new
     * instance.
     */
    public static final boolean XXX_USE_DEFAULT = false;
    public static final boolean AUTO_LAP_RECEIVE_DEFAULT = false;
    public static final boolean SHOW_DOWNLOAD_LAP_INFO_DIALOG_DEFAULT = true;
    public static final boolean SHOW_PASSWORD_SETTING_SUGGESTION_DIALOG_DEFAULT = true;

    public static final int MACHINE_CONFIG_FILE_VERSION = 5;
    /**
     * Directory name under the app files directory where this vehicle is stored. It takes part in
     * equals, so two vehicles that differ only in folder name are unequal.
     */
    public String FolderName;                               //フォルダ名
    public Maintenance MaintenanceInfo;
    public Machine MachineInfo;
    /**
     * Every constructor sets this to 2. It is compared in equals and hashCode like the other
     * fields.
     */
    public int MapCount;

    //メンテナンス項目
    //メンテナンス記録
    public static final String MACHINE_CONFIG_XML_TAG_MAINTENANCE = "Maintenance";
    public static final String MACHINE_CONFIG_XML_TAG_MAINTENANCE_NAME = "Name";
    public static final String MACHINE_CONFIG_XML_TAG_MAINTENANCE_DATE = "Date";
    public static final String MACHINE_CONFIG_XML_TAG_MAINTENANCE_NOTES = "Notes";

    //詳細メンテナンス記録
    public static final String MACHINE_CONFIG_XML_TAG_DETAIL_MAINTENANCE = "Maintenance";

    //トリップ
    public static final String MACHINE_CONFIG_XML_TAG_TRIP = "Trip";
    /**
     * "Name" and "Notes" here share their values with the maintenance tag constants. A reader
     * tells them apart only by the parent tag they appear under.
     */
    public static final String MACHINE_CONFIG_XML_TAG_TRIP_NAME = "Name";
    public static final String MACHINE_CONFIG_XML_TAG_TRIP_NOTICE = "Notice";
    public static final String MACHINE_CONFIG_XML_TAG_TRIP_BORDER = "Border";
    public static final String MACHINE_CONFIG_XML_TAG_TRIP_RESET_TIME = "ResetTime";
    public static final String MACHINE_CONFIG_XML_TAG_TRIP_NOTES = "Notes";
    public static final String MACHINE_CONFIG_XML_ATTRIBUTE_TRIP_TIME = "Time";
    public static final String MACHINE_CONFIG_XML_ATTRIBUTE_MAINTENANCE_DATE = "Date";

    /**
     * Default for TripTime.Notice. Maintenance's constructor passes the literal true rather than
     * this constant.
     */
    public static final boolean NOTICE_DEFAULT = true;

    //-------------------------------
    //マシン情報
    //-------------------------------
    public class Machine implements Cloneable {
        /**
         * Final and assigned only from XXX_USE_DEFAULT in the constructor, so every Machine built
         * here holds false. clone copies the value as it is.
         */
        public final boolean xxxUse; //初期化時にコード側で設定する
        public String Model;        //モデル
        public String ModelForDisplay; //表示用モデル名
        public String Year;         //年式
        public String CCUSerial;                            //CCUのシリアル
        public int FuelCorrection;                          //燃圧補正
        /**
         * Starts at 1 here. VehicleDataManager.readAll and Rewrite overwrite it with the number
         * looked up from Model and Year.
         */
        public int ModelNum;                              //0～:モデルナンバー
        public boolean AutoLapReceive;
        public boolean ShowDownloadLapInfoDialog;
        public boolean ShowPasswordSettingSuggestionDialog;

        /**
         * Builds a default machine for model "YZ450F". The display name is derived from that
         * model, and the year is the first element of the model's year list, so an empty list
         * would throw ArrayIndexOutOfBoundsException. FuelCorrection starts at 100, the serial
         * starts empty, and the flags take the class defaults.
         */
        public Machine() {
            xxxUse = XXX_USE_DEFAULT;
            Model = "YZ450F";
            ModelForDisplay = VehicleDefinitionManager.Companion.convertVehicleModelNameForDisplay(Model);
            CCUSerial = "";
            Year = VehicleDefinitionManager.Companion.getInstance()
                    .getVehicleYearsForId(Model)[0];
            FuelCorrection = 100;
            ModelNum = 1;
            AutoLapReceive = AUTO_LAP_RECEIVE_DEFAULT;
            ShowDownloadLapInfoDialog = SHOW_DOWNLOAD_LAP_INFO_DIALOG_DEFAULT;
            ShowPasswordSettingSuggestionDialog = SHOW_PASSWORD_SETTING_SUGGESTION_DIALOG_DEFAULT;
        }

        /**
         * Compares all ten fields, including the derived ModelForDisplay. Two machines with the
         * same Model but differently converted display names are therefore unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Machine machine = (Machine) o;
            return FuelCorrection == machine.FuelCorrection &&
                    ModelNum == machine.ModelNum &&
                    machine.xxxUse == xxxUse &&
                    Objects.equals(Model, machine.Model) &&
                    Objects.equals(ModelForDisplay, machine.ModelForDisplay) &&
                    Objects.equals(Year, machine.Year) &&
                    Objects.equals(CCUSerial, machine.CCUSerial) &&
                    AutoLapReceive == machine.AutoLapReceive &&
                    ShowDownloadLapInfoDialog == machine.ShowDownloadLapInfoDialog &&
                    ShowPasswordSettingSuggestionDialog == machine.ShowPasswordSettingSuggestionDialog;
        }

        /**
         * Hashes the same ten fields that equals compares, so equal machines get equal hashes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(Model, ModelForDisplay, Year, CCUSerial, FuelCorrection, ModelNum, xxxUse, AutoLapReceive, ShowDownloadLapInfoDialog, ShowPasswordSettingSuggestionDialog);
        }

        /**
         * Field-by-field copy through Object.clone. Every field is a String or a primitive, so
         * changing the copy's fields never affects the original. The copy's implicit outer
         * reference still points to the original VehicleData.
         */
        @Override
        public Machine clone() throws CloneNotSupportedException {
            return (Machine)super.clone();
        }
    }

    /**
     * Holds the maintenance counters (trips) and free-text repair records (repairs). Both are
     * fixed-length arrays that are filled once in the constructor.
     */
    public class Maintenance implements Cloneable {
        //-------------------------------
        // メンテナンス記録
        //-------------------------------
        public TripTime[] trips;
        public Repair[] repairs;

        /**
         * Creates three trip counters with notice on, reset time 0 and thresholds of 450, 750 and
         * 750 hours, using names from string resources. It then creates three repairs named with
         * the resource prefix, a space and a 1-based number. For example, index 0 becomes
         * "<prefix> 1" and index 2 becomes "<prefix> 3".
         */
        public Maintenance() {
            trips = new TripTime[]{
                    new TripTime(AppUtil.Companion.getString(R.string.maint_default_name_triptime_1), true, 450, 0),
                    new TripTime(AppUtil.Companion.getString(R.string.maint_default_name_triptime_2), true, 750, 0),
                    new TripTime(AppUtil.Companion.getString(R.string.maint_default_name_triptime_3), true, 750, 0)
            };
            repairs = new Repair[]{
                    new Repair(),
                    new Repair(),
                    new Repair()};
            for(int i = 0; i < repairs.length ; ++i){
                repairs[i].Name = AppUtil.Companion.getString(R.string.maint_default_name_detail_prefix) + " " + (i + 1);
            }
        }

        /**
         * One repair record made only of strings. equals, hashCode and clone all work on the three
         * fields.
         */
        public class Repair implements Cloneable{
            public String Name;         //名称
            public String RepairDate;   //期日
            public String Notes;        //備考

            /**
             * Every field starts as an empty string rather than null.
             */
            public Repair() {
                Name = "";
                RepairDate = "";
                Notes = "";
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Repair repair = (Repair) o;
                return Objects.equals(Name, repair.Name) &&
                        Objects.equals(RepairDate, repair.RepairDate) &&
                        Objects.equals(Notes, repair.Notes);
            }

            @Override
            public int hashCode() {
                return Objects.hash(Name, RepairDate, Notes);
            }

            @Override
            public Repair clone() throws CloneNotSupportedException {
                return (Repair)super.clone();
            }
        }

        public class TripTime implements Cloneable{
            public String  Name;        //名称
            public boolean Notice;      //期限前にお知らせ
            /**
             * Threshold in hours at which the trip is due, as stated in the field's own comment.
             */
            public int     Border;      //お知らせ期限時間（時間単位はh hour）
            public int     ResetTime;   //基準時間 DEFAULT 0　（時間単位はh hour）
            public String  Notes;       //備考 DEFAULT ""

            /**
             * Notes always starts empty. Name is stored as given, null included, whereas setName
             * replaces null with an empty string.
             */
            public TripTime(String Name, boolean Notice, int Border, int ResetTime) {
                this.Name      = Name;
                this.Notice    = Notice;
                this.Border    = Border;
                this.ResetTime = ResetTime;
                this.Notes     = "";
            }

            /**
             * Replaces null with an empty string, so Name is never null after this call.
             */
            public void setName(String value) {
                this.Name = value != null ? value : "";
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                TripTime tripTime = (TripTime) o;
                return Notice == tripTime.Notice &&
                        Border == tripTime.Border &&
                        ResetTime == tripTime.ResetTime &&
                        Objects.equals(Name, tripTime.Name) &&
                        Objects.equals(Notes, tripTime.Notes);
            }

            @Override
            public int hashCode() {
                return Objects.hash(Name, Notice, Border, ResetTime, Notes);
            }

            @Override
            public TripTime clone() throws CloneNotSupportedException {
                return (TripTime)super.clone();
            }
        }

        /**
         * Arrays.equals compares element by element in order through TripTime.equals and
         * Repair.equals. The same entries in a different order count as unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Maintenance that = (Maintenance) o;
            return Arrays.equals(trips, that.trips) &&
                    Arrays.equals(repairs, that.repairs);
        }

        @Override
        public int hashCode() {
            // Combines the two array hashes as 31 * hash(trips) + hash(repairs), which matches the
            // arrays that equals compares.
            int result = Arrays.hashCode(trips);
            result = 31 * result + Arrays.hashCode(repairs);
            return result;
        }

        /**
         * super.clone copies only the array references. New arrays are therefore allocated and
         * filled with cloned elements, so edits to the copy's entries do not reach the original. A
         * null element would throw NullPointerException at its clone call.
         */
        @Override
        public Maintenance clone() throws CloneNotSupportedException {
            Maintenance other =  (Maintenance)super.clone();
            other.trips = new TripTime[trips.length];
            for(int i=0;i<other.trips.length;++i) {
                other.trips[i] = trips[i].clone();
            }
            other.repairs = new Repair[repairs.length];
            for(int i=0;i<other.repairs.length;++i) {
                other.repairs[i] = repairs[i].clone();
            }
            return other;
        }
    }


    //コンストラクタ
    public VehicleData(){
        // Default constructor. It takes the folder name from a string resource and builds default
        // machine and maintenance records.
        FolderName = AppUtil.Companion.getString(R.string.directory_default_name_machine);
        MaintenanceInfo = new Maintenance();
        MachineInfo = new Machine();
        MapCount = 2;
    }

    //コンストラクタ
    public VehicleData(String Name){
        FolderName = Name;
        MaintenanceInfo = new Maintenance();
        MachineInfo = new Machine();
        MapCount = 2;
    }

    //コンストラクタ
    public VehicleData(String machineName, String modelName, String Year, int ModelNum){
        // Starts from a default Machine, then replaces its model, display name, year and model
        // number. The year is stored as given and is not checked against the model's year list.
        FolderName = machineName;
        MaintenanceInfo = new Maintenance();
        MachineInfo = new Machine();
        MachineInfo.Model = modelName;
        MachineInfo.ModelForDisplay = VehicleDefinitionManager.Companion.convertVehicleModelNameForDisplay(modelName);
        MachineInfo.Year = Year;
        MachineInfo.ModelNum = ModelNum;
        MapCount = 2;
    }

    /**
     * Equal only when the map count, folder name and both records match. The records are compared
     * deeply through their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VehicleData that = (VehicleData) o;
        return MapCount == that.MapCount &&
                Objects.equals(FolderName, that.FolderName) &&
                Objects.equals(MaintenanceInfo, that.MaintenanceInfo) &&
                Objects.equals(MachineInfo, that.MachineInfo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(FolderName, MaintenanceInfo, MachineInfo, MapCount);
    }

    /**
     * super.clone shares the two record references, so each record is replaced with its own clone.
     * This gives the copy an independent Machine and an independent set of maintenance arrays.
     */
    @Override
    public VehicleData clone() throws CloneNotSupportedException {
        VehicleData vehicleData = (VehicleData) super.clone();
        vehicleData.MaintenanceInfo = MaintenanceInfo.clone();
        vehicleData.MachineInfo = MachineInfo.clone();
        return vehicleData;
    }

    /**
     * Reads the type from the year definition, so it costs one definition lookup per call.
     */
    public VehicleDefinitionManager.VehicleType getVehicleType() {
        return getYearDefinition().getType();
    }

    /**
     * Looks up the definition by the current Model and Year on every call. Changing either field
     * changes what this method and getVehicleType return.
     */
    public VehicleDefinitionManager.VehicleYearDef getYearDefinition() {
        return VehicleDefinitionManager.Companion.getInstance().getVehicleYearDefinition(this.MachineInfo.Model, this.MachineInfo.Year);
    }
}
