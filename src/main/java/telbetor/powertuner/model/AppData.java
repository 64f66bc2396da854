/*
 * Gathers application-wide state in static fields: the data managers, the fragment kept for each
 * main tab, and a few import and storage-access flags. It also defines the RequestType enum, which
 * names the kinds of requests.
 */
package telbetor.powertuner.model;

import androidx.fragment.app.Fragment;

import telbetor.powertuner.View.FAQFragment;
import telbetor.powertuner.View.MaintenanceFragment;
import telbetor.powertuner.View.ReportListFragment;
import telbetor.powertuner.View.SettingListFragment;
import telbetor.powertuner.View.TimeCourseListFragment;

public class AppData {
    /**
     * None of these managers is assigned here, so each stays null until set elsewhere.
     * MonitorDataManager.isLastDataEnabled reads monitorManager directly.
     */
    public static MachineOptionDataManager machineOptionManager;
    public static TerminalDataManager terminalManager;
    public static SettingDataManager SettingManager;
    public static MonitorDataManager monitorManager;
    public static VehicleDataManager VehicleManager;
    public static FAQDataManager FAQDataManager;
    public static ButtonCourseDataManager ButtonCourseManager;
    public static ReportDataManager ReportManager;
    public static MappingTipsDataManager MappingTipsDataManager;
    public static SessionTimeDataManager SessionTimeManager;
    public static LocationDataManager locationManager;
    public static WeatherDataManager weatherManager;
    public static RegDrivingDataManager DriveDataManager;

    /**
     * Each tab fragment is created once, when AppData is first loaded, and kept for reuse. The
     * fields are public, so other code can replace them.
     */
    public static Fragment CurrentSettingTabFragment = SettingListFragment.newInstance();
    public static Fragment CurrentTimeTabFragment = TimeCourseListFragment.newInstance();
    public static Fragment CurrentReportTabFragment = ReportListFragment.newInstance();
    public static Fragment CurrentMaintenanceTabFragment = MaintenanceFragment.newInstance();
    public static Fragment CurrentFAQTabFragment = FAQFragment.Companion.newInstance();
    public static String firstImportVehicleName = "";
    public static String firstImportFileName = "";
    public static boolean requestSAF = false;

    public AppData() { }

    public enum RequestType {
        POST_SETTING,
        GET_SETTING,
        GET_MONITOR,
        GET_INFO,
        GET_DATA,
        GET_MODEL,
        GET_LAP,
        POST_ACCESS_KEY,
        POST_VEHICLE_INFO,
        POST_REG_DRIVING,
        POST_MAINTENANCE_REC,
        POST_ECU_INFO,
        POST_FUEL_CLEAR,
        POST_SWITCH,
        GET_ECU_LOCK,
        POST_ECU_LOCK,
        POST_ECU_PASS,
        POST_KEY
    }
}
