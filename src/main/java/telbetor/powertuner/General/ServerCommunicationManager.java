package telbetor.powertuner.General;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Date;

import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.RegDrivingDataManager;

/**
 * Posts stored driving records (diigua/*.yptuxml) to the diagnosis server, one record after the
 * other. For each record: POST /Account/ (gives StatusCode, StatusMessage and the AccessKey), then
 * with that key POST /RegVehicle/, /RegKarte/, /RegKarteEcu/ and /RegDriving/. A record counts as
 * sent only when every step answered 200 with StatusCode 0 (and /Account/ gave a key); its file is
 * then deleted.
 * When all records are done the listener hears the result on the main thread, with the records
 * that failed.
 * <p>
 * The server's base address is the system property "powertuner.diagnosisServer", by default
 * AppDef.ADDRESS_YMC_SERVER.
 */
public class ServerCommunicationManager {

    public static final String SERVER_ADDRESS_PROPERTY = "powertuner.diagnosisServer";

    public enum SendResult {
        Completed,
        Failed
    }

    public interface SendRdResultListener {
        void finish(SendResult result, ArrayList<RegDrivingData> faileddatas);
    }

    private static final int SERVER_TIMEOUT_MSEC = 1000;

    private final int ResponceIndex_Code;
    private final int ResponceIndex_Message;
    private final int ResponceIndex_AccessKey;

    private final Context mContext;
    private final FormatConvert formatConvert;
    private CommunicationTask communicationTask;
    private SendRdResultListener sendResultListener;

    // One run over a batch of records
    private ArrayList<RegDrivingData> sendList;
    private ArrayList<RegDrivingData> failedList;
    private int sendIndex;
    private Date date;
    private String CountryCode;

    public ServerCommunicationManager(Application application) {
        ResponceIndex_Code = 0;
        ResponceIndex_Message = 1;
        ResponceIndex_AccessKey = 2;
        ServerAddress = getServerAddress();
        formatConvert = new FormatConvert();
        mContext = application;
    }

    /**
     * The base address without its trailing slash, so the paths below ("/Account/", ...) join to
     * it as they are written.
     */
    private static String getServerAddress() {
        String address = System.getProperty(SERVER_ADDRESS_PROPERTY, AppDef.ADDRESS_YMC_SERVER);
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }

    public void setSendResultListener(SendRdResultListener listener) {
        sendResultListener = listener;
    }

