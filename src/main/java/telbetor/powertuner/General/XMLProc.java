/*
 * Builds XML documents with Android's XmlSerializer and reads XML back with an XmlPullParser. Four
 * get...XmlSerialize methods write app settings, driving records, a race report and machine
 * configuration to a file path. Each opens a fresh BufferedWriter that overwrites the file, and
 * closeQuietly closes it in a finally block; the machine writer hands each trip and repair entry
 * to two private helpers that return null on failure. Five public set... methods build request
 * messages as in-memory strings that share one Header layout of message version, culture, adapter
 * serial and, in four of them, a caller-supplied access key. XmlParse walks any document and
 * returns a list of maps, one per matched element, holding its attributes and text; the class
 * declares no fields, so nothing is shared between calls.
 */
package telbetor.powertuner.General;

import android.app.Activity;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import telbetor.powertuner.model.AppConfigData;
import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.ReportData;
import telbetor.powertuner.model.VehicleData;

// XMLの操作を担当するクラス
public class XMLProc extends Activity
{

    // コンストラクタ
    public XMLProc(){}


    /**
     * Writes the app settings to fPath as an AppConfig document with version attribute 2,
     * overwriting any existing file. Serializer output goes straight to the buffered file writer,
     * which closeQuietly closes in the finally block. On an IOException the failure is only logged
     * and the serializer is still returned, so unlike the report and machine writers this method
     * does not signal failure with null.
     */
    public XmlSerializer getAppConfigXmlSerialize (String fPath , AppConfigData appInfo)
    {
        XmlSerializer _serializer = null;
        BufferedWriter writer = null;

        try{
            _serializer = Xml.newSerializer();
            // Passing false to FileOutputStream truncates the file, so each call replaces the
            // whole document rather than appending to it.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fPath, false)));
            _serializer.setOutput(writer);
            // startDocument writes the XML declaration with UTF-8 and standalone set, and it must
            // come before the first startTag.
            _serializer.startDocument(StandardCharsets.UTF_8.name(), true);
            _serializer.startTag("", "AppConfig");
            _serializer.attribute("","version","2");

            _serializer.startTag("", "Unit");

            _serializer.startTag("", "Temperature");
            // Each unit setting is saved as the string its getId returns, one child element per
            // unit under Unit.
            _serializer.text(appInfo.unitTemp.getId());
            _serializer.endTag("", "Temperature");

            _serializer.startTag("", "Capacity");
            _serializer.text(appInfo.unitCapacity.getId());
            _serializer.endTag("", "Capacity");

            _serializer.startTag("", "Speed");
            _serializer.text(appInfo.unitSpeed.getId());
            _serializer.endTag("", "Speed");

            _serializer.endTag("", "Unit");

            _serializer.startTag("", "Address");

            _serializer.startTag("", "CCU");
            // Both Address children are filled with fixed strings written here, not with values
            // read from appInfo.
            _serializer.text("http://192.168.0.1:8080");
            _serializer.endTag("", "CCU");

            _serializer.startTag("", "Rd");
            _serializer.text("https://service.example/diag/");
            _serializer.endTag("", "Rd");

            _serializer.endTag("", "Address");

            _serializer.startTag("", "CommRd");
            // Booleans in this document are stored as "1" for true and "0" for false, so code
            // reading the file back has to compare against "1".
            if(appInfo.CommRd == true){
                _serializer.text(Integer.toString(1));
            }
            else{
                _serializer.text(Integer.toString(0));
            }
            _serializer.endTag("", "CommRd");

            _serializer.startTag("", "Language");
            _serializer.text(appInfo.language.getId());
            _serializer.endTag("", "Language");

            _serializer.startTag("", "UserTracking");
            if (appInfo.userTracking == true) {
                _serializer.text(Integer.toString(1));
            }
            else {
                _serializer.text(Integer.toString(0));
            }
            _serializer.endTag("", "UserTracking");

            _serializer.startTag("", "AutoBackup");
            if(appInfo.autoBackup == true){
                _serializer.text(Integer.toString(1));
            }
            else{
                _serializer.text(Integer.toString(0));
            }
            _serializer.endTag("", "AutoBackup");

            // AppConfig is never closed with an explicit endTag; endDocument closes every element
            // still open and flushes the serializer's output to the writer.
            _serializer.endDocument();
        }
        catch(IOException e){
            AppUtil.Companion.logD("","書込み失敗");
        }
        finally{
            // Runs on both success and failure; writer stays null when the FileOutputStream
            // constructor fails, which closeQuietly tolerates.
            closeQuietly(writer);
        }

        return _serializer;
    }

