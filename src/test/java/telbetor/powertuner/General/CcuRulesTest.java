/*
 * Checks the conversions between the CCU's JSON and the app's data under Robolectric. It covers
 * map replies parsed into SettingData and posted back, monitor readings scaled into the chosen
 * units, and the software version that picks the unit type and the /ecu/data/ ids collected after
 * a send. It also checks how driving-data frames are trimmed and how HttpComm turns HTTP outcomes
 * into codes. Some tests run a CcuStandIn server whose address reaches the app through a system
 * property or an HttpComm URL. tearDown stops that server and resets the unit settings and
 * AppData.VehicleManager, which are shared state and would otherwise carry into the next test.
 */
package telbetor.powertuner.General;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.model.AppConfigData;
import telbetor.powertuner.model.AppConfigDataManager;
import telbetor.powertuner.model.AppData;
import telbetor.powertuner.model.MonitorData;
import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.SettingData;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDataManager;
import telbetor.powertuner.model.VehicleDefinitionManager;
import telbetor.powertuner.model.VehicleDefinitionManager.VehicleYearDef;
import telbetor.powertuner.viewmodel.MonitorViewModel;
import telbetor.standin.CcuStandIn;

/** The rules the CCU jobs rest on: map formats both ways, monitor scaling and units, /ecu/data/ frames. */
@RunWith(RobolectricTestRunner.class)
public class CcuRulesTest {
    /**
     * These are the two year definitions the tests use: 2018 is the 01H unit and 2023 the 07J
     * unit, as the comments further down name them.
     */
    private final VehicleYearDef y2018 = VehicleDefinitionManager.Companion.getInstance().getVehicleYearDefinition("YZ450F", "2018");
    private final VehicleYearDef y2023 = VehicleDefinitionManager.Companion.getInstance().getVehicleYearDefinition("YZ450F", "2023");
    private CcuStandIn ccu;

    @After
    public void tearDown() {
        AppDriver.stopCcu(ccu);
        // Sets the temperature and capacity units back to Celsius and cc, the values the monitor
        // test changes to Fahrenheit and US gallons.
        AppConfigDataManager.getInstance().setUnitTemp(AppConfigData.UnitTemp.C);
        AppConfigDataManager.getInstance().setUnitCapacity(AppConfigData.UnitCapacity.Cc);
        AppData.VehicleManager = null;
    }

