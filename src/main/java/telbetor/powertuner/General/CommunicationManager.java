/*
 * Builds HTTP requests to the CCU at the address from AppData.ConfigManager and hands each to a
 * new CommunicationTask, whose AsyncCallback shows or dismisses progress dialogs, shows toasts and
 * writes results into AppData models. Settings are read and written as JSON through FormatConvert
 * against the current MapSelectFragment and vehicle. HttpGetDrivingDataProc chains a settings
 * post, info and model reads and nine driving-data reads that fill one shared RegDrivingData,
 * which is saved when the id 69 response arrives. Monitor polling uses a static callback that
 * updates AppData.monitorManager.
 */
package telbetor.powertuner.General;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;


import telbetor.powertuner.R;
import telbetor.powertuner.View.MapSelectFragment;
import telbetor.powertuner.dialog.ProgressDialogEx;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.MonitorData;
import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.RegDrivingDataManager;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleData;

/**
 * Sends setting, info, model, driving-data and monitor requests to the CCU. Each call replaces
 * communicationTask, so the field only ever holds the most recently started task. (Posting driving
 * records to the diagnosis server moved to ServerCommunicationManager.)
 */
public class CommunicationManager {

    /**
     * Overwritten by every request method, so only the latest task can be reached here.
     */
    private CommunicationTask communicationTask;
    private Context mContext;

    //Send String
    private String CCUAddress;
    /**
     * The path segment placed after CCUAddress, fixed to "ecu" by the constructor; the info
     * request does not use it.
     */
    private String ConnectTarget;

    //Receive Setting Data;
    private SettingData settingData;
    private FormatConvert formatConvert;

    public CommunicationManager(Context context){
        CCUAddress = AppData.ConfigManager.GetCCUAddress();
        ConnectTarget = "ecu";
        formatConvert = new FormatConvert();
        mContext = context;
    }

    /**
     * Requests <address>/ecu/settings/ and, on a non-empty body, converts it with the map number
     * and a model number derived from the current vehicle's Model and Year. The callback pushes
     * the result into the settings fragment. The return value is whatever settingData holds when
     * execute() returns.
     */
    public SettingData HttpGetSetting(int mapnum){

        //接続先別のパスを取得
        settingData = null;
        String url = CCUAddress + "/" + ConnectTarget + "/settings/";

        CCUConnection connetion = new CCUConnection(mContext, 1000, 1000);



        final ProgressDialogEx dialog = new ProgressDialogEx(mContext, "Setting", "Connecting...");

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
                dialog.show();
            }


            @Override
            public void postExecute(HttpComm.Responce responce) {
                if (responce.msgbody != null && responce.msgbody.length() > 0) {
                    // AppData.CurrentSettingTabFragment must be a MapSelectFragment here or the
                    // cast throws.
                    MapSelectFragment m = (MapSelectFragment) AppData.CurrentSettingTabFragment;

                    int vn = AppData.VehicleManager.CurrentVehicleIndex;
                    VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vn);

                    int model = AppData.VehicleManager.ModelNum(vd.MachineInfo.Model, vd.MachineInfo.Year);

                    settingData = formatConvert.ConvertResponceToMaps(responce.msgbody, mapnum, model);

                    m.setCurrentMap(settingData);
                    Toast.makeText(mContext, R.string.ok_get, Toast.LENGTH_SHORT).show();
                }
                else{
                    // A null or empty body is shown as a failed receive, and the dialog is still
                    // dismissed below.
                    Toast.makeText(mContext, R.string.receive_setting_failed, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        }, CommunicationTask.HttpType.GET, url, "", 1000, connetion);

        communicationTask.execute();

