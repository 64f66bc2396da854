/*
 * Converts between the app's model objects and the XML and JSON text used for local files, uploads
 * and device communication. XML input passes through XMLProc.XmlParse, which yields an ordered
 * list of key-to-value maps; each Convert method then reads those maps either by position or by
 * key name. JSON input is parsed with JSONProc.ToJSON and read with org.json getters, while the
 * /info/, /ecu/ and /key/ message bodies go through Gson. Output is built by the shared static
 * XMLProc and JSONProc helpers. Most parse failures are absorbed and come back as null, an empty
 * array, "" or a partly filled object rather than as exceptions.
 */
package telbetor.powertuner.General;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import telbetor.powertuner.model.AppConfigData;
import telbetor.powertuner.model.ButtonCourseData;
import telbetor.powertuner.model.CommDataECULockGetResponse;
import telbetor.powertuner.model.CommDataECULockPostResponse;
import telbetor.powertuner.model.CommDataECUPassPostRequest;
import telbetor.powertuner.model.CommDataECUPassPostRequestOld;
import telbetor.powertuner.model.CommDataECUPassPostResponse;
import telbetor.powertuner.model.CommDataECUPassPostResponseOld;
import telbetor.powertuner.model.CommDataInfoGetResponse;
import telbetor.powertuner.model.CommDataKeyPostRequest;
import telbetor.powertuner.model.CommDataKeyPostResponse;
import telbetor.powertuner.model.Map;
import telbetor.powertuner.model.MonitorData;
import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.ReportData;
import telbetor.powertuner.model.SessionTimeData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDefinitionManager;
import telbetor.powertuner.model.WeatherData;

/**
 * Stateless apart from the two static helpers, so any number of instances can share them and the
 * static converters can use jsonProc without an instance.
 */
public class FormatConvert {

    /**
     * Shared by every instance; handles all XML parsing and every XML serializer used below.
     */
    private static final XMLProc xmlProc = new XMLProc();
    /**
     * Shared by every instance and by the static methods; builds maps and JSON objects from
     * setting data.
     */
    private static final JSONProc jsonProc = new JSONProc();
    /**
     * Log tag passed to AppUtil.Companion.logE when a Gson conversion or a request build fails.
     */
    private static final String TAG = "FormatConvert";

    /**
     * Reads one value per requested parameter, matching by position. Parsed entry i is looked up
     * with the key DrivingParam[i], so the XML must produce its entries in the same order as the
     * parameter names. If the parse yields no entries at all, the returned array has the
     * parameters' length but holds only nulls.
     */
    public String[] ConvertToDrivingResponce(BufferedReader reader, String[] DrivingParam) {
        String[] result = new String[DrivingParam.length];
        final ArrayList<LinkedHashMap<String, String>> Driving = xmlProc.XmlParse(reader, DrivingParam);
        if (Driving.size() > 0) {
            for (int i = 0; i < DrivingParam.length; i++) {
                result[i] = Driving.get(i).get(DrivingParam[i]);
            }
        }
        return result;
    }

    /**
     * Wraps an in-memory XML string as a reader so it can be fed to the XmlParse-based methods.
     * The string is encoded and decoded as UTF-8 on both sides, so non-ASCII text such as Japanese
     * round-trips unchanged.
     */
    public BufferedReader getBufferreader(String xml) {
        ByteArrayInputStream inputstream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        return new BufferedReader(new InputStreamReader(inputstream, StandardCharsets.UTF_8));
    }

    /**
     * Any parsed entry may carry any of the known keys, so all entries are scanned. A key
     * appearing more than once is resolved by the later entry. Units and language go through
     * AppConfigData's own lookups. Keys that are absent leave the field at the value AppConfigData
     * starts with.
     */
    public AppConfigData ConvertStringToAppConfig(BufferedReader reader, String[] ConfigParams) {

        AppConfigData data = new AppConfigData();
        final ArrayList<LinkedHashMap<String, String>> AppConfig = xmlProc.XmlParse(reader, ConfigParams);
        for (int i = 0; i < AppConfig.size(); i++) {
            if (AppConfig.get(i).containsKey("Temperature")) {
                data.unitTemp = AppConfigData.getUnitTemp(AppConfig.get(i).get("Temperature"));
            }
            if (AppConfig.get(i).containsKey("Capacity")) {
                data.unitCapacity = AppConfigData.getUnitCapacity(AppConfig.get(i).get("Capacity"));
            }
            if (AppConfig.get(i).containsKey("Speed")) {
                data.unitSpeed = AppConfigData.getUnitSpeed(AppConfig.get(i).get("Speed"));
            }
            if (AppConfig.get(i).containsKey("CommRd")) {
                // ToBoolean falls back to the given default for values other than 1/0, ON/OFF or
                // true/false. Here an unrecognised CommRd value becomes true, and likewise for
                // UserTracking, while AutoBackup falls back to false.
                data.CommRd = ToBoolean(AppConfig.get(i).get("CommRd"), true);
            }
            if (AppConfig.get(i).containsKey("Language")) {
                data.language = AppConfigData.getLanguage(AppConfig.get(i).get("Language"));
            }
            if (AppConfig.get(i).containsKey("UserTracking")) {
                data.userTracking = ToBoolean(AppConfig.get(i).get("UserTracking"), true);
            }
            if (AppConfig.get(i).containsKey("AutoBackup")) {
                data.autoBackup = ToBoolean(AppConfig.get(i).get("AutoBackup"), false);
            }
        }

        return data;
    }