    @Test
    public void mapsConvertBetweenTheCcuFormatAndTheApp() throws Exception {
        // One map in the CCU's own form, with axes as the unit sends them and 4x4 rows; the last
        // FI row ends in 20.
        String reply = "{\"ecusettings\":[{\"model\":2,"
                + "\"FI\":{\"xaxis\":[20,50,80,100],\"yaxis\":[8,24,39,55],\"rows\":[[7,7,7,7],[7,7,7,7],[7,7,7,7],[0,3,14,20]]},"
                + "\"IG\":{\"xaxis\":[20,50,80,100],\"yaxis\":[8,24,39,55],\"rows\":[[9,9,9,9],[9,9,9,9],[9,9,9,9],[9,9,9,9]]}}]}";
        // The ecusettings array is read against the 2018 definition. The throttle-angle y axis
        // 8,24,39,55 becomes percent 10,30,50,70, and the x axis passes through unchanged. The
        // rows are flattened row by row, so row 3 column 3 is Values[15] and row 3 column 1 is
        // Values[13].
        SettingData[] maps = new FormatConvert().ConvertResponseToMaps(reply, y2018);
        assertEquals(1, maps.length);
        assertEquals(2, maps[0].model);
        assertArrayEquals(new int[]{10, 30, 50, 70}, maps[0].FI.yAxis);   // throttle angle -> percent
        assertArrayEquals(new int[]{20, 50, 80, 100}, maps[0].FI.xAxis);
        assertEquals(14, maps[0].FI.Values[15]);                            // 20 is above the 01H FI range
        assertEquals(3, maps[0].FI.Values[13]);

        // createSendData and getPostEcuSettingString build the post body. The slot argument 1 goes
        // out as index 2, and slot 0 below goes out as 1. The y axis returns to throttle angles,
        // and the last cell goes out as 14, the value it was read as.
        JSONObject sent = new JSONObject(FormatConvert.getPostEcuSettingString(maps[0].createSendData(y2018), 1, y2018))
                .getJSONArray("ecusettings").getJSONObject(0);
        assertEquals(2, sent.getInt("index"));                              // Map2 is index 2 on the wire
        assertEquals(2, sent.getInt("model"));
        assertEquals("[8,24,39,55]", sent.getJSONObject("FI").getJSONArray("yaxis").toString());
        assertEquals("[0,3,14,14]", sent.getJSONObject("FI").getJSONArray("rows").getJSONArray(3).toString());

        // 07J and later: easy setting, TC, engine brake and launch control travel too; cells of 1
        // and launch control 0xA0 are send markers that come back as the year's defaults.
        String reply07J = "{\"ecusettings\":[{\"model\":10,\"EasySettingUse\":0,\"EasySetting\":5,\"TractionControl\":8,"
                + "\"EngineBrake\":7,\"LaunchControl\":160,"
                + "\"FI\":{\"xaxis\":[20,50,80,100],\"yaxis\":[8,24,39,55],\"rows\":[[1,128,128,128],[128,128,128,128],[128,128,128,128],[128,128,128,200]]},"
                + "\"IG\":{\"xaxis\":[20,50,80,100],\"yaxis\":[8,24,39,55],\"rows\":[[128,128,128,128],[128,128,128,128],[128,128,128,128],[128,128,128,128]]}}]}";
        // Read against 2023, the extra fields are filled in. EasySettingUse 0 reads as false,
        // LaunchControl 160 comes back as 80, and the leading FI cell of 1 comes back as 128. The
        // 200 in the last cell is kept.
        SettingData m = new FormatConvert().ConvertResponseToMaps(reply07J, y2023)[0];
        assertFalse(m.easySettingUse);
        assertEquals(5, m.easySetting);
        assertEquals(8, m.tractionControl);
        assertEquals(80, m.launchControl);
        assertEquals(128, m.FI.Values[0]);
        assertEquals(200, m.FI.Values[15]);
        // Sent to slot 0, so index 1; EasySettingUse goes out as 0 and launch control as 80.
        JSONObject sent07J = new JSONObject(FormatConvert.getPostEcuSettingString(m.createSendData(y2023), 0, y2023))
                .getJSONArray("ecusettings").getJSONObject(0);
        assertEquals(1, sent07J.getInt("index"));
        assertEquals(10, sent07J.getInt("model"));
        assertEquals(0, sent07J.getInt("EasySettingUse"));
        assertEquals(80, sent07J.getInt("LaunchControl"));

        // A reply that is not the settings object gives no maps.
        assertEquals(0, new FormatConvert().ConvertResponseToMaps("{\"error\":1}", y2018).length);
    }