    /**
     * Writes every stored driving record to fPath as an Rd document with version 1: a Du element
     * holding one Record per entry, followed by a Fail element carrying FailCount. As with the app
     * config writer, an IOException is logged and the serializer is still returned.
     */
    public XmlSerializer getDrivingDataXmlSerialize (String fPath , RegDrivingData regDrivingData)
    {
        XmlSerializer _serializer = null;

        // Entries are read from this list, fetched once, while the loop bound calls getAllData
        // again, so both must report the same records for the index to stay in range.
        ArrayList<RegDrivingData.Info> info = regDrivingData.getAllData();
        BufferedWriter writer = null;

        try{
            _serializer = Xml.newSerializer();
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fPath, false)));
            _serializer.setOutput(writer);

            _serializer.startDocument(StandardCharsets.UTF_8.name(), true);
            _serializer.startTag("", "Rd");
            _serializer.attribute("","version","1");
            _serializer.startTag("", "Du");

            for(int i=0; i < regDrivingData.getAllData().size(); i++) {
                _serializer.startTag("", "Record");
                // Each Record keeps the entry's ID as its localID attribute and its DrivingData
                // string as text, e.g. ID "7" with data "abc" becomes a Record with localID="7"
                // and text abc.
                _serializer.attribute("", "localID", info.get(i).ID);
                _serializer.text(info.get(i).DrivingData);
                _serializer.endTag("", "Record");
            }

            _serializer.endTag("", "Du");
            _serializer.startTag("", "Fail");
            // text takes a String, so FailCount is written exactly as stored, with no number
            // formatting here.
            _serializer.text(regDrivingData.FailCount);
            _serializer.endTag("", "Fail");
            _serializer.endTag("", "Rd");
            _serializer.endDocument();
        }
        catch(IOException e){
            AppUtil.Companion.logD("","書込み失敗");
        }
        finally{
            closeQuietly(writer);
        }

        return _serializer;
    }

    /**
     * Writes a race report to fPath as a RaceLog document with Version 3, grouped into Track,
     * Setup and Notes. The document is first built in a StringWriter, then copied to the file in
     * one write and logged. Returns null on an IOException; on success the returned serializer's
     * output is the StringWriter, not the file.
     */
    public XmlSerializer getReportXmlSerialize (String fPath , ReportData reportData)
    {
        XmlSerializer _serializer = null;
        BufferedWriter writer = null;

        try {
            _serializer = Xml.newSerializer();
            // The file is opened and truncated here, before any XML is built.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fPath, false)));

            /* デバッグ処理 */
            StringWriter dst = new StringWriter();
            // Building in memory lets the finished text be both written to the file and sent to
            // the log as the same string.
            _serializer.setOutput(dst);

            _serializer.startDocument(StandardCharsets.UTF_8.name(), true);
            _serializer.startTag("", "RaceLog");
            _serializer.attribute("", "Version", String.valueOf(3));

            // Track Information
            _serializer.startTag("", "Track");

            _serializer.startTag("","Date");
            _serializer.text(reportData.Tracks.CreateDate);
            _serializer.endTag("","Date");

            _serializer.startTag("","Event");
            _serializer.text(reportData.Tracks.event);
            _serializer.endTag("","Event");

            _serializer.startTag("","Finish");
            _serializer.text(reportData.Tracks.finishing);
            _serializer.endTag("","Finish");

            // Track conditions and weather are grouped under their own parent elements, each
            // holding plain text fields taken from reportData.Tracks.
            _serializer.startTag("","TrackCondition");
            _serializer.startTag("","Composition");
            _serializer.text(reportData.Tracks.composition);
            _serializer.endTag("","Composition");
            _serializer.startTag("","Condition");
            _serializer.text(reportData.Tracks.condition);
            _serializer.endTag("","Condition");
            _serializer.endTag("","TrackCondition");

            _serializer.startTag("","WeatherCondition");
            _serializer.startTag("","Weather");
            _serializer.text(reportData.Tracks.weather);
            _serializer.endTag("","Weather");
            _serializer.startTag("","Temperature");
            _serializer.text(reportData.Tracks.airtemp);
            _serializer.endTag("","Temperature");
            _serializer.startTag("","Pressure");
            _serializer.text(reportData.Tracks.airpress);
            _serializer.endTag("","Pressure");
            _serializer.endTag("","WeatherCondition");

            _serializer.endTag("", "Track");

            _serializer.startTag("", "Setup");

            _serializer.startTag("","PT");
            _serializer.text(reportData.Setups.SettingName);
            _serializer.endTag("","PT");

            _serializer.startTag("","TireModel");
            // Front and Rear appear under both TireModel and TirePressure, and Rebound and
            // SpringRate under both RearShock and FrontFork, so a reader has to use the parent
            // element to tell them apart; XmlParse matches on tag names alone and keeps no parent.
            _serializer.startTag("","Front");
            _serializer.text(reportData.Setups.models.TireModelF);
            _serializer.endTag("","Front");
            _serializer.startTag("","Rear");
            _serializer.text(reportData.Setups.models.TireModelR);
            _serializer.endTag("","Rear");
            _serializer.endTag("","TireModel");

            _serializer.startTag("","TirePressure");
            _serializer.startTag("","Front");
            _serializer.text(reportData.Setups.pressures.TirePressF);
            _serializer.endTag("","Front");
            _serializer.startTag("","Rear");
            _serializer.text(reportData.Setups.pressures.TirePressR);
            _serializer.endTag("","Rear");
            _serializer.endTag("","TirePressure");

            _serializer.startTag("","WheelBase");
            _serializer.text(reportData.Setups.Wheelbase);
            _serializer.endTag("","WheelBase");

            _serializer.startTag("","FinalGearing");
            _serializer.text(reportData.Setups.FinalGearing);
            _serializer.endTag("","FinalGearing");

            _serializer.startTag("","RearShock");
            _serializer.startTag("","RideHeight");
            _serializer.text(reportData.Setups.rear.rideheight);
            _serializer.endTag("","RideHeight");
            _serializer.startTag("","HighSpeed");
            _serializer.text(reportData.Setups.rear.high_speed);
            _serializer.endTag("","HighSpeed");
            _serializer.startTag("","LowSpeed");
            _serializer.text(reportData.Setups.rear.low_speed);
            _serializer.endTag("","LowSpeed");
            _serializer.startTag("","Rebound");
            _serializer.text(reportData.Setups.rear.rebound_setting);
            _serializer.endTag("","Rebound");
            _serializer.startTag("","SpringRate");
            _serializer.text(reportData.Setups.rear.spring_rate);
            _serializer.endTag("","SpringRate");
            _serializer.endTag("","RearShock");

            _serializer.startTag("","FrontFork");
            _serializer.startTag("","ForkHeight");
            _serializer.text(reportData.Setups.front.forkheight);
            _serializer.endTag("","ForkHeight");
            _serializer.startTag("","Compression");
            _serializer.text(reportData.Setups.front.compression_setting);
            _serializer.endTag("","Compression");
            _serializer.startTag("","Rebound");
            _serializer.text(reportData.Setups.front.rebound_setting);
            _serializer.endTag("","Rebound");
            _serializer.startTag("","OilVolume");
            _serializer.text(reportData.Setups.front.oil_volume);
            _serializer.endTag("","OilVolume");
            _serializer.startTag("","SpringRate");
            _serializer.text(reportData.Setups.front.spring_rate);
            _serializer.endTag("","SpringRate");
            _serializer.endTag("","FrontFork");

            _serializer.endTag("", "Setup");

            _serializer.startTag("", "Notes");
            _serializer.startTag("","Comments");
            // Free-text notes sit in one Comments element inside Notes.
            _serializer.text(reportData.Notes);
            _serializer.endTag("","Comments");
            _serializer.endTag("", "Notes");

            _serializer.endTag("", "RaceLog");
            _serializer.endDocument();
            // endDocument has already flushed all XML into dst; the whole string is then written
            // and flushed to the file before finally closes it.
            writer.write(dst.toString());
            writer.flush();

            AppUtil.Companion.logD("Log", dst.toString());
        }
        catch(IOException e){
            AppUtil.Companion.logD("","書込み失敗");
            // Returning here still runs the finally block, so the file is closed, and anything
            // already flushed to it stays there.
            return null;
        }
        finally{
            closeQuietly(writer);
        }

        return _serializer;
    }

    /**
     * Writes the machine configuration to fPath as a MachineConfig document with version 5: one
     * Machine element with model data and flags, then a Maintenance element containing a Trip
     * entry per trip and a nested Maintenance entry per repair. Returns null when an IOException
     * is thrown here or when either helper reports one.
     */
    public XmlSerializer getMachineConfigXmlSerialize (String fPath , VehicleData vehicleData)
    {
        XmlSerializer _serializer = null;
        BufferedWriter writer = null;

        try{
            _serializer = Xml.newSerializer();
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fPath, false)));
            _serializer.setOutput(writer);

            _serializer.startDocument(StandardCharsets.UTF_8.name(), true);
            _serializer.startTag("", "MachineConfig");
            _serializer.attribute("","version",Integer.toString(5));

            // Machine Information
            _serializer.startTag("", "Machine");

            _serializer.startTag("","Model");
            _serializer.text(vehicleData.MachineInfo.Model);
            _serializer.endTag("","Model");

            _serializer.startTag("","Year");
            _serializer.text(vehicleData.MachineInfo.Year);
            _serializer.endTag("","Year");

            _serializer.startTag("","CCUSerial");
            _serializer.text(vehicleData.MachineInfo.CCUSerial);
            _serializer.endTag("","CCUSerial");

            _serializer.startTag("","FuelCorrection");
            // FuelCorrection is converted with String.valueOf, so it is written in Java's default
            // string form for its type.
            _serializer.text(String.valueOf(vehicleData.MachineInfo.FuelCorrection));
            _serializer.endTag("","FuelCorrection");

            _serializer.startTag("","AutoLapReceive");
            // The lap and dialog flags use the same 1 or 0 encoding as the booleans in the app
            // config file.
            if (vehicleData.MachineInfo.AutoLapReceive == true) {
                _serializer.text(Integer.toString(1));
            }
            else {
                _serializer.text(Integer.toString(0));
            }
            _serializer.endTag("","AutoLapReceive");

            _serializer.startTag("","ShowDownloadLapInfoDialog");
            if (vehicleData.MachineInfo.ShowDownloadLapInfoDialog == true) {
                _serializer.text(Integer.toString(1));
            }
            else {
                _serializer.text(Integer.toString(0));
            }
            _serializer.endTag("","ShowDownloadLapInfoDialog");

            _serializer.startTag("","ShowPasswordSettingSuggestionDialog");
            if (vehicleData.MachineInfo.ShowPasswordSettingSuggestionDialog == true) {
                _serializer.text(Integer.toString(1));
            }
            else {
                _serializer.text(Integer.toString(0));
            }
            _serializer.endTag("","ShowPasswordSettingSuggestionDialog");

            _serializer.endTag("", "Machine");

            // maintenance
            _serializer.startTag("", "Maintenance");

            //Trip
            for(int i=0; i < vehicleData.MaintenanceInfo.trips.length; i++){
                // Each helper appends to the same serializer and hands it back, or null if it hit
                // an IOException; checking after every call stops at the first failure while the
                // finally block still closes the file. The loop index is passed along so entries
                // keep their array order.
                _serializer = setTripTimeTagInfo(_serializer, vehicleData.MaintenanceInfo.trips[i],i);
                if(_serializer == null) return null;
            }

            //Repair
            for(int i=0; i < vehicleData.MaintenanceInfo.repairs.length; i++){
                // Repair entries reuse the tag name Maintenance inside the outer Maintenance
                // element, so the endTag on the next line closes the outer one only after every
                // repair has closed its own.
                _serializer = setReapirTagInfo(_serializer, vehicleData.MaintenanceInfo.repairs[i],i);
                if(_serializer == null) return null;
            }
            _serializer.endTag("", "Maintenance");
            _serializer.endTag("", "MachineConfig");

            _serializer.endDocument();
        }
        catch(IOException e){
            AppUtil.Companion.logD("","書込み失敗");
            return null;
        }
        finally{
            closeQuietly(writer);
        }

        return _serializer;
    }

    /**
     * Appends one Trip element. On an IOException it returns null, and the caller stops writing.
     */
    private XmlSerializer setTripTimeTagInfo(XmlSerializer _serializer, VehicleData.Maintenance.TripTime tripInfo, int array_num){
        try{
            _serializer.startTag("","Trip");
            // The Time attribute holds the array index, not a time: the third trip gets Time="2".
            _serializer.attribute("", "Time",String.valueOf(array_num));

            _serializer.startTag("","Name");
            _serializer.text(tripInfo.Name);
            _serializer.endTag("","Name");

            _serializer.startTag("","Notice");
            // Notice follows the same 1 or 0 boolean encoding.
            if(tripInfo.Notice == true){
                _serializer.text(Integer.toString(1));
            }
            else{
                _serializer.text(Integer.toString(0));
            }
            _serializer.endTag("","Notice");

            _serializer.startTag("","Border");
            // Border and ResetTime are converted with String.valueOf before writing, while Name
            // and Notes are passed to text directly.
            _serializer.text(String.valueOf(tripInfo.Border));
            _serializer.endTag("","Border");

            _serializer.startTag("","ResetTime");
            _serializer.text(String.valueOf(tripInfo.ResetTime));
            _serializer.endTag("","ResetTime");

            _serializer.startTag("","Notes");
            _serializer.text(tripInfo.Notes);
            _serializer.endTag("","Notes");

            _serializer.endTag("", "Trip");
        }
        catch(IOException e){
            return null;
        }
        return _serializer;
    }

    /**
     * Appends one repair entry as a Maintenance element; like the trip helper it returns the same
     * serializer, or null on an IOException so the caller stops.
     */
    private XmlSerializer setReapirTagInfo(XmlSerializer _serializer, VehicleData.Maintenance.Repair repairInfo,int array_num){
        try{
            _serializer.startTag("", "Maintenance");
            // As with trips, the attribute named Date carries the array index, while the repair
            // date itself goes into the Date child element below.
            _serializer.attribute("","Date",String.valueOf(array_num));

            _serializer.startTag("","Name");
            _serializer.text(repairInfo.Name);
            _serializer.endTag("","Name");

            _serializer.startTag("","Date");
            // A missing RepairDate is written as empty text, so the Date child is always present
            // even when no date was recorded.
            _serializer.text(repairInfo.RepairDate == null ? "" : repairInfo.RepairDate);
            _serializer.endTag("","Date");

            _serializer.startTag("","Notes");
            _serializer.text(repairInfo.Notes);
            _serializer.endTag("","Notes");

            _serializer.endTag("", "Maintenance");
        }
        catch(IOException e){
            return null;
        }
        return _serializer;
    }

    /**
     * Closes a writer opened by one of the file writers; BufferedWriter.close flushes remaining
     * buffered text first, so a late write failure surfaces here, where it is only logged and not
     * passed to the caller. A null writer, left when the file could not be opened, is ignored.
     */
    private static void closeQuietly(BufferedWriter writer){
        if(writer == null) return;
        try{
            writer.close();
        }
        catch(IOException e){
            AppUtil.Companion.logD("","書込み失敗");
        }
    }

    /**
     * Builds a certification request as an XML string held in memory; no file is touched. Unlike
     * the other four request builders its Header has no AccessKey. If an IOException occurs, the
     * catch does nothing and the text produced up to that point is returned.
     */
    public String setAccessKey(RegDrivingData regDrivingData, String regionCode){

        XmlSerializer serializer = android.util.Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            // 基本設定
            serializer.setOutput(writer);
            serializer.startDocument(StandardCharsets.UTF_8.name(), true);

            serializer.startTag("", "Request");

            // ヘッダー　タグ
            serializer.startTag("", "Header");

            // メッセージバージョンと通信種別
            serializer.startTag("", "Message");
            serializer.attribute("", "version",  "3.0.0.0");
            // The Message text names the request type; each of the five builders writes a
            // different one under the same version attribute.
            serializer.text("POST:Certification");
            serializer.endTag("", "Message");

            //言語コード
            serializer.startTag("", "Culture");
            serializer.text("en");
            serializer.endTag("", "Culture");

            //アダプタのシリアル番号
            serializer.startTag("", "AdapterSerialNo");
            // The adapter serial joins MODEL, the literal CCU and SERIAL, e.g. MODEL "AB" and
            // SERIAL "123" give "ABCCU123"; the other builders write this same string.
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "AdapterSerialNo");

            serializer.endTag("", "Header");

            //データ　タグ
            serializer.startTag("", "Content");

            //販売店
            serializer.startTag("", "Shop");

            serializer.startTag("", "Code");
            serializer.text("DUMMY");
            serializer.endTag("", "Code");

            // Name is opened and closed with no text, so it is written as an empty element.
            serializer.startTag("", "Name");
            serializer.endTag("", "Name");

            serializer.startTag("", "Country");
            // regionCode from the caller is the only value in Shop not fixed in this method.
            serializer.text(regionCode);
            serializer.endTag("", "Country");

            serializer.startTag("", "State");
            serializer.text("DUMMY");
            serializer.endTag("", "State");

            serializer.endTag("", "Shop");

            // バージョン情報
            serializer.startTag("", "Version");

            // All three Version children are fixed strings written here, not read from any
            // argument.
            serializer.startTag("", "OS");
            serializer.text("10.0");
            serializer.endTag("", "OS");

            serializer.startTag("", "YDT");
            serializer.text("3.0.0.0");
            serializer.endTag("", "YDT");

            serializer.startTag("", "AI");
            serializer.text("3.0.0.0");
            serializer.endTag("", "AI");

            serializer.endTag("", "Version");

            //データ　タグ終了
            serializer.endTag("", "Content");
            serializer.endTag("", "Request");

            serializer.endDocument();
        }
        catch(IOException e){
        }

        return writer.toString();
    }

    /**
     * Builds the vehicle information request string, with the caller's access key in the Header.
     * VIN carries the same MODEL, CCU and SERIAL string as AdapterSerialNo, and Model gets empty
     * category and year attributes. Errors are swallowed and the partial text is returned.
     */
    public String setVehicleInfo(RegDrivingData regDrivingData, String mtnAccessKey){

        XmlSerializer serializer = android.util.Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            // 基本設定
            serializer.setOutput(writer);
            serializer.startDocument(StandardCharsets.UTF_8.name(), true);

            serializer.startTag("", "Request");

            // メッセージバージョンと通信種別
            serializer.startTag("", "Header");
            serializer.startTag("", "Message");
            serializer.attribute("", "version",  "3.0.0.0");
            serializer.text("POST:Vehicle information");
            serializer.endTag("", "Message");

            //言語コード
            serializer.startTag("", "Culture");
            serializer.text("en");
            serializer.endTag("", "Culture");

            //アダプタのシリアル番号
            serializer.startTag("", "AdapterSerialNo");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "AdapterSerialNo");

            //アクセスキー
            serializer.startTag("", "AccessKey");
            serializer.text(mtnAccessKey);
            serializer.endTag("", "AccessKey");

            serializer.endTag("", "Header");

            // データ
            serializer.startTag("", "Content");
            serializer.startTag("", "VIN");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "VIN");

            serializer.startTag("", "Model");
            serializer.attribute("", "category",  "");
            serializer.attribute("", "year",  "");
            serializer.text("DUMMY");
            serializer.endTag("", "Model");

            serializer.startTag("", "ModelType");
            // ModelType carries MODEL alone, without the serial.
            serializer.text(regDrivingData.MODEL);
            serializer.endTag("", "ModelType");

            // EngineNumber is written as an empty element.
            serializer.startTag("", "EngineNumber");
            serializer.endTag("", "EngineNumber");

            serializer.startTag("", "NumberPlate");
            serializer.text("DUMMY");
            serializer.endTag("", "NumberPlate");
            serializer.endTag("", "Content");
            serializer.endTag("", "Request");

            serializer.endDocument();
        }
        catch(IOException e){
        }

        return writer.toString();
    }

    /**
     * Builds the maintenance record request string. utcNow is formatted once with the date-time
     * file format and used for DateTime, and the Shop block matches the one in setAccessKey, with
     * regionCode as Country. Errors are swallowed and the partial text is returned.
     */
    public String setMaintenanceInfo(RegDrivingData regDrivingData, String mtnAccessKey, Date utcNow, String regionCode){

        XmlSerializer serializer = android.util.Xml.newSerializer();
        // A new formatter is created on each call, so no formatter is shared between requests.
        DateStringFormater utcFormat = new DateStringFormater(DateStringFormater.FormatType.FILE_DATE_TIME_FORMAT);
        String utcNowString = utcFormat.ToString(utcNow);

        StringWriter writer = new StringWriter();
        try{
            // 基本設定
            serializer.setOutput(writer);
            serializer.startDocument(StandardCharsets.UTF_8.name(), true);

            serializer.startTag("", "Request");

            // メッセージバージョンと通信種別
            serializer.startTag("", "Header");
            serializer.startTag("", "Message");
            serializer.attribute("", "version",  "3.0.0.0");
            serializer.text("POST:Maintenance Records");
            serializer.endTag("", "Message");

            //言語コード
            serializer.startTag("", "Culture");
            serializer.text("en");
            serializer.endTag("", "Culture");

            //アダプタのシリアル番号
            serializer.startTag("", "AdapterSerialNo");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "AdapterSerialNo");

            //アクセスキー
            serializer.startTag("", "AccessKey");
            serializer.text(mtnAccessKey);
            serializer.endTag("", "AccessKey");

            serializer.endTag("", "Header");

            // データ
            serializer.startTag("", "Content");

            serializer.startTag("", "VIN");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "VIN");

            serializer.startTag("", "DateTime");
            serializer.text(utcNowString);
            serializer.endTag("", "DateTime");

            serializer.startTag("", "Purpose");
            serializer.text("DUMMY");
            serializer.endTag("", "Purpose");

            serializer.startTag("", "Odometer");
            // Odometer is always sent as "0".
            serializer.text("0");
            serializer.endTag("", "Odometer");

            //販売店
            serializer.startTag("", "Shop");

            serializer.startTag("", "Code");
            serializer.text("DUMMY");
            serializer.endTag("", "Code");

            serializer.startTag("", "Name");
            serializer.endTag("", "Name");

            serializer.startTag("", "Country");
            serializer.text(regionCode);
            serializer.endTag("", "Country");

            serializer.startTag("", "State");
            serializer.text("DUMMY");
            serializer.endTag("", "State");

            serializer.endTag("", "Shop");

            serializer.endTag("", "Content");
            serializer.endTag("", "Request");

            serializer.endDocument();
        }
        catch(IOException e){
        }

        return writer.toString();
    }

    /**
     * Builds the ECU information request string: the shared Header with access key, then VIN, the
     * formatted DateTime and an empty Ecu element. Errors are swallowed and the partial text is
     * returned.
     */
    public String setECUInfo(RegDrivingData regDrivingData, String mtnAccessKey, Date utcNow){

        XmlSerializer serializer = android.util.Xml.newSerializer();
        DateStringFormater utcFormat = new DateStringFormater(DateStringFormater.FormatType.FILE_DATE_TIME_FORMAT);
        String utcNowString = utcFormat.ToString(utcNow);

        StringWriter writer = new StringWriter();
        try{
            // 基本設定
            serializer.setOutput(writer);
            serializer.startDocument(StandardCharsets.UTF_8.name(), true);

            serializer.startTag("", "Request");

            // メッセージバージョンと通信種別
            serializer.startTag("", "Header");
            serializer.startTag("", "Message");
            serializer.attribute("", "version",  "3.0.0.0");
            serializer.text("POST:ECU information");
            serializer.endTag("", "Message");

            //言語コード
            serializer.startTag("", "Culture");
            serializer.text("en");
            serializer.endTag("", "Culture");

            //アダプタのシリアル番号
            serializer.startTag("", "AdapterSerialNo");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "AdapterSerialNo");

            //アクセスキー
            serializer.startTag("", "AccessKey");
            serializer.text(mtnAccessKey);
            serializer.endTag("", "AccessKey");

            serializer.endTag("", "Header");

            // データ
            serializer.startTag("", "Content");

            serializer.startTag("", "VIN");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "VIN");

            serializer.startTag("", "DateTime");
            serializer.text(utcNowString);
            serializer.endTag("", "DateTime");

            //ecu
            serializer.startTag("", "Ecu");
            serializer.endTag("", "Ecu");

            serializer.endTag("", "Content");
            serializer.endTag("", "Request");

            serializer.endDocument();
        }
        catch(IOException e){
        }

        return writer.toString();
    }

    /**
     * Builds the driving condition request string holding every stored driving record. utcNow is
     * formatted twice: as date-time for DateTime and as date only for Newest. Records use the same
     * localID and text layout as getDrivingDataXmlSerialize but sit under Conditions, Server and
     * DrivingUsage, and FailCount is not included. Errors are swallowed and the partial text is
     * returned.
     */
    public String setRegDrivingData(RegDrivingData regDrivingData, String mtnAccessKey, Date utcNow, String regionCode){

        XmlSerializer serializer = android.util.Xml.newSerializer();
        // As in the file writer, entries come from this list while the loop bound calls getAllData
        // again, so both must report the same records.
        ArrayList<RegDrivingData.Info> info = regDrivingData.getAllData();
        DateStringFormater utcTimeFormat = new DateStringFormater(DateStringFormater.FormatType.FILE_DATE_TIME_FORMAT);
        DateStringFormater utcDateFormat = new DateStringFormater(DateStringFormater.FormatType.FILE_DATE_FORMAT);
        String utcNowString = utcTimeFormat.ToString(utcNow);
        String utcToday = utcDateFormat.ToString(utcNow);

        StringWriter writer = new StringWriter();
        try{
            // 基本設定
            serializer.setOutput(writer);
            serializer.startDocument(StandardCharsets.UTF_8.name(), true);

            serializer.startTag("", "Request");

            // メッセージバージョンと通信種別
            serializer.startTag("", "Header");
            serializer.startTag("", "Message");
            serializer.attribute("", "version",  "3.0.0.0");
            serializer.text("POST:Driving condition");
            serializer.endTag("", "Message");

            //言語コード
            serializer.startTag("", "Culture");
            serializer.text("en");
            serializer.endTag("", "Culture");

            //アダプタのシリアル番号
            serializer.startTag("", "AdapterSerialNo");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "AdapterSerialNo");

            //アクセスキー
            serializer.startTag("", "AccessKey");
            serializer.text(mtnAccessKey);
            serializer.endTag("", "AccessKey");

            serializer.endTag("", "Header");

            // データ
            serializer.startTag("", "Content");

            serializer.startTag("", "VIN");
            serializer.text(regDrivingData.MODEL+"CCU"+regDrivingData.SERIAL);
            serializer.endTag("", "VIN");

            serializer.startTag("", "DateTime");
            serializer.text(utcNowString);
            serializer.endTag("", "DateTime");

            //conditions
            serializer.startTag("", "Conditions");
            serializer.startTag("", "Server");
            // The Server id attribute and the empty Basic and Malfunction elements are fixed parts
            // of this request.
            serializer.attribute("", "id", "fiecu");
            serializer.startTag("", "Basic");
            serializer.endTag("", "Basic");
            serializer.startTag("", "DrivingUsage");
            for (int i = 0; i < regDrivingData.getAllData().size(); i++) {
                serializer.startTag("", "Record");
                serializer.attribute("", "localID", info.get(i).ID);
                serializer.text(info.get(i).DrivingData);
                serializer.endTag("", "Record");
            }
            serializer.endTag("", "DrivingUsage");
            serializer.startTag("", "Malfunction");
            serializer.endTag("", "Malfunction");
            serializer.endTag("", "Server");
            //traffic
            serializer.startTag("", "Traffic");
            serializer.startTag("", "Country");
            serializer.text(regionCode);
            serializer.endTag("", "Country");

            serializer.startTag("", "State");
            serializer.text("DUMMY");
            serializer.endTag("", "State");

            serializer.startTag("", "ShopCode");
            serializer.text("DUMMY");
            serializer.endTag("", "ShopCode");

            serializer.startTag("", "Newest");
            // Newest gets today's date in the date-only format, while Oldest below is a fixed
            // value.
            serializer.text(utcToday);
            serializer.endTag("", "Newest");

            serializer.startTag("", "Oldest");
            serializer.text("20000101");
            serializer.endTag("", "Oldest");

            serializer.endTag("", "Traffic");

            serializer.endTag("", "Conditions");
            serializer.endTag("", "Content");
            serializer.endTag("", "Request");

            serializer.endDocument();
        }
        catch(IOException e){
        }

        return writer.toString();
    }

    /**
     * Reads XML from reader and returns one map for each element whose name appears in
     * ParamNameList, holding that element's attributes plus an entry from its tag name to its
     * text, in document order. Only the innermost open element is tracked: currentTag is the last
     * started tag, map holds its attributes and currentTextValue the last text seen. Parse and IO
     * errors end the walk silently.
     */
    public ArrayList<LinkedHashMap<String,String>> XmlParse(BufferedReader reader, String[] ParamNameList){

        // An empty currentTag means no element is being tracked, which is the state after any
        // END_TAG.
        String currentTag = "";
        String currentTextValue = "";
        int aCount = 0;
        String aName;
        String aValue;
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        ArrayList<LinkedHashMap<String, String>> result = new ArrayList<LinkedHashMap<String, String>>();

        try{
            XmlPullParser parser = android.util.Xml.newPullParser();
            parser.setInput(reader);
            int eventType = parser.getEventType();

            // The first event is START_DOCUMENT, which no case handles; each pass acts on the
            // current event and then advances with next.
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(parser.getEventType())
                {
                    case XmlPullParser.START_TAG:
                        // 取得済のデータがあれば、マップに書き込む(親要素の終了検出)
                        if(!currentTag.isEmpty()){
                            // A listed element is recorded early when a child starts inside it,
                            // with whatever text came before the child, which with next may be
                            // only whitespace; e.g. a Trip with Time="0" whose first child is a
                            // Name with text x, both names listed, gives {Time=0, Trip=""} and
                            // then {Name=x}.
                            for(int i = 0; i < ParamNameList.length; i++) {
                                if(currentTag.equals(ParamNameList[i])) {
                                    // テキストが無い場合は空文字を格納する
                                    map.put(currentTag, currentTextValue == null ? "" : currentTextValue);
                                    // map is replaced with a new one right after, so each added
                                    // entry is its own object.
                                    result.add(map);
                                    break;
                                }
                            }
                        }

                        // 現在イベントはスタートタグ
                        currentTag =parser.getName(); // タグ名の取得
                        // HashMapをリセットする
                        map = new LinkedHashMap<String, String>();

                        // タグの属性値取得
                        currentTextValue = null;
                        // Attributes go in first, so an attribute with the same name as the tag is
                        // overwritten by the text entry when the element is recorded.
                        aCount = parser.getAttributeCount();
                        for(int i = 0; i < aCount; i++)
                        {
                            aName = parser.getAttributeName(i);
                            aValue = parser.getAttributeValue(i);
                            map.put(aName, aValue);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if(!currentTag.isEmpty()){
                            for(int i = 0; i < ParamNameList.length; i++) {
                                if(currentTag.equals(ParamNameList[i])) {
                                    // A leaf element is recorded here at its own end tag, e.g. a
                                    // Record with localID="5" and text abc gives {localID=5,
                                    // Record=abc}.
                                    map.put(currentTag, currentTextValue == null ? "" : currentTextValue);
                                    result.add(map);
                                    break;
                                }
                            }
                        }
                        // Clearing currentTag means an enclosing element's end tag records
                        // nothing, so a listed parent with children is recorded at most once, when
                        // its first child starts.
                        currentTag ="";
                        break;
                    case XmlPullParser.TEXT:
                        currentTextValue =parser.getText(); // 現在パーサーが見ている要素のテキスト値を取得
                        break;
                }
                parser.next();
                eventType = parser.getEventType();
            }
        }
        catch(IOException | XmlPullParserException e){}

        // Also reached after a parse or IO error, holding only the maps built before it.
        return result;
    }
}
