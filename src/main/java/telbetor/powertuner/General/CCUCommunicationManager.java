/*
 * Drives HTTP exchanges with the CCU unit: reading and writing ECU and /eps/ map settings, lap and
 * monitor data, model, lock, password and key requests. Each outcome goes to a ResponseCallBack as
 * a request type, a success flag and a Bundle whose extra values use the BUNDLE_KEY constants.
 * Most requests are single shots: each builds a CommunicationTask with a fresh CCUConnection,
 * keeps it in communicationTask and executes it. Two multi-step sequences chain requests from
 * inside one callback. startGetSettingSequence reads /info/, then the ECU settings, then
 * optionally the /eps/ settings; startPostSettingSequence reads /info/ to detect the CCU type,
 * posts settings, then optionally reads the model and one driving-data block per id and stores
 * them. Both sequences keep their progress in instance fields that cancel() freezes by making
 * their callbacks ignore later responses, and the synchronous monitor read needs
 * startGetMonitorInfo to build httpComm first.
 */
package telbetor.powertuner.General;

import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;

import telbetor.powertuner.model.AppConfigDataManager;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.CommDataCommon;
import telbetor.powertuner.model.CommDataECUPassPostRequest;
import telbetor.powertuner.model.CommDataECUPassPostRequestOld;
import telbetor.powertuner.model.CommDataKeyPostRequest;
import telbetor.powertuner.model.MonitorData;
import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.RegDrivingDataManager;
import telbetor.powertuner.model.SessionTimeData;
import telbetor.powertuner.model.SessionTimeDataManager;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDefinitionManager;

/**
 * Every start method overwrites the shared instance fields, so a get sequence and a post sequence
 * run on one instance at the same time share xxxUseFlg, cancelFlg and the stored task reference.
 */
public class CCUCommunicationManager {
    /**
     * onResult carries the end or error outcome of a request, while onSettingDataChanged hands
     * over parsed maps; mapIndex is null from the standalone HttpGetSetting and otherwise is the
     * map index the sequence worked on.
     */
    public interface ResponseCallBack {
        void onResult(AppData.RequestType type, Boolean success, Bundle optionBase);
        void onSettingDataChanged(AppData.RequestType type, SettingData[] currentSettings, Integer mapIndex);
    }
    /**
     * Holds only the most recently started task, since every request method overwrites it;
     * cancel() can therefore reach that one task alone.
     */
    private CommunicationTask communicationTask;
    /**
     * Used only by the synchronous monitor path and stays null until startGetMonitorInfo assigns
     * it.
     */
    HttpComm httpComm;
    /**
     * Null when the one-argument constructor is used; call sites that check for null then send no
     * reply at all.
     */
    private ResponseCallBack CommunicationCallBack;
    /**
     * Base of every request URL; the system property, when set, replaces the built-in default, and
     * each method appends its own endpoint path.
     */
    private final String CCUAddress = System.getProperty("powertuner.ccuAddress", "http://192.168.0.1:8080");
    /**
     * Settings being posted by the post sequence; the ECU post and /eps/ post steps both build
     * their bodies from it, and their success branches stamp the map date into it.
     */
    private SettingData settingData;
    /**
     * Filled during one post sequence with the serial, the model and one entry per driving-data
     * id, then handed to SaveDrivingInfo at the end.
     */
    private RegDrivingData regDrivingData;
    /**
     * Index of the map the get sequence must find in the received array; it is also passed back
     * with onSettingDataChanged.
     */
    private int getMapIndex;
    /**
     * 0 makes the success branches stamp Map1DateTime, any other value Map2DateTime; it is also
     * passed to both post body builders.
     */
    private int postMapIndex;
    /**
     * When true, both sequences add the /eps/settings/ step after the ECU settings step.
     */
    private boolean xxxUseFlg;
    /**
     * Last step the post sequence started, using the GET_INFO to GET_DRIVING codes, and reported
     * under BUNDLE_KEY_POST_SETTING_PHASE.
     */
    private int postSettingPhase;
    /**
     * Keys for the values placed in the Bundle passed to onResult; callers must read results with
     * these same strings.
     */
    public static final String BUNDLE_KEY_POST_SETTING_PHASE = "BUNDLE_KEY_POST_SETTING_PHASE";
    public static final String BUNDLE_KEY_HTTP_RESULT_CODE = "BUNDLE_KEY_HTTP_RESULT_CODE";
    public static final String BUNDLE_KEY_GET_SETTING_PHASE = "BUNDLE_KEY_GET_SETTING_PHASE";
    public static final String BUNDLE_KEY_LAP_IS_AUTO_AT_REQUEST = "BUNDLE_KEY_LAP_IS_AUTO_AT_REQUEST";
    public static final String BUNDLE_KEY_LAP_DATA_ADDED = "BUNDLE_KEY_LAP_DATA_ADDED";
    public static final String BUNDLE_KEY_LAP_SECTION_ADDED = "BUNDLE_KEY_LAP_SECTION_ADDED";
    public static final String BUNDLE_KEY_HISTORY_SAVE_SUCCESS = "BUNDLE_KEY_HISTORY_SAVE_SUCCESS";
    public static final String BUNDLE_KEY_MODEL_MISMATCH = "BUNDLE_KEY_MODEL_MISMATCH";
    public static final String BUNDLE_KEY_INFO_GET_RESPONSE = "BUNDLE_KEY_INFO_GET_RESPONSE";
    public static final String BUNDLE_KEY_ECU_LOCK_GET_RESPONSE = "BUNDLE_KEY_ECU_LOCK_GET_RESPONSE";
    public static final String BUNDLE_KEY_ECU_MODEL_RESPONSE = "BUNDLE_KEY_ECU_MODEL_RESPONSE";
    public static final String BUNDLE_KEY_ECU_LOCK_POST_RESPONSE = "BUNDLE_KEY_ECU_LOCK_POST_RESPONSE";
    public static final String BUNDLE_KEY_ECU_PASS_POST_RESPONSE = "BUNDLE_KEY_ECU_PASS_POST_RESPONSE";
    public static final String BUNDLE_KEY_KEY_POST_RESPONSE = "BUNDLE_KEY_KEY_POST_RESPONSE";
    /**
     * Passed to every CCUConnection, which is created anew for each request.
     */
    private final Context mContext;
    private final FormatConvert formatConvert = new FormatConvert();
    /**
     * Reset to null at the start of each get sequence, filled by the ECU settings step and then
     * merged with the /eps/ data.
     */
    private SettingData[] settingDataArrayReceived;
    /**
     * Reported under BUNDLE_KEY_GET_SETTING_PHASE so a caller can tell which step of the get
     * sequence ended it; holds one of the GET_SETTING_* codes.
     */
    private int getSettingPhase;
    /**
     * Set when the /eps/ post fails but the sequence goes on; replyPostSettingResult then replaces
     * the phase and HTTP code with this failure.
     */
    private boolean postXXXFailedFlg = false;
    private int postXXXFailedStatusCode = 0;