    @Test
    public void monitorReadingsAreScaledCorrectedAndShownInTheChosenUnits() throws Exception {
        ccu = CcuStandIn.start(0, new File("stubs/ccu-readings.json"));
        System.setProperty("powertuner.ccuAddress", ccu.getAddress());
        VehicleDataManager vehicles = new VehicleDataManager();
        VehicleData bike = new VehicleData();
        bike.FolderName = "Bike";
        // The vehicle must be added for the monitor to read its fuel correction through
        // AppData.VehicleManager.
        assertEquals(VehicleDataManager.MachineFileResult.OK, vehicles.AddVehicle(bike, true));
        // A fuel correction of 110 percent scales the consumption reading checked below.
        vehicles.GetVehicleDatas(0).MachineInfo.FuelCorrection = 110;
        vehicles.CurrentVehicleIndex = 0;
        AppData.VehicleManager = vehicles;
        // Fahrenheit and US gallons make each unit conversion visible in the strings the monitor
        // shows.
        AppConfigDataManager.getInstance().setUnitTemp(AppConfigData.UnitTemp.F);
        AppConfigDataManager.getInstance().setUnitCapacity(AppConfigData.UnitCapacity.USGal);

        MonitorViewModel monitor = new MonitorViewModel(RuntimeEnvironment.getApplication());
        monitor.startMonitoring();
        monitor.startMapCheckMonitor();
        AppDriver.idleFor(1500);
        monitor.stopMonitoring();
        // Raw readings: EG_speed 4608, water 176, intake air 96, voltage 180, fuel 125.
        assertEquals(Long.valueOf(1800), monitor.getLiveDataEngineSpeed().getValue());
        assertEquals("176", monitor.getLiveDataWaterTemp().getValue());     // 80 degC
        assertEquals("86", monitor.getLiveDataAirTemp().getValue());        // 30 degC
        assertEquals("13.2", monitor.getLiveDataEcuVoltage().getValue());
        assertEquals("0.36", monitor.getLiveDataFuelCons().getValue());     // 1250 cc * 110 % in US gal
        assertEquals("Map 1", monitor.getLiveDataMapValue().getValue());     // EG_mode 0
        assertNull(monitor.getLiveDataMapFileName().getValue());             // no map switch: no file looked up

        // A reply without the required fields leaves the data disabled; optional ones stay null.
        MonitorData partial = new FormatConvert().ConvertResponceToMonitor("{\"EG_speed\":10}");
        assertFalse(partial.DataEnable);
        // These are the seven fields treated as required; fuel and EG_mode are left out to show
        // they stay null.
        String required = "{\"EG_speed\":1,\"TPS_angle\":2,\"co_diag_data\":3,"
                + "\"water_temp\":4,\"intake_air_temp\":5,\"ECU_voltage\":6,\"Total_running_time\":7}";
        MonitorData noFuel = new FormatConvert().ConvertResponceToMonitor(required);
        assertTrue(noFuel.DataEnable);
        assertEquals(3, noFuel.co_diag_data);
        assertNull(noFuel.accumulatedFuelCons);
        assertNull(noFuel.egMode);
        // A running time that is not a number reads as -1, as the other fields do.
        MonitorData noTime = new FormatConvert().ConvertResponceToMonitor(required.replace(":7}", ":\"\"}"));
        assertEquals(-1, noTime.Total_running_time);
    }

    @Test
    public void softwareVersionPicksTheUnitTypeAndTheDrivingDataIdsCollectedAfterASend() throws Exception {
        AppDriver.freshProcess();
        VehicleDataManager vehicles = new VehicleDataManager();
        VehicleData bike = new VehicleData();   // a YZ450F 2018 (01H)
        bike.FolderName = "Bike";
        vehicles.AddVehicle(bike, true);
        vehicles.CurrentVehicleIndex = 0;
        AppData.VehicleManager = vehicles;

        // Characters 17-19 of the version, 400 and above, name a 07J unit: 19 ids, 60 to 72. The
        // frames are id byte, payload, 2 trailer bytes; a payload may itself start with its id.
        JsonObject readings = readings("CCU07J_APP_V1.0_400");
        // Builds one frame per id: the id, then the id again as the payload's first byte, then
        // payload 0102, then trailer 040e. For example, 6A gives 6A6A0102040e.
        JsonObject frames = new JsonObject();
        for (String id : new String[]{"60", "61", "62", "63", "64", "65", "66", "67", "68", "69",
                "6A", "6B", "6C", "6D", "6E", "6F", "70", "71", "72"}) {
            frames.addProperty(id, id + id + "0102" + "040e");
        }
        readings.add("data", frames);
        // ok is true only if the 07J version was accepted and the post sequence finished with
        // success.
        Bundle result = send(readings);
        assertTrue(result.getBoolean("ok"));
        // The records are written to a single file under filesDir/diigua. Splitting on "<Record "
        // gives 19 records, one per id. Each holds only 0102, so the id byte, the repeated id and
        // the trailer are all dropped.
        File[] usage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "diigua").listFiles();
        assertEquals(1, usage.length);
        String xml = Files.readString(usage[0].toPath());
        assertEquals(19, xml.split("<Record ").length - 1);
        assertTrue(xml.contains("<Record localID=\"6A\">0102</Record>"));
        assertTrue(xml.contains("<Record localID=\"72\">0102</Record>"));