        return settingData;
    }

    /**
     * Collects the edited maps from the settings fragment and posts them as JSON to the same
     * settings path; only an HTTP 200 counts as success.
     */
    public void HttpPostSetting(int mapNum){



        //接続先別のパスを取得
        settingData = null;
        String url = CCUAddress + "/" + ConnectTarget + "/settings/";

        CCUConnection connetion = new CCUConnection(mContext, 1000, 1000);
        final ProgressDialogEx dialog = new ProgressDialogEx(mContext, "Setting", "Connecting...");

        settingData = ((MapSelectFragment) AppData.CurrentSettingTabFragment).GetEditedData();

        int vn = AppData.VehicleManager.CurrentVehicleIndex;
        VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vn);

        // Takes the stored ModelNum directly, unlike HttpGetSetting, which derives it from Model
        // and Year.
        int model = vd.MachineInfo.ModelNum;

        String sendText = formatConvert.GetJsonString(settingData, model, mapNum);


        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {

                dialog.show();
            }


            @Override
            public void postExecute(HttpComm.Responce responce) {

                if(responce.code == 200){
                    Toast.makeText(mContext, R.string.ok_send, Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(mContext, R.string.send_setting_failed, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void cancel() {
                dialog.dismiss();
            }
        }, CommunicationTask.HttpType.POST, url, sendText, 1000, connetion);

        communicationTask.execute();
    }

    /**
     * Stores the raw body of <address>/ecu/model/ as the MODEL of the record being collected;
     * nothing is written when regDrivingData has not been created.
     */
    private void HttpGetModel(){

        //接続先別のパスを取得
        settingData = null;
        String url = CCUAddress + "/" + ConnectTarget + "/model/";

        CCUConnection connetion = new CCUConnection(mContext, 1000, 1000);

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Responce responce) {
                if (responce.msgbody != null && responce.msgbody.length() > 0) {
                    String msgbody = responce.msgbody;

                    if(regDrivingData != null){
                        if(msgbody.length() > 0)
                            regDrivingData.MODEL = msgbody;
                    }

                    Log.d("res", responce.toString());
                }
            }

            @Override
            public void cancel() {
            }
        }, CommunicationTask.HttpType.GET, url, "", 1000, connetion);

        communicationTask.execute();
    }


    /**
     * Reads SerialNumber from <address>/info/ (no ecu segment).
     */
    public void HttpGetInfo(){

        //接続先別のパスを取得
        settingData = null;
        String url = CCUAddress + "/info/";

        CCUConnection connetion = new CCUConnection(mContext, 1000, 1000);

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Responce responce) {
                if (responce.msgbody != null && responce.msgbody.length() > 0) {

                    String serial = formatConvert.GetParamResponce(responce.msgbody, "SerialNumber");

                    if(serial.length() > 0) {
                        int vn = AppData.VehicleManager.CurrentVehicleIndex;
                        VehicleData vd = AppData.VehicleManager.GetVehicleDatas(vn);

                        // The serial is recorded and the vehicle rewritten only if none is stored
                        // yet, so an existing CCUSerial is never replaced.
                        if (vd.MachineInfo.CCUSerial.length() <= 0) {
                            vd.MachineInfo.CCUSerial = serial;

                            AppData.VehicleManager.Rewrite(vd.FolderName, vd);
                        }
                    }

                    if(regDrivingData != null){
                        if(serial.length() > 0)
                            regDrivingData.SERIAL = serial;
                    }
                }
            }

            @Override
            public void cancel() {
            }
        }, CommunicationTask.HttpType.GET, url, "", 1000, connetion);

        communicationTask.execute();
    }

    /**
     * The record shared by the callbacks of one HttpGetDrivingDataProc run; it is null until that
     * method creates it.
     */
    private RegDrivingData regDrivingData;
    /**
     * Expects regDrivingData to be set, because setData is called on it without a null check. The
     * body is stored as a hex string under the given id.
     */
    public void HttpGetRegDrivingData(final int id){
        //接続先別のパスを取得
        settingData = null;
        String url = CCUAddress + "/" + ConnectTarget + "/data/?id=" + String.valueOf(id);

        CCUConnection connetion = new CCUConnection(mContext, 1000, 1000);

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Responce responce) {
                if (responce.msgbody != null && responce.msgbody.length() > 0) {


                    regDrivingData.setData(id, ToHexString(responce.msgbody));

                    Log.d("res", String.valueOf(id) + ":" + ToHexString(responce.msgbody));
                }

                // Id 69 is the last read HttpGetDrivingDataProc issues, so its callback triggers
                // the save whether or not its own body was empty.
                if(id == 69){
                    SaveDrivingInfo(regDrivingData);
                }
            }

            @Override
            public void cancel() {
            }
        }, CommunicationTask.HttpType.GET, url, "", 1000, connetion);

        communicationTask.execute();
    }

    /**
     * Writes the record only if it is complete. For example, SERIAL "" blocks the write, while a
     * null SERIAL does not. A single entry whose DrivingData is empty also blocks it.
     */
    private void SaveDrivingInfo(RegDrivingData rdd){
        if(rdd != null) {

            boolean insertFlag = true;
            if(rdd.SERIAL!=null && rdd.SERIAL.isEmpty()){
                insertFlag = false;
            }
            if(rdd.MODEL!=null && rdd.MODEL.isEmpty()){
                insertFlag = false;
            }
            if(rdd.Datas.size() > 0){
                for(int i=0; i<rdd.Datas.size(); i++){
                    if(rdd.Datas.get(i).DrivingData.isEmpty()){
                        insertFlag = false;
                        break;
                    }
                }
            }

            if(insertFlag == true)
                AppData.DriveDataManager.Write(rdd);
        }
    }


    /**
     * A fresh RegDrivingDataManager and record are created before any request, so the callbacks
     * below fill a new record. The settings post comes first, then serial and model, then data ids
     * 60 to 67 and finally 69, which triggers the save.
     */
    public void HttpGetDrivingDataProc(int mapNum){

        AppData.DriveDataManager = new RegDrivingDataManager(mContext);

        regDrivingData = new RegDrivingData();

        HttpPostSetting(mapNum);
        HttpGetInfo();
        HttpGetModel();
        HttpGetRegDrivingData(60);
        HttpGetRegDrivingData(61);
        HttpGetRegDrivingData(62);
        HttpGetRegDrivingData(63);
        HttpGetRegDrivingData(64);
        HttpGetRegDrivingData(65);
        HttpGetRegDrivingData(66);
        HttpGetRegDrivingData(67);
        HttpGetRegDrivingData(69);

    }






    /**
     * Turns each byte of the string's default-charset encoding into two lowercase hex digits. For
     * example "AB" gives bytes 0x41 and 0x42 and the result "4142".
     */
    private String ToHexString(String str){
        byte [] hex = str.getBytes();
        final StringBuilder builder = new StringBuilder(hex.length * 2);
        for(byte b : hex){
            // Masking with 0xff makes the value unsigned (0 to 255), so a byte such as -1 gives
            // "ff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    //polling実行用のコールバック
    static CommunicationTask.AsyncCallback GetMonitorCallback = new CommunicationTask.AsyncCallback() {
        @Override
        public void preExecute() {

        }


        @Override
        public void postExecute(HttpComm.Responce responce) {
            // A null response, null body or failed conversion clears DataEnable, so callers can
            // tell the stored monitor values are stale.
            if (responce != null && responce.msgbody != null ) {
                FormatConvert fc = new FormatConvert();

                MonitorData monitorData = fc.ConvertResponceToMonitor(responce.msgbody);

                if(monitorData!=null){

                    // DataEnable is set after SetMonitorData, so the flag is left true once new
                    // data is in place.
                    AppData.monitorManager.SetMonitorData(monitorData);
                    AppData.monitorManager.monitorData.DataEnable = true;
                }
                else
                    AppData.monitorManager.monitorData.DataEnable = false;
            }
            else
                AppData.monitorManager.monitorData.DataEnable = false;
        }

        @Override
        public void cancel() {

        }
    };

    /**
     * Monitor polling uses 50 where the other requests use 1000, both for the connection and for
     * the task.
     */
    public void HttpGetMonitor(){
        String url = CCUAddress + "/" + ConnectTarget + "/monitor/";

        CCUConnection connetion = new CCUConnection(mContext, 50, 50);


        communicationTask = new CommunicationTask(GetMonitorCallback, CommunicationTask.HttpType.MONITOR, url, "", 50, connetion);
        communicationTask.execute();
    }


    public void StopTask(){
    }
}