    private String ACCESS_KEY;
    /**
     * Server requests pass a null connection; only CCU requests use a CCUConnection.
     */
    private void HttpPostAccessKey(final RegDrivingData rdd, final Date date, final String CountryCode){

        //接続先別のパスを取得
        String url = ServerAddress + "/Account/";

        ACCESS_KEY = null;
        String info = formatConvert.getXML(FormatConvert.UploadXmlType.ACCESS_KEY, rdd, "", date, CountryCode);
        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Response responce, CommunicationTask.HttpType httpType, String url) {
                if (responce != null && responce.code == 200 && responce.msgbody != null && responce.msgbody.length() > 0) {

                    BufferedReader reader = formatConvert.getBufferreader(responce.msgbody);
                    if(reader != null){
                        try {
                            String [] res = formatConvert.ConvertToDrivingResponce(reader, new String [] { "StatusCode", "StatusMessage", "AccessKey" });

                            // The field names are requested in the order code, message, key, so the
                            // key is at index 2, matching ResponceIndex_AccessKey. The key is kept
                            // only when at least three values come back with StatusCode 0.
                            if(res.length > ResponceIndex_AccessKey && STATUS_OK.equals(res[ResponceIndex_Code])){
                                ACCESS_KEY = res[ResponceIndex_AccessKey];
                            }
                        } catch (Exception e) {
                            // A reply without all three values (an error reply) gives no key.
                            ACCESS_KEY = null;
                        }
                    }
                }

                if (ACCESS_KEY != null && !ACCESS_KEY.isEmpty()) {
                    HttpPostVehicleInfo(rdd, date, CountryCode, ACCESS_KEY);
                } else {
                    recordFinished(false);
                }
            }
        }, CommunicationTask.HttpType.POST, url, info, SERVER_TIMEOUT_MSEC, null);

        communicationTask.execute();
    }

    private final String ServerAddress;
    private void HttpPostVehicleInfo(final RegDrivingData rdd, final Date date, final String CountryCode, final String accessKey){

        //接続先別のパスを取得
        String url = ServerAddress + "/RegVehicle/";

        String info = formatConvert.getXML(FormatConvert.UploadXmlType.VEHICLE_INFO, rdd, accessKey, date, CountryCode);

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Response responce, CommunicationTask.HttpType httpType, String url) {
                if (isAccepted(responce)) {
                    HttpPostRegKarte(rdd, date, CountryCode, accessKey);
                } else {
                    recordFinished(false);
                }
            }
        }, CommunicationTask.HttpType.POST, url, info, SERVER_TIMEOUT_MSEC, null);

        communicationTask.execute();
    }

    private void HttpPostRegKarte(final RegDrivingData rdd, final Date date, final String CountryCode, final String accessKey){
        //接続先別のパスを取得
        String url = ServerAddress + "/RegKarte/";

        String info = formatConvert.getXML(FormatConvert.UploadXmlType.MAINTENANCE_RECORDS, rdd, accessKey, date, CountryCode);

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Response responce, CommunicationTask.HttpType httpType, String url) {
                if (isAccepted(responce)) {
                    HttpPostRegKarteEcu(rdd, date, CountryCode, accessKey);
                } else {
                    recordFinished(false);
                }
            }
        }, CommunicationTask.HttpType.POST, url, info, SERVER_TIMEOUT_MSEC, null);

        communicationTask.execute();
    }

    private void HttpPostRegKarteEcu(final RegDrivingData rdd, final Date date, final String CountryCode, final String accessKey){
        //接続先別のパスを取得
        String url = ServerAddress + "/RegKarteEcu/";

        String info = formatConvert.getXML(FormatConvert.UploadXmlType.ECU_INFO, rdd, accessKey, date, CountryCode);

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Response responce, CommunicationTask.HttpType httpType, String url) {
                if (isAccepted(responce)) {
                    HttpPostRegDrivingData(rdd, date, CountryCode, accessKey);
                } else {
                    recordFinished(false);
                }
            }
        }, CommunicationTask.HttpType.POST, url, info, SERVER_TIMEOUT_MSEC, null);

        communicationTask.execute();
    }

    private void HttpPostRegDrivingData(RegDrivingData rdd, Date date, String CountryCode, String accessKey){
        //接続先別のパスを取得
        String url = ServerAddress + "/RegDriving/";

        String info = formatConvert.getXML(FormatConvert.UploadXmlType.DRIVING, rdd, accessKey, date, CountryCode);

        communicationTask = new CommunicationTask(new CommunicationTask.AsyncCallback() {
            @Override
            public void preExecute() {
            }


            @Override
            public void postExecute(HttpComm.Response responce, CommunicationTask.HttpType httpType, String url) {
                recordFinished(isAccepted(responce));
            }
        }, CommunicationTask.HttpType.POST, url, info, SERVER_TIMEOUT_MSEC, null);

        communicationTask.execute();
    }

    /**
     * A step is accepted when the server answered 200 with StatusCode STATUS_OK in its body.
     */
    private boolean isAccepted(HttpComm.Response responce) {
        if (responce == null || responce.code != 200 || responce.msgbody == null) {
            return false;
        }
        String[] res = formatConvert.ConvertToDrivingResponce(formatConvert.getBufferreader(responce.msgbody), new String[] { "StatusCode" });
        return STATUS_OK.equals(res[ResponceIndex_Code]);
    }

    /** The StatusCode of an accepted request. */
    private static final String STATUS_OK = "0";

    /**
     * Sends every record of the list, one after the other; the listener is called once at the end
     * (also for an empty list). The list is copied, so the caller may clear it at once.
     */
    public void sendRdDrivingDatas(ArrayList<RegDrivingData> rddList){

        // A single timestamp, formatted as a UTC string and parsed back, is shared by every record
        // in this batch.
        DateStringFormater dateTimeUtility = new DateStringFormater(mContext, DateStringFormater.FormatType.FILE_DATE_FORMAT);
        CountryCode = dateTimeUtility.getLocalISOString();
        String dString = dateTimeUtility.ToUTCDateString(new Date());
        date = dateTimeUtility.ToDate(dString);

        sendList = new ArrayList<>(rddList);
        failedList = new ArrayList<>();
        sendIndex = 0;
        sendNext();
    }

    private void sendNext() {
        if (sendIndex < sendList.size()) {
            HttpPostAccessKey(sendList.get(sendIndex), date, CountryCode);
            return;
        }
        final SendResult result = failedList.isEmpty() ? SendResult.Completed : SendResult.Failed;
        final ArrayList<RegDrivingData> failed = failedList;
        if (sendResultListener != null) {
            sendResultListener.finish(result, failed);
        }
    }

    /**
     * Ends the current record: a sent record's file is deleted, a failed one is kept for the
     * listener. Runs on the main thread (CommunicationTask reports there).
     */
    private void recordFinished(boolean sent) {
        RegDrivingData rdd = sendList.get(sendIndex);
        if (sent) {
            if (rdd.FILENAME != null) {
                new RegDrivingDataManager().Delete(rdd.FILENAME);
            }
        } else {
            failedList.add(rdd);
        }
        sendIndex++;
        sendNext();
    }
}