        // A version too short to hold the number is no supported unit: nothing is sent.
        result = send(readings("CCU01H_APP_V1.0_1"));
        assertFalse(result.getBoolean("ok"));
        assertTrue(result.getBoolean(CCUCommunicationManager.BUNDLE_KEY_MODEL_MISMATCH));
        assertEquals(CCUCommunicationManager.GET_INFO, result.getInt(CCUCommunicationManager.BUNDLE_KEY_POST_SETTING_PHASE));
    }

    private JsonObject readings(String softwareVersion) throws Exception {
        JsonObject r = AppDriver.ccuReadings();
        r.addProperty("softwareVersion", softwareVersion);
        return r;
    }

    /** Sends a fresh map to Map 1 of a CCU stand-in with these readings; the final result's bundle, "ok" added. */
    private Bundle send(JsonObject readings) throws Exception {
        if (ccu != null) {
            ccu.stop();
        }
        ccu = AppDriver.startCcu(readings);
        // A one-slot array lets the anonymous callback hand the bundle back to this method.
        Bundle[] out = new Bundle[1];
        // Posts a new 2018 SettingData to slot 0 and reports through onResult; map changes sent to
        // onSettingDataChanged are ignored here.
        new CCUCommunicationManager(RuntimeEnvironment.getApplication(), new CCUCommunicationManager.ResponseCallBack() {
            @Override
            public void onResult(AppData.RequestType type, Boolean success, Bundle bundle) {
                out[0] = bundle;
                // The success flag is copied into the bundle as ok, so callers read a single
                // object.
                bundle.putBoolean("ok", success);
            }

            @Override
            public void onSettingDataChanged(AppData.RequestType type, SettingData[] settings, Integer mapIndex) {
            }
        }).startPostSettingSequence(new SettingData(y2018), 0, false);
        // Waits up to 100 idles of 20 ms; if no result comes, null is returned and the caller
        // fails on it.
        for (int i = 0; i < 100 && out[0] == null; i++) {
            AppDriver.idleFor(20);
        }
        return out[0];
    }

    @Test
    public void drivingDataFramesLoseTheirIdAndTrailer() throws Exception {
        FormatConvert convert = new FormatConvert();
        // 0x60 is the id and the other two bytes are the trailer, which leaves no payload, so the
        // hex string is empty.
        assertEquals("", convert.ToHexString(new ByteArrayInputStream(new byte[]{0x60, 0x01, 0x02})));
        RegDrivingData data = new RegDrivingData();
        // A payload that starts with its own id loses that id: 6101fe gives 01fe, and 6b01fe under
        // 6B shows the match ignores case. 0101fe under 62 does not start with 62, so it is kept
        // whole.
        data.addData("61", "6101fe");
        data.addData("6B", "6b01fe");      // the 07J ids 6A-6F are listed upper-case
        data.addData("62", "0101fe");
        assertEquals("01fe", data.Datas.get(0).DrivingData);
        assertEquals("01fe", data.Datas.get(1).DrivingData);
        assertEquals("0101fe", data.Datas.get(2).DrivingData);
    }

    @Test
    public void httpOutcomesBecomeTheAppsResultCodes() throws Exception {
        ccu = CcuStandIn.start(0, new File("stubs/ccu-readings.json"));
        // 300 is the timeout that the silent-server cases below run into.
        HttpComm comm = new HttpComm(300);
        comm.setUrl(ccu.getAddress() + "/ecu/data/?id=60");      // read as binary, given as hex
        assertEquals("31fc4ac91e39fd1a", comm.sendGet().msgbody);
        comm.setUrl(ccu.getAddress() + "/ecu/lock/");            // this unit has no ECU lock
        HttpComm.Response r = comm.sendGet();
        // A 404 comes back as its code with no body.
        assertEquals(404, r.code);
        assertNull(r.msgbody);
        comm.cancelCommunication();                               // reaches only a send in progress
        comm.setUrl(ccu.getAddress() + "/ecu/data/?id=60");
        assertEquals("31fc4ac91e39fd1a", comm.sendGet().msgbody);
        // With a backlog of 1 on loopback, the connection is accepted but nothing ever reads or
        // replies.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Takes the connection, never answers: the timeout code, 408 unless the caller set one.
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/info/";
            comm.setUrl(url);
            assertEquals(408, comm.sendGet().code);
            // setTimeoutCode replaces 408, and sendPost reports the same code.
            comm.setTimeoutCode(-2);
            assertEquals(-2, comm.sendPost(url, "{}").code);
        }
        int closedPort;
        // Binding a socket and then closing it yields a port with no listener; connecting to it
        // gives -1.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        comm.setUrl("http://127.0.0.1:" + closedPort + "/info/");
        assertEquals(-1, comm.sendGet().code);
    }
}