    /**
     * Cleared by both sequence starts and by the public HttpGetInfo; only
     * SingleCommunicationCallback and the two sequence callbacks read it, dropping responses while
     * it is true.
     */
    private boolean cancelFlg = false;
    /**
     * Post-sequence phase codes, numbered 0 to 4 in the order the steps run.
     */
    public static final int GET_INFO = 0;   //Post用情報取得
    public static final int POST_SETTING = 1;
    public static final int POST_XXX_SETTING = 2;
    public static final int GET_MODEL = 3;
    public static final int GET_DRIVING = 4;
    /**
     * Get-sequence phase codes; they share values with the post codes but travel under a different
     * bundle key.
     */
    public static final int GET_SETTING_GET_INFO = 0;
    public static final int GET_SETTING_GET_ECU_SETTING = 1;
    public static final int GET_SETTING_GET_XXX_SETTING = 2;

    /**
     * The three characters at indices 16 to 18 of the SoftwareVersion string are read as a decimal
     * number, and a value of 400 or more selects the 07J type.
     */
    private static final int CCU_INFO_VERSION_07J_THRESHOLD = 400;
    private static final int CCU_INFO_VERSION_START_INDEX = 16;
    private static final int CCU_INFO_VERSION_END_INDEX = 18;
    /**
     * Position in rdDriveId of the driving-data id being fetched; set to 0 when the model reply
     * arrives.
     */
    private int RdDrivingId_Idx;
    /**
     * Values sent as the id query parameter to /ecu/data/, one request per entry in array order: 9
     * entries for 01H and 19 for 07J.
     */
    private final String[] RdDriveId_01H = {"60","61","62","63","64","65","66","67","69"};
    private final String[] RdDriveId_07J = {"60","61","62","63","64","65","66","67","68","69","6A","6B","6C","6D","6E","6F","70","71","72"};

    /**
     * Chosen from the two arrays above by the detected CCU type; it stays null when the version
     * cannot be read, and that path ends the post sequence as a mismatch.
     */
    private String[] rdDriveId = null;
    /**
     * JSON field names read from the /info/ response body.
     */
    private static final String JSON_KEY_INFO_SERIAL_NUMBER = "SerialNumber";
    private static final String JSON_KEY_INFO_SOFTWARE_VERSION = "SoftwareVersion";

    /**
     * Without a callback, responses are still parsed and stored, but the null-checked replies are
     * not sent.
     */
    public CCUCommunicationManager(final Context context){
        mContext = context;
    }
    public CCUCommunicationManager(final Context context, ResponseCallBack callBack) {
        CommunicationCallBack = callBack;
        mContext = context;
    }

    /**
     * The flag is set before the task is cancelled, so a response that arrives meanwhile is
     * already dropped by the callbacks that check it.
     */
    public void cancel() {
        cancelFlg = true;
        if (communicationTask != null) {
            communicationTask.cancelCommunication();
        }
    }