    /**
     * Every parsed entry except the last one holds a data value under DrivingParams[0], stored
     * under that entry's "localID". The last entry carries the fail count under DrivingParams[1].
     * For example, with four entries, entries 0 to 2 are checked for data and entry 3 gives
     * FailCount. Entries lacking the data key are skipped, and the method returns null when
     * nothing is parsed.
     */
    public RegDrivingData ConvertStringToDrivingData(BufferedReader reader, String[] DrivingParams) {
        final ArrayList<LinkedHashMap<String, String>> DrivingDatas = xmlProc.XmlParse(reader, DrivingParams);
        if (DrivingDatas.size() > 0) {
            RegDrivingData result = new RegDrivingData();
            for (int i = 0; i < DrivingDatas.size() - 1; i++) {
                String temp = DrivingDatas.get(i).get(DrivingParams[0]);
                if (temp != null) {
                    result.addData(DrivingDatas.get(i).get("localID"), temp);
                }
            }
            // The last entry is read even when it is the only one, in which case the loop above
            // runs zero times and only FailCount is set.
            result.FailCount = DrivingDatas.get(DrivingDatas.size() - 1).get(DrivingParams[1]);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Maps parsed entries to report fields purely by index. The parse must produce exactly one
     * entry per parameter name. Indices 0 to 25 are then read, so ReportParam is expected to list
     * 26 names in the order used below: track details, tire and gearing setup, rear and front
     * suspension, and finally the notes. Any other count returns null.
     */
    public ReportData ConvertStringToReportData(BufferedReader reader, String[] ReportParam) {
        final ArrayList<LinkedHashMap<String, String>> Datas = xmlProc.XmlParse(reader, ReportParam);
        if (Datas.size() > 0 && Datas.size() == ReportParam.length) {
            ReportData result = new ReportData();
            result.Tracks.CreateDate = Datas.get(0).get(ReportParam[0]);
            result.Tracks.event = Datas.get(1).get(ReportParam[1]);
            result.Tracks.finishing = Datas.get(2).get(ReportParam[2]);
            result.Tracks.composition = Datas.get(3).get(ReportParam[3]);
            result.Tracks.condition = Datas.get(4).get(ReportParam[4]);
            result.Tracks.weather = Datas.get(5).get(ReportParam[5]);
            result.Tracks.airtemp = Datas.get(6).get(ReportParam[6]);
            result.Tracks.airpress = Datas.get(7).get(ReportParam[7]);
            result.Setups.SettingName = Datas.get(8).get(ReportParam[8]);
            result.Setups.models.TireModelF = Datas.get(9).get(ReportParam[9]);
            result.Setups.models.TireModelR = Datas.get(10).get(ReportParam[10]);
            result.Setups.pressures.TirePressF = Datas.get(11).get(ReportParam[11]);
            result.Setups.pressures.TirePressR = Datas.get(12).get(ReportParam[12]);
            result.Setups.Wheelbase = Datas.get(13).get(ReportParam[13]);
            result.Setups.FinalGearing = Datas.get(14).get(ReportParam[14]);
            result.Setups.rear.rideheight = Datas.get(15).get(ReportParam[15]);
            result.Setups.rear.high_speed = Datas.get(16).get(ReportParam[16]);
            result.Setups.rear.low_speed = Datas.get(17).get(ReportParam[17]);
            result.Setups.rear.rebound_setting = Datas.get(18).get(ReportParam[18]);
            result.Setups.rear.spring_rate = Datas.get(19).get(ReportParam[19]);
            result.Setups.front.forkheight = Datas.get(20).get(ReportParam[20]);
            result.Setups.front.compression_setting = Datas.get(21).get(ReportParam[21]);
            result.Setups.front.rebound_setting = Datas.get(22).get(ReportParam[22]);
            result.Setups.front.oil_volume = Datas.get(23).get(ReportParam[23]);
            result.Setups.front.spring_rate = Datas.get(24).get(ReportParam[24]);
            result.Notes = Datas.get(25).get(ReportParam[25]);

            return result;
        } else {
            return null;
        }
    }

    /**
     * Entries are consumed in document order. Machine-level keys are checked on every entry.
     * Maintenance keys fill the three trip slots first and then the three repair slots; entries
     * beyond that are ignored for maintenance. The method returns null when the XML yields no
     * entries.
     */
    public VehicleData ConvertStringToVehicleData(BufferedReader reader, String[] MachineParam) {
        final ArrayList<LinkedHashMap<String, String>> Datas = xmlProc.XmlParse(reader, MachineParam);
        if (Datas.size() > 0) {
            VehicleData result = new VehicleData();
            int tripcount = 0;
            int Repaircount = 0;
            for (int i = 0; i < Datas.size(); i++) {
                if (Datas.get(i).containsKey("Model")) {
                    result.MachineInfo.Model = Datas.get(i).get("Model");
                    // The display model name is derived from the raw model string each time Model
                    // is seen, so the two fields stay in step.
                    result.MachineInfo.ModelForDisplay = VehicleDefinitionManager.Companion.convertVehicleModelNameForDisplay(result.MachineInfo.Model);
                }
                if (Datas.get(i).containsKey("Year"))
                    result.MachineInfo.Year = Datas.get(i).get("Year");
                if (Datas.get(i).containsKey("CCUSerial"))
                    result.MachineInfo.CCUSerial = Datas.get(i).get("CCUSerial");
                if (Datas.get(i).containsKey("FuelCorrection"))
                    result.MachineInfo.FuelCorrection = ToInteger(Datas.get(i).get("FuelCorrection"));
                if (Datas.get(i).containsKey("AutoLapReceive"))
                    result.MachineInfo.AutoLapReceive = ToBoolean(Datas.get(i).get("AutoLapReceive"), false);
                if (Datas.get(i).containsKey("ShowDownloadLapInfoDialog"))
                    result.MachineInfo.ShowDownloadLapInfoDialog = ToBoolean(Datas.get(i).get("ShowDownloadLapInfoDialog"), true);
                if (Datas.get(i).containsKey("ShowPasswordSettingSuggestionDialog"))
                    result.MachineInfo.ShowPasswordSettingSuggestionDialog = ToBoolean(Datas.get(i).get("ShowPasswordSettingSuggestionDialog"), true);
                // A "Notes" key closes the current record and advances the slot counter, so Name,
                // Notice, Border and ResetTime must come before their Notes. Once the third trip's
                // Notes is read, tripcount becomes 3 and the next Name goes to repairs[0] instead.
                // Border and ResetTime become -1 when they are not integers.
                if (tripcount < 3) {
                    if (Datas.get(i).containsKey("Name"))
                        result.MaintenanceInfo.trips[tripcount].Name = Datas.get(i).get("Name");
                    if (Datas.get(i).containsKey("Notice"))
                        result.MaintenanceInfo.trips[tripcount].Notice = ToBoolean(Datas.get(i).get("Notice"), true);
                    if (Datas.get(i).containsKey("Border"))
                        result.MaintenanceInfo.trips[tripcount].Border = ToInteger(Datas.get(i).get("Border"));
                    if (Datas.get(i).containsKey("ResetTime"))
                        result.MaintenanceInfo.trips[tripcount].ResetTime = ToInteger(Datas.get(i).get("ResetTime"));
                    if (Datas.get(i).containsKey("Notes")) {
                        String temp = Datas.get(i).get("Notes");
                        // A present but null Notes value is stored as "" so that each closed slot
                        // holds a non-null string.
                        result.MaintenanceInfo.trips[tripcount].Notes = temp != null ? temp : "";
                        tripcount++;
                    }
                } else if (Repaircount < 3) {
                    if (Datas.get(i).containsKey("Name"))
                        result.MaintenanceInfo.repairs[Repaircount].Name = Datas.get(i).get("Name");
                    if (Datas.get(i).containsKey("Date"))
                        result.MaintenanceInfo.repairs[Repaircount].RepairDate = Datas.get(i).get("Date");
                    if (Datas.get(i).containsKey("Notes")) {
                        String temp = Datas.get(i).get("Notes");
                        // The repair counter advances only here, so a fourth Notes entry finds
                        // Repaircount equal to 3 and is dropped.
                        result.MaintenanceInfo.repairs[Repaircount].Notes = temp != null ? temp : "";
                        Repaircount++;
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Expects a root "setting" object holding "version", "suggested", "main" and "detail". The
     * object is created as soon as the JSON parses. A JSONException part way through is swallowed,
     * which leaves a partly filled SettingData that is still rounded and returned. The method
     * returns null only when the text is not JSON.
     */
    public SettingData ConvertStringToSettingData(String JsonString, VehicleDefinitionManager.VehicleYearDef yearDef) {

        final JSONObject json = JSONProc.ToJSON(JsonString);
        SettingData data = null;

        try {
            if (json != null) {
                data = new SettingData(yearDef);
                final JSONObject setting = json.getJSONObject("setting");

                // Only the first element of the version array is kept.
                data.version = setting.getJSONArray("version").getInt(0);
                data.isSuggested = jsonProc.GetSuggested(setting.getJSONArray("suggested"), false);
                JSONObject settingFile = setting.getJSONObject("main");
                //リストのマップ格納
                Map IG = jsonProc.GetMap(settingFile.getJSONObject("IG"), JSONProc.converttype.FILE, false, yearDef);
                // FI is converted with the flag true and IG with false. Both use the FILE
                // conversion, which differs from the HTTP conversion used in
                // ConvertResponseToMaps.
                Map FI = jsonProc.GetMap(settingFile.getJSONObject("FI"), JSONProc.converttype.FILE, true, yearDef);
                //両方が取得できた場合のみ格納
                if (FI != null && IG != null) {
                    data.FI = FI;
                    data.IG = IG;
                }
                // These keys are read only for 07J-and-later year definitions. EasySettingUse is
                // looked up on the setting object first and otherwise on the main object,
                // defaulting to true. The three getInt calls require their keys; a missing one
                // throws and skips everything after it, including detail and the lock and save
                // flags.
                if (yearDef.is07JandLater()) {
                    if (setting.has("EasySettingUse")) {
                        data.easySettingUse = jsonProc.getBooleanValue(setting, "EasySettingUse", true);
                    } else {
                        data.easySettingUse = jsonProc.getBooleanValue(settingFile, "EasySettingUse", true);
                    }

                    data.easySetting = settingFile.getInt("EasySetting");
                    data.tractionControl = settingFile.getInt("TractionControl");
                    data.engineBrake = settingFile.getInt("EngineBrake");
                    // LaunchControl is read only when the year definition supports it, so older
                    // files need not contain the key.
                    if (yearDef.getSupportLC()) {
                        data.launchControl = settingFile.getInt("LaunchControl");
                    }
                }

                JSONObject detail = setting.getJSONObject("detail");

                // The detail notes are stored in a fixed order: Notes1 is the course, Notes2 the
                // weather, Notes3 the temperature, Notes4 the gear and Notes5 the comments.
                data.Map1DateTime = detail.getString("Map1DateTime");
                data.Map2DateTime = detail.getString("Map2DateTime");
                data.Cource = detail.getString("Notes1");
                data.Weather = detail.getString("Notes2");
                data.Temperature = detail.getString("Notes3");
                data.Gear = detail.getString("Notes4");
                data.Comments = detail.getString("Notes5");
                // Files without a lockstatus or savemode key are treated as unlocked and not in
                // save mode.
                if (setting.has("lockstatus")) {
                    data.isLocked = jsonProc.getBooleanValue(setting, "lockstatus", false);
                } else {
                    data.isLocked = false;
                }
                if (setting.has("savemode")) {
                    data.saveMode = jsonProc.getBooleanValue(setting, "savemode", false);
                } else {
                    data.saveMode = false;
                }
                // 送信時の確認表示設定（0,1,2 以外は 0 とする）
                if (setting.has("confirmAtSend")) {
                    // getInt throws when the value is not numeric; since this is the last step,
                    // only confirmAtSend is left at its initial value in that case.
                    int temp = setting.getInt("confirmAtSend");
                    if (temp == 0 || temp == 1 || temp == 2) {
                        data.confirmAtSend = temp;
                    } else {
                        data.confirmAtSend = 0;
                    }
                } else {
                    data.confirmAtSend = 0;
                }
            }
        } catch (JSONException e) {
        }
        if (data != null) {
            // Rounding runs even after a swallowed JSONException, so whatever fields were filled
            // are normalised against the year definition.
            data.roundValues(yearDef);
        }

        return data;
    }

    /**
     * モデル判断用Map取得
     *
     * @param JsonString
     * @return
     */
    public static SettingData ConvertStringToSettingDataForModelJudge(String JsonString) {

        // Parses just enough for model detection: the version and the FI and IG maps. A
        // no-argument SettingData and a null year definition are used, and no rounding is done.
        // The method is static so it can run before a year definition is known.
        final JSONObject json = JSONProc.ToJSON(JsonString);
        SettingData data = null;

        try {
            if (json != null) {
                data = new SettingData();

                final JSONObject setting = json.getJSONObject("setting");
                //version
                JSONArray vers = setting.getJSONArray("version");
                data.version = vers.getInt(0);

                //リストのマップ格納
                JSONObject settingFile = setting.getJSONObject("main");
                JSONObject temp = settingFile.getJSONObject("FI");
                Map FI = jsonProc.GetMap(temp, JSONProc.converttype.FILE, true, null);
                temp = settingFile.getJSONObject("IG");
                Map IG = jsonProc.GetMap(temp, JSONProc.converttype.FILE, false, null);

                //両方が取得できた場合のみ格納
                if (FI != null && IG != null) {
                    data.FI = FI;
                    data.IG = IG;
                }
            }
        } catch (JSONException e) {
        }
        return data;
    }

    /**
     * Description : 共有データをコース選択ボタンに保持するデータへ変換する。
     *
     * @param JsonString
     * @return
     */
    public ArrayList<ButtonCourseData.CourseData> ConvertStringToCourseData(String JsonString) {
        // Each entry of "courses" becomes a CourseData built from its id and name, with
        // Long.MAX_VALUE and 0L as the remaining constructor arguments. If an entry fails to
        // parse, the loop stops, but the courses already added are still returned. Input that is
        // not JSON gives an empty list, never null.
        ArrayList<ButtonCourseData.CourseData> courseDatas = new ArrayList<>();

        final JSONObject json = JSONProc.ToJSON(JsonString);

        if (json != null) {
            String version = "";
            JSONArray course = null;

            try {
                version = json.getString("version");
                course = json.getJSONArray("courses");

                for (int i = 0; i < course.length(); i++) {
                    JSONObject jsonObject = course.getJSONObject(i);
                    ButtonCourseData.CourseData data = new ButtonCourseData.CourseData(
                            jsonObject.getString("id"),
                            jsonObject.getString("name"),
                            Long.MAX_VALUE, 0L
                    );

                    courseDatas.add(data);
                }
            } catch (JSONException e) {
            }
        }

        return courseDatas;
    }

    /**
     * Description : 共有データをラップ情報に保持するデータへ変換する。
     *
     * @param JsonString
     * @return
     */
    public SessionTimeData.LapGroup ConvertStringToLapGroup(String JsonString) {
        // The group is created only after every lap parses, so any JSONException returns null
        // rather than a partial group.
        SessionTimeData.LapGroup lapGroup = null;
        ArrayList<SessionTimeData.LapTime> laps = new ArrayList<>();

        final JSONObject json = JSONProc.ToJSON(JsonString);

        if (json != null) {
            try {
                String version = json.getString("version");
                String date = json.getString("date");
                // The group date and each lap date are strings in yyyyMMddHHmmss form, interpreted
                // as UTC and converted to Unix time.
                long converDate = AppUtil.Companion.converStrToUnix(date, "UTC", "yyyyMMddHHmmss");
                JSONArray lap = json.getJSONArray("laps");

                for (int i = 0; i < lap.length(); i++) {
                    JSONObject jsonObject = lap.getJSONObject(i);

                    // Lap numbers arrive as strings and go through ToInteger, so a non-numeric id,
                    // flag or time becomes -1 instead of failing the whole group.
                    SessionTimeData.LapTime lapTime = new SessionTimeData.LapTime(
                            ToInteger(jsonObject.getString("id")),
                            ToInteger(jsonObject.getString("startFlag")),
                            ToInteger(jsonObject.getString("time")),
                            ToInteger(jsonObject.getString("deleteFlag")),
                            AppUtil.Companion.converStrToUnix(jsonObject.getString("date"), "UTC", "yyyyMMddHHmmss")
                    );
                    laps.add(lapTime);
                }
                lapGroup = new SessionTimeData.LapGroup(converDate, laps);
            } catch (JSONException e) {
            }
        }

        return lapGroup;
    }

    /**
     * WIFI情報(JSON)からデータクラスへの変換()
     *
     * @param JsonString 対象文字列
     * @return 変換先クラス
     */
    public MonitorData ConvertResponceToMonitor(String JsonString) {
        // The seven core readings are required. Each uses getString plus ToInteger or ToFloat, so
        // values that are present but unparseable become -1. If a core key is missing, the
        // exception is swallowed and a MonitorData is returned without DataEnable set to true,
        // which is how callers can tell an incomplete reading.
        MonitorData data = null;

        final JSONObject json = JSONProc.ToJSON(JsonString);
        if (json != null) {
            try {
                data = new MonitorData();

                data.EG_Speed = ToInteger(json.getString("EG_speed"));
                data.TPS_angle = ToInteger(json.getString("TPS_angle"));
                data.co_diag_data = ToInteger(json.getString("co_diag_data"));
                data.water_temp = ToFloat(json.getString("water_temp"));
                data.intake_air_temp = ToFloat(json.getString("intake_air_temp"));
                data.ECU_voltage = ToFloat(json.getString("ECU_voltage"));
                data.Total_running_time = ToInteger(json.getString("Total_running_time"));
                data.DataEnable = true;

                // The three optional readings use null rather than -1 when absent, which separates
                // an unsupported field from an unparseable one.
                if (json.has("Accumulated_fuel_cons")) {
                    data.accumulatedFuelCons = ToFloat(json.getString("Accumulated_fuel_cons"));
                } else {
                    data.accumulatedFuelCons = null;
                }

                if (json.has("EG_mode")) {
                    data.egMode = ToInteger(json.getString("EG_mode"));
                } else {
                    data.egMode = null;
                }

                if (json.has("SW_status")) {
                    data.swStatus = ToInteger(json.getString("SW_status"));
                } else {
                    data.swStatus = null;
                }
            } catch (JSONException e) {
            }
        }
        return data;
    }

    /**
     * /info/ get レスポンスをデータクラスへ変換
     *
     * @param json String 変換するInfo
     * @return CommDataInfoGetResponse 変換後格納データ
     */
    public CommDataInfoGetResponse convertInfoGetResponseJsonToData(String json) {
        // Gson maps JSON members onto the response class by field name. Any failure is logged and
        // gives null, which is the same pattern as the other Gson-based converters below.
        CommDataInfoGetResponse commDataInfoGetResponse = null;

        try {
            Gson gson = new Gson();
            commDataInfoGetResponse = gson.fromJson(json, CommDataInfoGetResponse.class);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /info/ get response json to object.", e);
        }

        return commDataInfoGetResponse;
    }

    /**
     * /ecu/lock/ get レスポンスをデータクラスへ変換
     *
     * @param json String
     * @return CommDataECULockGetResponse
     */
    public CommDataECULockGetResponse convertECULockGetResponseJsonToData(String json) {
        CommDataECULockGetResponse commDataECULockGetResponse = null;
        try {
            Gson gson = new Gson();
            commDataECULockGetResponse = gson.fromJson(json, CommDataECULockGetResponse.class);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /ecu/lock/ get response json to object.", e);
        }

        return commDataECULockGetResponse;
    }

    /**
     * /ecu/lock/ post レスポンスをデータクラスへ変換
     *
     * @param json String
     * @return CommDataECULockPostResponse
     */
    public CommDataECULockPostResponse convertECULockPostResponseJsonToData(String json) {
        CommDataECULockPostResponse commDataECULockPostResponse = null;
        try {
            Gson gson = new Gson();
            commDataECULockPostResponse = gson.fromJson(json, CommDataECULockPostResponse.class);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /ecu/lock/ post response json to object.", e);
        }

        return commDataECULockPostResponse;
    }

    /**
     * ECU解除リクエストデータを変換（チェックサムなし）
     *
     * @param commDataECUPassPostRequestOld CommDataECUPassPostRequestOld
     * @return String
     */
    public String convertECUPassPostRequestDataToJsonOld(CommDataECUPassPostRequestOld commDataECUPassPostRequestOld) {
        // Returns "" when building fails. The body carries only Operation and the Code array; the
        // variant further down adds a Checksum.
        String json = "";

        try {
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("Operation", commDataECUPassPostRequestOld.getOperation());
            jsonChild.put("Code", new JSONArray(commDataECUPassPostRequestOld.getCode()));

            json = jsonChild.toString();
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /ecu/pass/ post request object to json.", e);
        }

        return json;
    }

    /**
     * /ecu/pass/ post レスポンスをデータクラスへ変換
     *
     * @param json String
     * @return CommDataECUPassPostResponseOld
     */
    public CommDataECUPassPostResponseOld convertECUPassPostResponseJsonToDataOld(String json) {
        // Uses a default Gson, so HTML escaping stays on here, unlike the newer /ecu/pass/ and
        // /key/ converters.
        CommDataECUPassPostResponseOld commDataECUPassPostResponse = null;
        try {
            Gson gson = new Gson();
            commDataECUPassPostResponse = gson.fromJson(json, CommDataECUPassPostResponseOld.class);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /ecu/pass/ post response json to object.", e);
        }

        return commDataECUPassPostResponse;
    }

    /**
     * ECU解除リクエストデータを変換（チェックサムあり）
     *
     * @param commDataECUPassPostRequest CommDataECUPassPostRequest
     * @return String
     */
    public String convertECUPassPostRequestDataToJson(CommDataECUPassPostRequest commDataECUPassPostRequest) {
        // Same body as the older request plus a Checksum member taken from the request object.
        String json = "";

        try {
            JSONObject jsonChild = new JSONObject();
            jsonChild.put("Operation", commDataECUPassPostRequest.getOperation());
            jsonChild.put("Code", new JSONArray(commDataECUPassPostRequest.getCode()));
            jsonChild.put("Checksum", commDataECUPassPostRequest.getCheckSum());

            json = jsonChild.toString();
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /ecu/pass/ post request object to json.", e);
        }

        return json;
    }

    /**
     * /ecu/pass/ post レスポンスをデータクラスへ変換
     *
     * @param json String
     * @return CommDataECUPassPostResponse
     */
    public CommDataECUPassPostResponse convertECUPassPostResponseJsonToData(String json) {
        CommDataECUPassPostResponse commDataECUPassPostResponse = null;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping(); // "=" が "\u003d" 変換されるのを抑制する
            Gson gson = gsonBuilder.create();
            commDataECUPassPostResponse = gson.fromJson(json, CommDataECUPassPostResponse.class);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /ecu/pass/ post response json to object.", e);
        }

        return commDataECUPassPostResponse;
    }

    /**
     * 認証キーリクエストデータを変換
     *
     * @param commDataKeyPostRequest CommDataKeyPostRequest
     * @return String
     */
    public String convertKeyPostRequestDataToJson(CommDataKeyPostRequest commDataKeyPostRequest) {
        // Serialises every Gson-visible field of the request object. A failure is logged and gives
        // "".
        String json = "";

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping(); // "=" が "\u003d" 変換されるのを抑制する
            Gson gson = gsonBuilder.create();
            json = gson.toJson(commDataKeyPostRequest);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /key/ post request object to json.", e);
        }

        return json;
    }

    /**
     * /key/ post レスポンスをデータクラスへ変換
     *
     * @param json String
     * @return CommDataKeyPostResponse
     */
    public CommDataKeyPostResponse convertKeyPostResponseJsonToData(String json) {
        CommDataKeyPostResponse commDataKeyPostResponse = null;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping(); // "=" が "\u003d" 変換されるのを抑制する
            Gson gson = gsonBuilder.create();
            commDataKeyPostResponse = gson.fromJson(json, CommDataKeyPostResponse.class);
        } catch (Exception e) {
            AppUtil.Companion.logE(TAG, "Failed to convert /key/ post response json to object.", e);
        }

        return commDataKeyPostResponse;
    }

    public WeatherData convertResponseToWeather(String JsonString) {
        // Reads location and current sun times, then fills the fixed-length weatherInfo array from
        // consecutive hourly entries. Any JSONException, for example from fewer hourly entries
        // than slots, makes the whole method return null; this differs from the partial results of
        // the other parsers.
        WeatherData data = null;

        final JSONObject json = JSONProc.ToJSON(JsonString);
        if (json != null) {
            try {
                data = new WeatherData();

                final JSONObject response = json.getJSONObject("response");
                final JSONObject current = response.getJSONObject("current");

                data.setLat(response.getString("lat"));
                data.setLon(response.getString("lon"));

                data.setDt(current.getString("dt"));
                data.setSunrise(current.getString("sunrise"));
                data.setSunset(current.getString("sunset"));

                JSONArray hourly = response.getJSONArray("hourly");

                int hourCnt = 0; //入力インデックス取得用カウンタ
                int startIdx = 0; //開始インデックス
                // Minutes and seconds are taken in the device's current time zone, while
                // searchTime is in Unix seconds.
                final TimeZone timeZone = Calendar.getInstance().getTimeZone();
                final long now = System.currentTimeMillis();
                //  現在時刻の分・秒を取得
                long nowMin = ToInteger(AppUtil.Companion.convertIntToDate(now, timeZone.getID(), "mm"));
                long nowSec = ToInteger(AppUtil.Companion.convertIntToDate(now, timeZone.getID(), "ss"));
                //  短期間予測データのインデックス検索用に現在時刻を算出
                int searchHour = 1;
                // Picks the next full hour, or the one after when the current minute is 30 or
                // more. For example, at 10:20:05 the target is 10:20:05 + 3600 - 1205 seconds,
                // which is 11:00:00. At 10:40:15 it is 10:40:15 + 7200 - 2415 seconds, which is
                // 12:00:00.
                if (nowMin >= 30) {
                    searchHour = 2;
                }
                //  Unix時間（秒）に変換
                long searchTime = AppUtil.Companion.convertMillisecondToUnix(now);
                //  1時間の秒数をかける
                searchTime = searchTime + (searchHour * 3600);
                //  正時に合わせるため、分・秒を引く
                searchTime = searchTime - (nowMin * 60) - nowSec;
                // The first hourly entry whose dt equals the target becomes the start. If none
                // matches, startIdx stays 0 and filling starts from the first hourly entry.
                for (int cnt = 0; cnt < hourly.length(); cnt++) {
                    JSONObject object = hourly.getJSONObject(cnt);
                    if (searchTime == ToInteger(object.getString("dt"))) {
                        startIdx = cnt;
                        hourCnt = 0;
                        break;
                    }
                }

                // hourCnt is always 0 here, so slot cnt takes hourly entry startIdx + cnt. Only
                // the first element of each "weather" array supplies the icon.
                for (int cnt = hourCnt; cnt < data.getWeatherInfo().length; cnt++) {
                    JSONObject object = hourly.getJSONObject(cnt + startIdx);

                    //  温度の単位はケルビンで返却されるため、℃に変換する
                    float tempC = ToFloat(object.getString("temp")) - AppDef.MONITOR_WEATHER_TEMP_FACTOR;

                    data.getWeatherInfo()[cnt].setTemp(String.valueOf(tempC));
                    data.getWeatherInfo()[cnt].setVisibility(object.getString("visibility"));

                    JSONArray weatherArray = object.getJSONArray("weather");
                    JSONObject weatherObj = weatherArray.getJSONObject(0);

                    data.getWeatherInfo()[cnt].setIcon(weatherObj.getString("icon"));
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return data;
    }

    //JSON Parse Util
    public int ToInteger(String param) {
        try {
            int res = Integer.parseInt(param);
            return res;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns -1 for any input Float.parseFloat rejects, including null.
     */
    private float ToFloat(String param) {
        try {
            float res = Float.parseFloat(param);
            return res;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Accepts "1", "ON" or "true" as true and "0", "OFF" or "false" as false, matching case
     * exactly. Any other text, or null (through the caught exception), gives def.
     */
    private boolean ToBoolean(String param, boolean def) {
        try {
            if (param.equals(Integer.toString(1)) || param.equals("ON") || param.equals("true"))
                return true;
            else if (param.equals(Integer.toString(0)) || param.equals("OFF") || param.equals("false"))
                return false;
            else
                return def;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Performs a single read of up to 512 bytes and hex-encodes the bytes from index 1 to len-3,
     * dropping the first byte and the last two. For example, a 6-byte read gives bytes 1 to 3,
     * which is 6 hex characters. Reads of 3 bytes or fewer, end of stream (-1) and IOException all
     * give "". Data beyond the first read is not consumed.
     */
    public String ToHexString(InputStream inputStream) {
        try {
            byte[] buf = new byte[512];
            int len = inputStream.read(buf);
            if (len > 3) {
                StringBuilder sb = new StringBuilder(len * 2);
                for (int i = 1; i < len - 2; i++) {
                    sb.append(String.format("%02x", buf[i] & 0xff));
                }
                return sb.toString();
            } else {
                return "";
            }
        } catch (IOException ex) {
            return "";
        }
    }

    public SessionTimeData.LapTime[] ConvertResponseToLaps(String JsonString) {
        ArrayList<SessionTimeData.LapTime> laps = new ArrayList<>();
        final JSONObject json = JSONProc.ToJSON(JsonString);
        if (json != null) {
            try {
                JSONArray jsonArray = json.getJSONArray("LapHistory");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // Only the id, start flag and time come from the response; the remaining two
                    // LapTime arguments are fixed at 0. A parse error stops the loop, but laps
                    // already read are still returned.
                    SessionTimeData.LapTime laptime = new SessionTimeData.LapTime(jo.getInt("Lap_time_ID"), jo.getInt("Lap_time_start_flag"), jo.getInt("Lap_time"), 0, 0);
                    laps.add(laptime);
                }
            } catch (JSONException e) {

            }
        }
        return laps.toArray(new SessionTimeData.LapTime[0]);
    }

    /**
     * 種別に応じたアップロード用XML文字列の作成
     *
     * @param type XML種別
     * @return XML文字列
     */
    public String getXML(FormatConvert.UploadXmlType type, RegDrivingData DrivingData, String Key, Date createDatetime, String IsoCoutry) {
        switch (type) {
            case VEHICLE_INFO:
                return this.xmlProc.setVehicleInfo(DrivingData, Key);
            case MAINTENANCE_RECORDS:
                return this.xmlProc.setMaintenanceInfo(DrivingData, Key, createDatetime, IsoCoutry);
            case ECU_INFO:
                return this.xmlProc.setECUInfo(DrivingData, Key, createDatetime);
            case ACCESS_KEY:
                return this.xmlProc.setAccessKey(DrivingData, IsoCoutry);
            case DRIVING:
                return this.xmlProc.setRegDrivingData(DrivingData, Key, createDatetime, IsoCoutry);
        }
        return null;
    }

    /**
     * These overloads are chosen by the compile-time type of config, and each delegates to the
     * matching XMLProc serializer for the given local path.
     */
    public XmlSerializer XmlSerialize(String LocalFilePath, AppConfigData config) {
        return xmlProc.getAppConfigXmlSerialize(LocalFilePath, config);
    }

    public XmlSerializer XmlSerialize(String LocalFilePath, VehicleData config) {
        return xmlProc.getMachineConfigXmlSerialize(LocalFilePath, config);
    }

    public XmlSerializer XmlSerialize(String LocalFilePath, ReportData config) {
        return xmlProc.getReportXmlSerialize(LocalFilePath, config);
    }

    public XmlSerializer XmlSerialize(String LocalFilePath, RegDrivingData config) {
        return xmlProc.getDrivingDataXmlSerialize(LocalFilePath, config);
    }

    /**
     * Returns the named member as a string, or "" when the input is null, is not JSON (the null
     * object makes getString throw, and that is caught) or lacks the member.
     */
    public String GetParamResponce(String JsonString, String Param) {
        if (JsonString != null) {
            final JSONObject json = JSONProc.ToJSON(JsonString);

            try {
                return json.getString(Param);
            } catch (Exception e) {
                return "";
            }

        } else {
            return "";
        }

    }

    /**
     * @param yearDef
     * @return
     * @brief ECUマップデータリスト取得時のjsonの解析処理<br>
     * 年式や型式に依存する処理を行う
     */
    public SettingData[] ConvertResponseToMaps(String JsonString, VehicleDefinitionManager.VehicleYearDef yearDef) {
        ArrayList<SettingData> settings = new ArrayList<>();
        final JSONObject json = JSONProc.ToJSON(JsonString);
        if (json == null) {
            return new SettingData[0];
        }
        try {
            JSONArray jsonArray = json.getJSONArray("ecusettings");
            for (int i = 0; i < jsonArray.length(); i++) {
                SettingData elem = new SettingData(yearDef);
                if (jsonArray.getJSONObject(i).has("model")) {
                    elem.model = jsonArray.getJSONObject(i).getInt("model");
                }

                // FI and IG are required and throw if missing; both use the HTTP conversion. The
                // maps are stored only when both convert, so a half-converted pair never reaches
                // elem.
                JSONObject FI = jsonArray.getJSONObject(i).getJSONObject("FI");

                //両方が取得できた場合のみ格納
                Map mapfi = jsonProc.GetMap(FI, JSONProc.converttype.HTTP, true, yearDef);
                Map mapig = jsonProc.GetMap(jsonArray.getJSONObject(i).getJSONObject("IG"), JSONProc.converttype.HTTP, false, yearDef);
                if (mapfi != null && mapig != null) {
                    elem.FI = mapfi;
                    elem.IG = mapig;
                }

                // Unlike the file format, each 07J-and-later value here is optional and keeps the
                // SettingData default when absent. EasySettingUse defaults to true.
                if (yearDef.is07JandLater()) {
                    elem.easySettingUse = jsonProc.getBooleanValue(jsonArray.getJSONObject(i), "EasySettingUse", true);

                    if (jsonArray.getJSONObject(i).has("EasySetting")) {
                        elem.easySetting = jsonArray.getJSONObject(i).getInt("EasySetting");
                    }

                    if (jsonArray.getJSONObject(i).has("TractionControl")) {
                        elem.tractionControl = jsonArray.getJSONObject(i).getInt("TractionControl");
                    }

                    if (jsonArray.getJSONObject(i).has("EngineBrake")) {
                        elem.engineBrake = jsonArray.getJSONObject(i).getInt("EngineBrake");
                    }

                    if (yearDef.getSupportLC()) {
                        if (jsonArray.getJSONObject(i).has("LaunchControl")) {
                            elem.launchControl = jsonArray.getJSONObject(i).getInt("LaunchControl");
                        }
                    }
                }
                // Values received over HTTP are transformed first and rounded afterwards;
                // roundValues then works on the transformed values.
                elem.transformDataAfterReceiving(yearDef);
                elem.roundValues(yearDef);
                settings.add(elem);
            }
        } catch (JSONException e) {

        }
        return settings.toArray(new SettingData[0]);
    }

    /**
     * epssettings の値を index に対応する設定データへ反映する
     *
     * @param baseDataArray 反映先の設定データ
     * @return 反映後の設定データ（解析失敗時は null）
     */
    public static SettingData[] convertXxxGetResponse(String JsonString, SettingData[] baseDataArray, VehicleDefinitionManager.VehicleYearDef yearDef) {
        final JSONObject json = JSONProc.ToJSON(JsonString);
        if (json == null) {
            return null;
        }
        try {
            JSONArray jsonArray = json.getJSONArray("epssettings");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject elem = jsonArray.getJSONObject(i);
                // index は 1 始まり
                int index = elem.getInt("index") - 1;
                if (index >= 0 && index < baseDataArray.length) {
                    JSONArray eps = elem.getJSONArray("EPS");
                    // Only the first four EPS values are copied, and only when at least four are
                    // present. Shorter arrays leave xxxArray unchanged, although that slot is
                    // still rounded.
                    if (eps.length() >= 4) {
                        for (int j = 0; j < 4; j++) {
                            baseDataArray[index].xxxArray[j] = eps.getInt(j);
                        }
                    }
                    baseDataArray[index].roundValues(yearDef);
                }
            }
            return baseDataArray;
        } catch (JSONException e) {
            return null;
        }
    }

    public JSONObject GetJsonObject(SettingData setting, VehicleDefinitionManager.VehicleYearDef yearDef) {
        return jsonProc.ToJSON(setting, yearDef);
    }

    /**
     * Returns "" when JSONProc builds no object for this setting and index.
     */
    public static String getPostEcuSettingString(SettingData data, int index, VehicleDefinitionManager.VehicleYearDef yearDef) {
        JSONObject eRes = JSONProc.getPostEcuSettingJson(data, index, yearDef);
        return eRes == null ? "" : eRes.toString();
    }

    public JSONObject GetJsonObject(ArrayList<ButtonCourseData.CourseData> courseDatas) {
        return jsonProc.ToCourseJSON(courseDatas);
    }

    public JSONObject GetJsonObject(SessionTimeData.LapGroup lapGroup) {
        return jsonProc.ToLapGroupJSON(lapGroup);
    }

    /**
     * 送信用コマンドのjsonデータ作成
     *
     * @param index 対象のコマンドのitem番号
     * @return json化したコマンドデータ
     */
    public static String getPostXxxSettingString(SettingData data, int index, VehicleDefinitionManager.VehicleYearDef yearDef) {
        // Returns "" when JSONProc builds no object, so callers can test for an empty string
        // instead of null.
        JSONObject xRes = JSONProc.getPostXxxSettingJson(data, index, yearDef);
        return xRes == null ? "" : xRes.toString();
    }

    /**
     * スイッチ状態を送信できるようにJSON化する
     */
    public String GetJsonString(int state) {
        // Wraps the integer switch state in the JSON body produced by JSONProc and returns its
        // text form.
        return jsonProc.ToSwitchJSON(state).toString();
    }

    /**
     * XML種別
     */
    public enum UploadXmlType {
        ACCESS_KEY,
        VEHICLE_INFO,
        MAINTENANCE_RECORDS,
        ECU_INFO,
        DRIVING
    }

}