    /**
     * Standalone settings read: clears settingData, parses every map with the current vehicle's
     * year definition, passes the whole array with a null map index, then calls onResult with the
     * HTTP code even on non-200 responses.
     */
    public void HttpGetSetting() {

        settingData = null;
        String getURL = CCUAddress + "/ecu/settings/";

        CCUConnection connect = new CCUConnection(mContext);

        CommunicationTask.AsyncCallback callback = new CommunicationTask.AsyncCallback() {

            @Override
            public void preExecute() {

            }

            @Override
            public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                boolean parsed = false;
                // parsed stays false for non-200 codes and empty bodies, so onResult is still
                // reached, with false.
                if (response.code == 200) {
                    if (null != response.msgbody && response.msgbody.length() > 0) {
                        int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
                        VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
                        VehicleDefinitionManager.VehicleYearDef def = vd.getYearDefinition();
                        SettingData[] settingArray = formatConvert.ConvertResponseToMaps(response.msgbody,def);
                        // For example, if the parser returns an empty array, parsed becomes false,
                        // yet onSettingDataChanged still receives that empty array.
                        parsed = settingArray != null && settingArray.length > 0;
                        if(CommunicationCallBack!= null){
                            CommunicationCallBack.onSettingDataChanged(AppData.RequestType.GET_SETTING, settingArray,null);
                        }
                    }
                }

                if(CommunicationCallBack!= null){
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);
                    CommunicationCallBack.onResult(AppData.RequestType.GET_SETTING, parsed,outBundle);
                }
            }
        };
        communicationTask = new CommunicationTask(callback,CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        communicationTask.execute();
    }

    /**
     * Same request with the caller's callback; the get sequence passes its own callback here so
     * the response returns to the same state machine.
     */
    public void HttpGetSetting(CommunicationTask.AsyncCallback callback) {

        settingData = null;
        String getURL = CCUAddress + "/ecu/settings/";

        CCUConnection connect = new CCUConnection(mContext);
        communicationTask = new CommunicationTask(callback,CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        communicationTask.execute();
    }
    /**
     * /eps/settings/ read, used only by the get sequence and again routed to the caller's
     * callback.
     */
    private void httpGetXxxSetting(CommunicationTask.AsyncCallback callback) {
        String url = CCUAddress + "/eps/settings/";
        CCUConnection connect = new CCUConnection(mContext);
        communicationTask = new CommunicationTask(callback,CommunicationTask.HttpType.GET, url, "", AppDef.CCU_TIMEOUT_GET, connect);
        communicationTask.execute();
    }

    /**
     * Runs after a successful /info/ step: builds the ECU post body from settingData for
     * postMapIndex with the current vehicle's year definition and posts it; the phase is set
     * before sending so a failure reply reports POST_SETTING.
     */
    private void HttpPostSetting() {
        String postURL = CCUAddress + "/ecu/settings/";
        CCUConnection connect = new CCUConnection(mContext);
        try {
            int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
            VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
            VehicleDefinitionManager.VehicleYearDef def = vd.getYearDefinition();
            String data = FormatConvert.getPostEcuSettingString(settingData.createSendData(def),postMapIndex,def);
            postSettingPhase = CCUCommunicationManager.POST_SETTING;
            communicationTask = new CommunicationTask(PostSettingDataCallBack,CommunicationTask.HttpType.POST, postURL, data, AppDef.CCU_TIMEOUT_POST, connect);
            communicationTask.execute();
        } catch (Exception e){
            AppUtil.Companion.logE("CCUCommunicationManager","HttpPostSetting",e);
        }
    }

    /**
     * Runs after the ECU post when xxxUseFlg is set; the phase is set first, and the body comes
     * from the same settingData and map index.
     */
    private void httpPostXxxSetting() {
        postSettingPhase = CCUCommunicationManager.POST_XXX_SETTING;
        String postURL = CCUAddress + "/eps/settings/";
        CCUConnection connect = new CCUConnection(mContext);
        int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
        VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
        VehicleDefinitionManager.VehicleYearDef def = vd.getYearDefinition();

        String data = FormatConvert.getPostXxxSettingString(settingData,postMapIndex,def);
        communicationTask = new CommunicationTask(PostSettingDataCallBack,CommunicationTask.HttpType.POST, postURL, data, AppDef.CCU_TIMEOUT_POST, connect);
        communicationTask.execute();
    }

    /**
     * Model read inside the post sequence, reached only when usage is enabled in
     * AppConfigDataManager.
     */
    private void HttpGetModel() {
        String getURL = CCUAddress + "/ecu/model/";
        CCUConnection connect = new CCUConnection(mContext);
        postSettingPhase = CCUCommunicationManager.GET_MODEL;
        communicationTask = new CommunicationTask(PostSettingDataCallBack,CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        communicationTask.execute();
    }

    /**
     * Standalone /info/ read; it clears cancelFlg so SingleCommunicationCallback handles the
     * reply.
     */
    public void HttpGetInfo() {
        cancelFlg = false;
        String getURL = CCUAddress + "/info/";
        CCUConnection connect = new CCUConnection(mContext);

        communicationTask = new CommunicationTask(SingleCommunicationCallback,CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        communicationTask.execute();
    }
    /**
     * Sequence variant; the start methods clear cancelFlg before calling it.
     */
    private void HttpGetInfo(CommunicationTask.AsyncCallback callback) {
        String getURL = CCUAddress + "/info/";
        CCUConnection connect = new CCUConnection(mContext);
        communicationTask = new CommunicationTask(callback,CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        communicationTask.execute();
    }

    /**
     * id indexes rdDriveId, which the /info/ step must already have set; with the 01H ids, id 8
     * requests the ninth entry, "69".
     */
    private void HttpGetRegDrivingData(final int id) {
        String getURL = CCUAddress + "/ecu/data/?id=" + rdDriveId[id];
        CCUConnection connect = new CCUConnection(mContext);
        postSettingPhase = CCUCommunicationManager.GET_DRIVING;
        communicationTask = new CommunicationTask(PostSettingDataCallBack,CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        communicationTask.execute();
    }

    /**
     * Chooses between the two lap callbacks; they parse and store laps the same way and differ
     * only in the result bundle they send.
     */
    public void HttpGetLap(boolean isAutoAtRequest) {
        String getURL = CCUAddress + "/ecu/lap/";
        CCUConnection connect = new CCUConnection(mContext);

        if (isAutoAtRequest) {
            communicationTask = new CommunicationTask(GetLapDataAutoCallBack, CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        } else {
            communicationTask = new CommunicationTask(GetLapDataCallBack, CommunicationTask.HttpType.GET, getURL, "", AppDef.CCU_TIMEOUT_GET, connect);
        }
        communicationTask.execute();
    }

    /**
     * ラップデータ取得 レスポンスコールバック
     */
    CommunicationTask.AsyncCallback GetLapDataCallBack = new CommunicationTask.AsyncCallback() {
        @Override
        public void preExecute() {

        }
        // Manual lap read: a 200 response with a non-empty body is parsed, checked and added to
        // the session; every other outcome reports GET_LAP as failed.
        @Override
        public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
            if (response.code == 200) {
                if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/ecu/lap/")) {
                    if (null != response.msgbody && response.msgbody.length() > 0) {
                        SessionTimeData.LapTime[] datas = formatConvert.ConvertResponseToLaps(response.msgbody);
                        // A single out-of-range lap rejects the whole batch, so nothing is added
                        // to the session.
                        Boolean isDataValid = CheckLapTimeValid(datas);

                        SessionTimeDataManager.DownloadAddResult addResult = SessionTimeDataManager.DownloadAddResult.NoDataAdded;
                        if (isDataValid) {
                            //セッションデータ反映
                            addResult = AppData.SessionTimeManager.addDownloadedLaps(Arrays.asList(datas));

                            boolean lapDataAdded = false;
                            boolean lapSectionAdded = false;
                            // Mapping: DataAdded sets only lapDataAdded, DataAndSectionAdded sets
                            // both flags, and any other result leaves both false.
                            if (addResult == SessionTimeDataManager.DownloadAddResult.DataAdded) {
                                lapDataAdded = true;
                            } else if (addResult == SessionTimeDataManager.DownloadAddResult.DataAndSectionAdded) {
                                lapDataAdded = true;
                                lapSectionAdded = true;
                            }

                            Bundle outBundle = new Bundle();
                            outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);
                            outBundle.putBoolean(BUNDLE_KEY_LAP_DATA_ADDED, lapDataAdded);
                            outBundle.putBoolean(BUNDLE_KEY_LAP_SECTION_ADDED, lapSectionAdded);
                            // True unless the result is FailSaveHistory, so NoDataAdded still
                            // counts as a successful history save.
                            outBundle.putBoolean(BUNDLE_KEY_HISTORY_SAVE_SUCCESS, (addResult != SessionTimeDataManager.DownloadAddResult.FailSaveHistory));

                            CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, true, outBundle);
                        } else {
                            // Invalid data reports failure with no bundle, so no HTTP code reaches
                            // the caller on this path.
                            CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, false, null);
                        }

                    } else {
                        // A 200 response with an empty body still reports failure, carrying code
                        // 200.
                        Bundle outBundle = new Bundle();
                        outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                        CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, false, outBundle);
                    }
                }
            } else {
                Bundle outBundle = new Bundle();
                outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, false, outBundle);
            }
        }
    };

    /**
     * ラップデータ自動取得 レスポンスコールバック
     */
    CommunicationTask.AsyncCallback GetLapDataAutoCallBack = new CommunicationTask.AsyncCallback() {
        @Override
        public void preExecute() {

        }

        @Override
        public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
            // The bundle is created first, so every reply from the auto variant, including invalid
            // data, carries BUNDLE_KEY_LAP_IS_AUTO_AT_REQUEST set to true.
            Bundle outBundle = new Bundle();
            outBundle.putBoolean(BUNDLE_KEY_LAP_IS_AUTO_AT_REQUEST, true);

            if (response.code == 200) {
                if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/ecu/lap/")) {
                    if (null != response.msgbody && response.msgbody.length() > 0) {
                        SessionTimeData.LapTime[] datas = formatConvert.ConvertResponseToLaps(response.msgbody);
                        Boolean isDataValid = CheckLapTimeValid(datas);

                        SessionTimeDataManager.DownloadAddResult addResult = SessionTimeDataManager.DownloadAddResult.NoDataAdded;
                        if (isDataValid) {
                            //セッションデータ反映
                            addResult = AppData.SessionTimeManager.addDownloadedLaps(Arrays.asList(datas));

                            boolean lapDataAdded = false;
                            boolean lapSectionAdded = false;
                            if (addResult == SessionTimeDataManager.DownloadAddResult.DataAdded) {
                                lapDataAdded = true;
                            } else if (addResult == SessionTimeDataManager.DownloadAddResult.DataAndSectionAdded) {
                                lapDataAdded = true;
                                lapSectionAdded = true;
                            }

                            outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);
                            outBundle.putBoolean(BUNDLE_KEY_LAP_DATA_ADDED, lapDataAdded);
                            outBundle.putBoolean(BUNDLE_KEY_LAP_SECTION_ADDED, lapSectionAdded);
                            outBundle.putBoolean(BUNDLE_KEY_HISTORY_SAVE_SUCCESS, (addResult != SessionTimeDataManager.DownloadAddResult.FailSaveHistory));

                            CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, true, outBundle);
                        } else {
                            // Unlike the manual variant, the invalid-data reply here carries the
                            // bundle, holding only the auto flag and no HTTP code.
                            CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, false, outBundle);
                        }

                    } else {
                        outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                        CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, false, outBundle);
                    }
                }
            } else {
                outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                CommunicationCallBack.onResult(AppData.RequestType.GET_LAP, false, outBundle);
            }
        }
    };

    /**
     * Checks each lap in order and returns false at the first lap whose id, lap time or start flag
     * falls outside its inclusive range; an empty array passes. For example, a start flag of 2
     * fails even when the id and time are valid.
     */
    private boolean CheckLapTimeValid(SessionTimeData.LapTime[] laps) {
        for (SessionTimeData.LapTime lap : laps) {
            if (lap.getID() < AppDef.LAP_ID_MIN ||
                lap.getID() > AppDef.LAP_ID_MAX) {
                return false;
            }
            if (lap.getLapTime() < AppDef.LAP_TIME_MIN ||
                    lap.getLapTime() > AppDef.LAP_TIME_MAX) {
                return false;
            }
            if (lap.getStartFlag() < 0 ||
                    lap.getStartFlag() > 1){
                return false;
            }
        }

        return true;
    }

    /**
     * 情報取得＋決まったマップを取得
     */
    public void startGetSettingSequence(final int mapIndex, final boolean useXXX) {
        // Resets the sequence state before the first request: cancel flag, previously received
        // maps, target index, xxx flag and phase GET_SETTING_GET_INFO. It then starts with /info/,
        // routed to GetSettingDataCallBack.
        cancelFlg = false;
        settingDataArrayReceived = null;
        getMapIndex = mapIndex;
        xxxUseFlg = useXXX;
        getSettingPhase = 0;
        HttpGetInfo(GetSettingDataCallBack);
    }

    /**
     * 情報取得＋マップに対してpost
     */
    public void startPostSettingSequence(SettingData data, final int mapIndex, final boolean useXXX) {
        // Stores the data and map to post, clears the recorded /eps/ failure and sets phase
        // GET_INFO, then starts with /info/, routed to PostSettingDataCallBack.
        cancelFlg = false;
        // The shared driving-data manager and record are replaced before any request, so
        // SaveDrivingInfo at the end reads and writes through these new objects.
        AppData.DriveDataManager = new RegDrivingDataManager();
        regDrivingData = new RegDrivingData();

        settingData = data;
        postMapIndex = mapIndex;
        xxxUseFlg = useXXX;
        postXXXFailedFlg = false;
        postXXXFailedStatusCode = 0;
        postSettingPhase = CCUCommunicationManager.GET_INFO;
        HttpGetInfo(PostSettingDataCallBack);
    }

    /**
     * Handles the standalone /info/ read: stores the serial when the vehicle has none, then
     * reports the HTTP code, the parsed info whenever a body exists, and success only on 200.
     */
    CommunicationTask.AsyncCallback SingleCommunicationCallback = new CommunicationTask.AsyncCallback() {
        @Override
        public void preExecute() {
        }

        @Override
        public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
            if (!cancelFlg) {
                if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/info/")) {
                    if (response.code == 200) {
                        if (null != response.msgbody && response.msgbody.length() > 0) {
                            String serial = formatConvert.GetParamResponce(response.msgbody, JSON_KEY_INFO_SERIAL_NUMBER);
                            // An empty serial is not stored, and the reply below follows either
                            // way.
                            if (serial.length() > 0) {
                                saveSerialNumber(serial);
                            }
                        }
                    }

                    if (CommunicationCallBack != null) {
                        Bundle outBundle = new Bundle();
                        outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                        if (null != response.msgbody) {
                            // The body is converted even on non-200 codes, so an error body also
                            // reaches the caller.
                            outBundle.putParcelable(BUNDLE_KEY_INFO_GET_RESPONSE, formatConvert.convertInfoGetResponseJsonToData(response.msgbody));
                        }

                        CommunicationCallBack.onResult(AppData.RequestType.GET_INFO, response.code == 200, outBundle);
                    }
                }
            }
        }
    };
    /**
     * 現在値取得シーケンス
     */
    CommunicationTask.AsyncCallback GetSettingDataCallBack = new CommunicationTask.AsyncCallback() {
        @Override
        public void preExecute() {
        }

        // State machine for the get sequence, routed by the URL suffix of each response; each
        // success starts the next request with this same callback, and each ending goes through
        // replyGetSettingResult with the current getSettingPhase.
        @Override
        public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
            if (!cancelFlg) {
                if (response.code == 200) {
                    if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/info/")) {
                        if (null != response.msgbody && response.msgbody.length() > 0) {
                            String serial = formatConvert.GetParamResponce(response.msgbody, JSON_KEY_INFO_SERIAL_NUMBER);
                            if (serial.length() > 0) {
                                saveSerialNumber(serial);
                                // The phase is advanced before the request, so a failure of the
                                // settings read reports GET_SETTING_GET_ECU_SETTING.
                                getSettingPhase = GET_SETTING_GET_ECU_SETTING;
                                HttpGetSetting(this); //ECUのセッティング取得へ
                            } else {
                                // An /info/ reply without a serial ends the sequence with failure
                                // at phase GET_SETTING_GET_INFO.
                                replyGetSettingResult(false, null);
                            }
                        } else {
                            replyGetSettingResult(false, null);
                        }
                    } else if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/ecu/settings/")) {
                        if (null != response.msgbody && response.msgbody.length() > 0)
                        {
                            int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
                            VehicleData vehicleData = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
                            VehicleDefinitionManager.VehicleYearDef def = vehicleData.getYearDefinition();
                            // Parsed only for a non-empty body; otherwise the array stays null
                            // from the start method and the check below fails.
                            settingDataArrayReceived = formatConvert.ConvertResponseToMaps(response.msgbody, def);
                        }

                        // For example, a getMapIndex of 1 needs at least two maps and a non-null
                        // second entry.
                        if (settingDataArrayReceived != null
                                && settingDataArrayReceived.length > getMapIndex
                                && settingDataArrayReceived[getMapIndex] != null) {
                            if (AppData.VehicleManager.getCurrentVehicle() != null) {
                                VehicleData vehicleData = AppData.VehicleManager.getCurrentVehicle();
                                VehicleDefinitionManager.VehicleYearDef def = vehicleData.getYearDefinition();
                                // Model guard, skipped when there is no current vehicle: for a 01H
                                // vehicle a target map with model 10 is rejected, and for
                                // 07J-and-later vehicles model 1 or -1 is rejected. Both cases end
                                // with BUNDLE_KEY_MODEL_MISMATCH and no settings notification.
                                if (def.getType() == VehicleDefinitionManager.VehicleType.TYPE_01H) {
                                    // 01H
                                    if (settingDataArrayReceived[getMapIndex].model == 10) {
                                        Bundle outBundle = new Bundle();
                                        outBundle.putBoolean(BUNDLE_KEY_MODEL_MISMATCH, true);

                                        replyGetSettingResult(false, outBundle);
                                        return;
                                    }
                                } else {
                                    // 07J and later
                                    if (def.is07JandLater()) {
                                        if (settingDataArrayReceived[getMapIndex].model == 1
                                            || settingDataArrayReceived[getMapIndex].model == -1) {
                                            Bundle outBundle = new Bundle();
                                            outBundle.putBoolean(BUNDLE_KEY_MODEL_MISMATCH, true);

                                            replyGetSettingResult(false, outBundle);
                                            return;
                                        }
                                    }
                                }
                            }

                            // With the xxx step, the settings notification waits until the /eps/
                            // data has been merged in.
                            if (xxxUseFlg) {
                                getSettingPhase = GET_SETTING_GET_XXX_SETTING;
                                CommunicationTask.AsyncCallback callback = this;
                                httpGetXxxSetting(callback); //XXX取得へ
                            } else {
                                if (CommunicationCallBack != null) {
                                    CommunicationCallBack.onSettingDataChanged(AppData.RequestType.GET_SETTING, settingDataArrayReceived, getMapIndex);
                                }

                                replyGetSettingResult(true, null);
                            }
                        } else {
                            replyGetSettingResult(false, null);
                        }
                    } else if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/eps/settings/")) {
                        if (null != response.msgbody && response.msgbody.length() > 0) {
                            VehicleData vehicleData = AppData.VehicleManager.getCurrentVehicle();
                            VehicleDefinitionManager.VehicleYearDef def = vehicleData.getYearDefinition();

                            // The converter receives the previously received array along with the
                            // /eps/ body and returns the merged result.
                            settingDataArrayReceived = FormatConvert.convertXxxGetResponse(response.msgbody, settingDataArrayReceived, def);
                        }

                        // The notification is sent before the success test, so the caller gets the
                        // array even when the target map is missing.
                        if (CommunicationCallBack != null) {
                            CommunicationCallBack.onSettingDataChanged(AppData.RequestType.GET_SETTING, settingDataArrayReceived, getMapIndex);
                        }

                        boolean isSuccess = (settingDataArrayReceived != null
                                && settingDataArrayReceived.length > getMapIndex
                                && settingDataArrayReceived[getMapIndex] != null);

                        replyGetSettingResult(isSuccess, null);
                    }
                } else {
                    // A non-200 code at any step ends the sequence with that code and the phase
                    // reached.
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                    replyGetSettingResult(false, outBundle);
                }
            }
        }
    };
    /**
     * セッティング保存＋ECU識別情報・走行データの取得と保存のシーケンス
     */
    CommunicationTask.AsyncCallback PostSettingDataCallBack = new CommunicationTask.AsyncCallback() {
        @Override
        public void preExecute() {
        }
        // State machine for the post sequence, routed by method and URL suffix: /info/, then the
        // ECU post, an optional /eps/ post, an optional model read, and one /ecu/data/ read per
        // id. Each ending goes through replyPostSettingResult, which adds postSettingPhase.
        @Override
        public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
            if (!cancelFlg) {
                if (response.code == 200) {
                    if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/info/")) {
                        if (null != response.msgbody && response.msgbody.length() > 0) {
                            String serial = formatConvert.GetParamResponce(response.msgbody, JSON_KEY_INFO_SERIAL_NUMBER);
                            if (serial.length() > 0) {
                                saveSerialNumber(serial);

                                // CCUのソフトウェアバージョンから車両タイプを判定する
                                VehicleDefinitionManager.VehicleType ccuType = VehicleDefinitionManager.VehicleType.TYPE_UNSUPPORTED;
                                // Cleared first, so a version that cannot be parsed leaves it null
                                // and the type unsupported.
                                rdDriveId = null;
                                String version = formatConvert.GetParamResponce(response.msgbody, JSON_KEY_INFO_SOFTWARE_VERSION);
                                // The string needs at least 19 characters for the substring up to
                                // index 18. For example, "399" at indices 16 to 18 gives 399,
                                // below 400, so the CCU counts as 01H with its 9 ids.
                                if (version.length() > CCU_INFO_VERSION_END_INDEX) {
                                    try {
                                        int versionNumber = Integer.parseInt(version.substring(CCU_INFO_VERSION_START_INDEX, CCU_INFO_VERSION_END_INDEX + 1), 10);
                                        if (versionNumber >= CCU_INFO_VERSION_07J_THRESHOLD) {
                                            ccuType = VehicleDefinitionManager.VehicleType.TYPE_07J;
                                            rdDriveId = RdDriveId_07J;
                                        } else {
                                            ccuType = VehicleDefinitionManager.VehicleType.TYPE_01H;
                                            rdDriveId = RdDriveId_01H;
                                        }
                                    } catch (Exception e) {
                                        AppUtil.Companion.logE("CCUCommunicationManager", "failed ccu version extraction.", e);
                                    }
                                }

                                int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
                                VehicleData vehicleData = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
                                VehicleDefinitionManager.VehicleYearDef def = vehicleData.getYearDefinition();
                                // A mismatch is reported when the type is unknown, or when a 01H
                                // CCU meets a vehicle defined as 07J-and-later; every other
                                // pairing proceeds.
                                if (ccuType == VehicleDefinitionManager.VehicleType.TYPE_UNSUPPORTED
                                        || (ccuType == VehicleDefinitionManager.VehicleType.TYPE_01H && def.is07JandLater())) {
                                    Bundle outBundle = new Bundle();
                                    outBundle.putBoolean(BUNDLE_KEY_MODEL_MISMATCH, true);

                                    replyPostSettingResult(false, outBundle);
                                } else if (rdDriveId != null && regDrivingData != null) {
                                    // The serial is recorded here so the saved driving record is
                                    // keyed by it.
                                    regDrivingData.SERIAL = serial;
                                    HttpPostSetting();
                                } else {
                                    replyPostSettingResult(false, null);
                                }
                            } else {
                                replyPostSettingResult(false, null);
                            }
                        } else {
                            replyPostSettingResult(false, null);
                        }
                    } else if (httpType == CommunicationTask.HttpType.POST && url.endsWith("/ecu/settings/")) {
                        // Stamps the current UTC time into the date field matching postMapIndex,
                        // then hands the updated settings to the caller before the next step
                        // starts.
                        if (postMapIndex == 0) {
                            settingData.Map1DateTime = DateStringFormater.getCurrentUtcDateTimeString();
                        } else {
                            settingData.Map2DateTime = DateStringFormater.getCurrentUtcDateTimeString();
                        }
                        replyPostSettingData(settingData);

                        // Without the xxx step and with usage disabled, the sequence ends
                        // successfully right after the ECU post.
                        if (xxxUseFlg) {
                            httpPostXxxSetting();
                        } else if (AppConfigDataManager.getInstance().getUsageEnable()) {
                            HttpGetModel();
                        } else {
                            replyPostSettingResult(true, null);
                        }
                    } else if (httpType == CommunicationTask.HttpType.POST && url.endsWith("/eps/settings/")) {

                        // The /eps/ success stamps the date again, so it reflects this later
                        // write.
                        if (postMapIndex == 0) {
                            settingData.Map1DateTime = DateStringFormater.getCurrentUtcDateTimeString();
                        } else {
                            settingData.Map2DateTime = DateStringFormater.getCurrentUtcDateTimeString();
                        }
                        replyPostSettingData(settingData);

                        if (AppConfigDataManager.getInstance().getUsageEnable()) {
                            HttpGetModel();
                        } else {
                            replyPostSettingResult(true, null);
                        }
                    } else if (httpType == CommunicationTask.HttpType.GET && url.endsWith("/ecu/model/")) {
                        // The model body is stored unchanged, and the driving-data loop starts at
                        // the first id.
                        if (null != response.msgbody && response.msgbody.length() > 0) {
                            String model = response.msgbody;
                            if (regDrivingData != null) {
                                regDrivingData.MODEL = model;
                                RdDrivingId_Idx = 0;
                                HttpGetRegDrivingData(RdDrivingId_Idx);
                            } else {
                                replyPostSettingResult(false, null);
                            }
                        } else {
                            replyPostSettingResult(false, null);
                        }
                    } else {
                        // Any other 200 response is treated as the driving-data reply for the
                        // current index.
                        if (null != response.msgbody && response.msgbody.length() > 0) {
                            String drivingData = response.msgbody;
                            regDrivingData.addData(rdDriveId[RdDrivingId_Idx], drivingData);
                            // For example, with the 19 ids for 07J, the reply for index 18 (id
                            // "72") reports success and saves the record, while each earlier index
                            // advances and requests the next id.
                            if (RdDrivingId_Idx == rdDriveId.length - 1) {
                                replyPostSettingResult(true, null);
                                // The record is written after the success reply has been sent.
                                SaveDrivingInfo(regDrivingData);
                            } else {
                                RdDrivingId_Idx++;
                                HttpGetRegDrivingData(RdDrivingId_Idx);
                            }
                        } else {
                            // An empty reply for any id ends with failure, and the partly filled
                            // record is not saved.
                            replyPostSettingResult(false, null);
                        }
                    }
                } else {
                    // When usage is enabled, a failed /eps/ post does not end the sequence: the
                    // failure is recorded and the model and driving reads go on. For example, if
                    // the /eps/ post returns 500 and the rest succeeds, the final bundle reports
                    // phase POST_XXX_SETTING and code 500 with result true.
                    if (httpType == CommunicationTask.HttpType.POST && url.endsWith("/eps/settings/")
                            && AppConfigDataManager.getInstance().getUsageEnable()) {
                        postXXXFailedFlg = true;
                        postXXXFailedStatusCode = response.code;
                        HttpGetModel();
                    } else {
                        // Any other non-200 code ends the sequence with that code and the phase
                        // reached.
                        Bundle outBundle = new Bundle();
                        outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                        replyPostSettingResult(false, outBundle);
                    }
                }
            }
        }
    };

    /**
     * Reuses the caller's bundle when one is given, so extras such as the mismatch flag or HTTP
     * code travel along with the phase.
     */
    private void replyGetSettingResult(boolean result, Bundle outBundle) {
        if (CommunicationCallBack != null) {
            Bundle bundle = (outBundle != null)?outBundle: new Bundle();

            bundle.putInt(BUNDLE_KEY_GET_SETTING_PHASE, getSettingPhase);

            CommunicationCallBack.onResult(AppData.RequestType.GET_SETTING, result, bundle);
        }
    }

    /**
     * Wraps the single settings object in a one-element array, and the index tells the caller
     * which map it is.
     */
    private void replyPostSettingData(SettingData settingData) {
        if (CommunicationCallBack != null) {
            CommunicationCallBack.onSettingDataChanged(AppData.RequestType.POST_SETTING,
                    new SettingData[]{settingData}, postMapIndex);
        }
    }

    private void replyPostSettingResult(boolean result, Bundle outBundle) {
        if (CommunicationCallBack != null) {
            Bundle bundle = (outBundle != null)?outBundle: new Bundle();

            // The phase is written first and then overwritten when an /eps/ failure was recorded,
            // so that failure replaces both the phase and any HTTP code already in the bundle.
            bundle.putInt(BUNDLE_KEY_POST_SETTING_PHASE, postSettingPhase);
            if (postXXXFailedFlg) {
                bundle.putInt(BUNDLE_KEY_POST_SETTING_PHASE, POST_XXX_SETTING);
                bundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, postXXXFailedStatusCode);
            }

            CommunicationCallBack.onResult(AppData.RequestType.POST_SETTING, result, bundle);
        }
    }

    /**
     * Writes the record only when neither serial nor model is an empty string and no collected
     * driving entry is empty; a null serial or model does not block the write.
     */
    private void SaveDrivingInfo(RegDrivingData data) {
        if (data != null) {
            boolean isCorrect = true;
            if (null != data.SERIAL && data.SERIAL.isEmpty()) {
                isCorrect = false;
            }
            if (null != data.MODEL && data.MODEL.isEmpty()) {
                isCorrect = false;
            }
            if (data.Datas.size() > 0) {
                // The loop stops at the first empty entry, because one is enough to reject the
                // record.
                for (int i = 0; i < data.Datas.size(); i++) {
                    if (data.Datas.get(i).DrivingData.isEmpty()) {
                        isCorrect = false;
                        break;
                    }
                }
            }
            if (isCorrect) {
                // Looks up an existing record for the same serial through the manager created at
                // the sequence start, and copies its FailCount so the count carries over when the
                // new record replaces it.
                String path = AppData.DriveDataManager.GetSearchDrivingData(data.SERIAL);
                if (null != path) {
                    RegDrivingData existData = AppData.DriveDataManager.Read(path);
                    if (null != existData) {
                        data.FailCount = existData.FailCount;
                    }
                }
                AppData.DriveDataManager.Write(data);
            }
        }
    }

    /**
     * Single POST with an empty body; the HTTP code is always put in the bundle, and success means
     * code 200.
     */
    public void HttpPostFuelClear() {
        String getURL = CCUAddress + "/ecu/fuel/";
        CCUConnection connect = new CCUConnection(mContext);
        try {
            communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    if (CommunicationCallBack != null) {
                        Bundle outBundle = new Bundle();
                        outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                        CommunicationCallBack.onResult(AppData.RequestType.POST_FUEL_CLEAR, response.code == 200 ? true : false, outBundle);
                    }
                }
            }, CommunicationTask.HttpType.POST, getURL, "", AppDef.CCU_TIMEOUT_POST, connect);
            communicationTask.execute();
        } catch (ClassCastException e){
            AppUtil.Companion.logE("CCUCommunicationManager","HttpPostFuelClear",e);
        }
    }

    /**
     * Writes the serial into the current vehicle only when none is stored yet, so the first value
     * received stays; Rewrite saves the vehicle under its folder name.
     */
    private void saveSerialNumber(String serial) {
        int vehicleIndex = AppData.VehicleManager.CurrentVehicleIndex;
        VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vehicleIndex);
        if (vd.MachineInfo.CCUSerial.length() <= 0) {
            vd.MachineInfo.CCUSerial = serial;
            AppData.VehicleManager.Rewrite(vd.FolderName, vd);
        }
    }

    //ビークルSWS情報送信
    public void HttpPostSwitch(int vehicleSwitch) {
        // The body is vehicleSwitch converted by GetJsonString, and the reply carries no bundle,
        // only the result of the 200 test.
        String getURL = CCUAddress + "/ecu/switch/";
        CCUConnection connect = new CCUConnection(mContext);
        String send_vs = formatConvert.GetJsonString(vehicleSwitch);

        try {
            communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    if (CommunicationCallBack != null) {
                        CommunicationCallBack.onResult(AppData.RequestType.POST_SWITCH, response.code == 200 ? true : false, null);
                    }
                }
            }, CommunicationTask.HttpType.POST, getURL, send_vs, AppDef.CCU_TIMEOUT_POST, connect);
            communicationTask.execute();
        } catch (ClassCastException e){
            AppUtil.Companion.logE("CCUCommunicationManager","HttpPostSwitch",e);
        }
    }

    //モニターデータ取得
    public void HttpGetMonitor(int communicationLimit_m) {
        // Asynchronous monitor read with a timeout from the caller; a parsed body updates
        // monitorManager, while a null body or a failed parse disables its data.
        String getURL = CCUAddress + "/ecu/monitor/";
        CCUConnection connect = new CCUConnection(mContext);
        try {
            communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    if (response.msgbody != null) {
                        MonitorData data = formatConvert.ConvertResponceToMonitor(response.msgbody);
                        if (data != null) {
                            AppData.monitorManager.SetMonitorData(data);
                        } else {
                            AppData.monitorManager.setDataEnabled(false);
                        }
                    } else {
                        AppData.monitorManager.setDataEnabled(false);
                    }

                    if (CommunicationCallBack != null) {
                        // Success depends only on code 200, not on whether the body could be
                        // parsed.
                        CommunicationCallBack.onResult(AppData.RequestType.GET_MONITOR, response.code == 200 ? true : false, null);
                    }
                }
            }, CommunicationTask.HttpType.GET, getURL, "", communicationLimit_m, connect);
            communicationTask.execute();
        } catch (ClassCastException e){
            AppUtil.Companion.logE("CCUCommunicationManager","HttpGetMonitor",e);
        }
    }

    /**
     * The model body is passed back as a raw string without parsing, alongside the HTTP code.
     */
    public void HttpGetECUModel(int communicationLimit_m) {
        String getURL = CCUAddress + "/ecu/model/";
        CCUConnection connect = new CCUConnection(mContext);
        try {
            communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                    if (null != response.msgbody) {
                        outBundle.putString(BUNDLE_KEY_ECU_MODEL_RESPONSE, response.msgbody);
                    }

                    if (CommunicationCallBack != null) {
                        CommunicationCallBack.onResult(AppData.RequestType.GET_MODEL, response.code == 200, outBundle);
                    }
                }
            }, CommunicationTask.HttpType.GET, getURL, "", communicationLimit_m, connect);

            communicationTask.execute();
        } catch (ClassCastException e){
            AppUtil.Companion.logE("CCUCommunicationManager","HttpGetECUModel",e);
        }
    }

    /**
     * The lock state body is converted whenever it is present, even on error codes.
     */
    public void HttpGetECULock(int communicationLimit_m) {
        String getURL = CCUAddress + "/ecu/lock/";
        CCUConnection connect = new CCUConnection(mContext);
        try {
            communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                    if (null != response.msgbody) {
                        outBundle.putParcelable(BUNDLE_KEY_ECU_LOCK_GET_RESPONSE, formatConvert.convertECULockGetResponseJsonToData(response.msgbody));
                    }

                    if (CommunicationCallBack != null) {
                        CommunicationCallBack.onResult(AppData.RequestType.GET_ECU_LOCK, response.code == 200, outBundle);
                    }
                }
            }, CommunicationTask.HttpType.GET, getURL, "", communicationLimit_m, connect);

            communicationTask.execute();
        } catch (ClassCastException e){
            AppUtil.Companion.logE("CCUCommunicationManager","HttpGetECULock",e);
        }
    }

    /**
     * POST with an empty body; the reply body is converted whenever present.
     */
    public void HttpPostECULock() {
        String getURL = CCUAddress + "/ecu/lock/";
        CCUConnection connect = new CCUConnection(mContext);
        // The assignment is wrapped in parentheses so the new task is both stored and given
        // setTimeoutCode before execute runs.
        try {
            (communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                    if (null != response.msgbody) {
                        outBundle.putParcelable(BUNDLE_KEY_ECU_LOCK_POST_RESPONSE, formatConvert.convertECULockPostResponseJsonToData(response.msgbody));
                    }

                    if (CommunicationCallBack != null) {
                        CommunicationCallBack.onResult(AppData.RequestType.POST_ECU_LOCK, response.code == 200, outBundle);
                    }
                }
            }, CommunicationTask.HttpType.POST, getURL, "", AppDef.CCU_TIMEOUT_POST, connect)).setTimeoutCode(AppDef.RESPONSE_CODE_APP_TIMEOUT);
            communicationTask.execute();
        } catch (ClassCastException e){
            AppUtil.Companion.logE("CCUCommunicationManager","HttpPostECULock",e);
        }
    }

    /**
     * Converts the text to bytes and sends operation code 1 at the standard post timeout; a
     * conversion exception is logged and no request is sent.
     */
    public void HttpUserAuthenticationOld(String password) {
        try {
            byte[] plainTextByte = AppUtil.Companion.convertECUPasswordTextToByteArray(password);
            CommDataECUPassPostRequestOld eCUPassPostRequestData = new CommDataECUPassPostRequestOld(1, plainTextByte);

            HttpPostPassOld(eCUPassPostRequestData, AppDef.CCU_TIMEOUT_POST);
        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpSetPassword", e);
        }
    }

    /**
     * Operation code 2, sent with the longer CCU_TIMEOUT_SET_ECU_PASSWORD timeout.
     */
    public void HttpSetPasswordOld(String password) {
        try {
            byte[] plainTextByte = AppUtil.Companion.convertECUPasswordTextToByteArray(password);
            CommDataECUPassPostRequestOld eCUPassPostRequestData = new CommDataECUPassPostRequestOld(2, plainTextByte);

            HttpPostPassOld(eCUPassPostRequestData, AppDef.CCU_TIMEOUT_SET_ECU_PASSWORD);
        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpSetPassword", e);
        }
    }

    /**
     * Operation code 3, at the standard post timeout.
     */
    public void HttpChangePasswordOld(String password) {
        try {
            byte[] plainTextByte = AppUtil.Companion.convertECUPasswordTextToByteArray(password);
            CommDataECUPassPostRequestOld eCUPassPostRequestData = new CommDataECUPassPostRequestOld(3, plainTextByte);

            HttpPostPassOld(eCUPassPostRequestData, AppDef.CCU_TIMEOUT_POST);

        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpChangePassword", e);
        }
    }

    /**
     * Operation code 4, with a 20-byte zero-filled buffer in place of converted text.
     */
    public void HttpDeletePasswordOld() {
        try {
            byte[] nullTextByte = new byte[20];
            Arrays.fill(nullTextByte, (byte) 0);
            CommDataECUPassPostRequestOld eCUPassPostRequestData = new CommDataECUPassPostRequestOld(4, nullTextByte);

            HttpPostPassOld(eCUPassPostRequestData, AppDef.CCU_TIMEOUT_POST);
        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpDeletePassword", e);
        }
    }

    //パスワードの照合と保存
    public void HttpPostPassOld(CommDataECUPassPostRequestOld eCUPassPostRequestData, int timeoutLimit) {
        // Serializes with the old-format converter and parses the reply with its old counterpart;
        // both request formats report as POST_ECU_PASS.
        String getURL = CCUAddress + "/ecu/pass/";
        CCUConnection connect = new CCUConnection(mContext);
        String send_data = formatConvert.convertECUPassPostRequestDataToJsonOld(eCUPassPostRequestData);

        try {
            (communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                    if (null != response.msgbody) {
                        outBundle.putParcelable(BUNDLE_KEY_ECU_PASS_POST_RESPONSE, formatConvert.convertECUPassPostResponseJsonToDataOld(response.msgbody));
                    }

                    if (CommunicationCallBack != null) {
                        CommunicationCallBack.onResult(AppData.RequestType.POST_ECU_PASS, response.code == 200, outBundle);
                    }
                }
            }, CommunicationTask.HttpType.POST, getURL, send_data, timeoutLimit, connect)).setTimeoutCode(AppDef.RESPONSE_CODE_APP_TIMEOUT);
            communicationTask.execute();
        } catch (ClassCastException e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpPostPass", e);
        }
    }

    /**
     * Delegates with the authentication operation constant and the standard timeout; exceptions
     * from the encryption steps are logged here.
     */
    public void HttpUserAuthentication(String userInputPassword, String appKey) {
        try {
            HttpPostPass(userInputPassword, CommDataCommon.ECU_PASS_OPERATION_AUTHENTICATION, AppDef.CCU_TIMEOUT_POST, appKey);
        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpSetPassword", e);
        }
    }

    /**
     * Set uses the longer password-setting timeout, as the old-format variant does.
     */
    public void HttpSetPassword(String newPassword, String appKey) {
        try {
            HttpPostPass(newPassword, CommDataCommon.ECU_PASS_OPERATION_SET, AppDef.CCU_TIMEOUT_SET_ECU_PASSWORD, appKey);
        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpSetPassword", e);
        }
    }

    public void HttpChangePassword(String newPassword, String appKey) {
        try {
            HttpPostPass(newPassword, CommDataCommon.ECU_PASS_OPERATION_CHANGE, AppDef.CCU_TIMEOUT_POST, appKey);
        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpChangePassword", e);
        }
    }

    /**
     * Delete passes an empty password through the same preparation and encryption path.
     */
    public void HttpDeletePassword(String appKey) {
        try {
            HttpPostPass("", CommDataCommon.ECU_PASS_OPERATION_DELETE, AppDef.CCU_TIMEOUT_POST, appKey);
        } catch (Exception e) {
            AppUtil.Companion.logE("CCUCommunicationManager", "HttpDeletePassword", e);
        }
    }

    //パスワードの照合と保存
    public void HttpPostPass(String plainPassword, int operationCode, int timeoutLimit, String appKey) {
        CommDataECUPassPostRequest eCUPassPostRequestData;

        // 平文パスワードを暗号化文字列作成のために加工する
        String encParam = AppUtil.Companion.convertECUPasswordForEncryption(plainPassword);
        // CheckSumを計算する
        int checkSum = AppUtil.Companion.calcCheckSumOfECUPassword(plainPassword);
        // 暗号化する
        AppUtil.AESEncryptionResult aesEncryptionResult = AppUtil.Companion.encryptTextWithAES(encParam, appKey);

        // 暗号化属性と暗号化した文字列をを16進数テキストに変換する
        String[] ivArray = AppUtil.Companion.convertByteArrayToHexTextArray(aesEncryptionResult.getIv().getIV());
        // Both arrays hold one hex string per byte. For example, a 16-byte IV and 32 ciphertext
        // bytes give 48 strings, with the IV at indices 0 to 15.
        String[] encryptedArray = AppUtil.Companion.convertByteArrayToHexTextArray(aesEncryptionResult.getEncrypted());

        // 暗号化属性と暗号化した文字列を1つの配列にまとめる
        String[] pass = new String[ivArray.length + encryptedArray.length];
        // The IV is copied first at offset 0, then the ciphertext from offset ivArray.length,
        // giving the order the request carries.
        System.arraycopy(ivArray, 0, pass, 0, ivArray.length);
        System.arraycopy(encryptedArray, 0, pass, ivArray.length, encryptedArray.length);

        eCUPassPostRequestData = new CommDataECUPassPostRequest(operationCode, pass, checkSum);

        // CCUに送信とレスポンスを受信する
        String getURL = CCUAddress + "/ecu/pass/";
        CCUConnection connect = new CCUConnection(mContext);
        String send_data = formatConvert.convertECUPassPostRequestDataToJson(eCUPassPostRequestData);

        try {
            (communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                    if (null != response.msgbody) {
                        outBundle.putParcelable(BUNDLE_KEY_ECU_PASS_POST_RESPONSE, formatConvert.convertECUPassPostResponseJsonToData(response.msgbody));
                    }

                    if (CommunicationCallBack != null) {
                        CommunicationCallBack.onResult(AppData.RequestType.POST_ECU_PASS, response.code == 200, outBundle);
                    }
                }
            }, CommunicationTask.HttpType.POST, getURL, send_data, timeoutLimit, connect)).setTimeoutCode(AppDef.RESPONSE_CODE_APP_TIMEOUT);
            communicationTask.execute();
        } catch (ClassCastException e) {
            AppUtil.Companion.logE("CCUCommunicationManager","HttpPostPass",e);
        }
    }

    public void HttpPostKey(CommDataKeyPostRequest commDataKeyPostRequest) {
        // POSTs the request as JSON to /key/; the reply body is converted whenever present and
        // success means code 200.
        String getURL = CCUAddress + "/key/";
        CCUConnection connect = new CCUConnection(mContext);
        String send_data = formatConvert.convertKeyPostRequestDataToJson(commDataKeyPostRequest);

        try {
            (communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {

                @Override
                public void preExecute() {

                }

                @Override
                public void postExecute(HttpComm.Response response, CommunicationTask.HttpType httpType, String url) {
                    Bundle outBundle = new Bundle();
                    outBundle.putInt(BUNDLE_KEY_HTTP_RESULT_CODE, response.code);

                    if (null != response.msgbody) {
                        outBundle.putParcelable(BUNDLE_KEY_KEY_POST_RESPONSE, formatConvert.convertKeyPostResponseJsonToData(response.msgbody));
                    }

                    if (CommunicationCallBack != null) {
                        CommunicationCallBack.onResult(AppData.RequestType.POST_KEY, response.code == 200, outBundle);
                    }
                }
            }, CommunicationTask.HttpType.POST, getURL, send_data, AppDef.CCU_TIMEOUT_POST, connect)).setTimeoutCode(AppDef.RESPONSE_CODE_APP_TIMEOUT);
            communicationTask.execute();
        } catch (ClassCastException e) {
            AppUtil.Companion.logE("CCUCommunicationManager","HttpPostKey",e);
        }
    }

    //モニターデータ取得（同期）
    public void getMonitorInfo() {
        // Reads the monitor synchronously on the calling thread through httpComm, which
        // startGetMonitorInfo must already have created; data handling and reply match
        // HttpGetMonitor.
        MonitorData monitorData;
        String getURL = CCUAddress + "/ecu/monitor/";
        httpComm.setUrl(getURL);
        HttpComm.Response response = httpComm.sendGet();
        if (response.msgbody != null) {
            FormatConvert formatConvert = new FormatConvert();
            monitorData = formatConvert.ConvertResponceToMonitor(response.msgbody);
            if (monitorData != null) {
                AppData.monitorManager.SetMonitorData(monitorData);
            } else {
                AppData.monitorManager.setDataEnabled(false);
            }
        } else {
            AppData.monitorManager.setDataEnabled(false);
        }
        if (CommunicationCallBack != null) {
            // Success depends only on code 200, not on whether parsing succeeded.
            CommunicationCallBack.onResult(AppData.RequestType.GET_MONITOR, response.code == 200 ? true : false, null);
        }
    }

    public void startGetMonitorInfo(int time_m) {
        // Builds the reusable HttpComm with timeout time_m and a fresh CCUConnection for
        // getMonitorInfo; calling it again replaces the previous instance.
        httpComm = new HttpComm(time_m);
        CCUConnection connect = new CCUConnection(mContext);
        httpComm.setCcuConnection(connect);

    }
}
