package telbetor.powertuner.General;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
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
    private final VehicleYearDef y2018 = VehicleDefinitionManager.Companion.getInstance().getVehicleYearDefinition("YZ450F", "2018");
    private final VehicleYearDef y2023 = VehicleDefinitionManager.Companion.getInstance().getVehicleYearDefinition("YZ450F", "2023");
    private CcuStandIn ccu;

    @After
    public void tearDown() {
        System.clearProperty("powertuner.ccuAddress");
        if (ccu != null) {
            ccu.stop();
        }
        AppConfigDataManager.getInstance().setUnitTemp(AppConfigData.UnitTemp.C);
        AppConfigDataManager.getInstance().setUnitCapacity(AppConfigData.UnitCapacity.Cc);
        AppData.VehicleManager = null;
    }

    @Test
    public void mapsConvertBetweenTheCcuFormatAndTheApp() throws Exception {
        String reply = "{\"ecusettings\":[{\"model\":2,"
                + "\"FI\":{\"xaxis\":[20,50,80,100],\"yaxis\":[8,24,39,55],\"rows\":[[7,7,7,7],[7,7,7,7],[7,7,7,7],[0,3,14,20]]},"
                + "\"IG\":{\"xaxis\":[20,50,80,100],\"yaxis\":[8,24,39,55],\"rows\":[[9,9,9,9],[9,9,9,9],[9,9,9,9],[9,9,9,9]]}}]}";
        SettingData[] maps = new FormatConvert().ConvertResponseToMaps(reply, y2018);
        assertEquals(1, maps.length);
        assertEquals(2, maps[0].model);
        assertArrayEquals(new int[]{10, 30, 50, 70}, maps[0].FI.yAxis);   // throttle angle -> percent
        assertArrayEquals(new int[]{20, 50, 80, 100}, maps[0].FI.xAxis);
        assertEquals(14, maps[0].FI.Values[15]);                            // 20 is above the 01H FI range
        assertEquals(3, maps[0].FI.Values[13]);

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
        SettingData m = new FormatConvert().ConvertResponseToMaps(reply07J, y2023)[0];
        assertFalse(m.easySettingUse);
        assertEquals(5, m.easySetting);
        assertEquals(8, m.tractionControl);
        assertEquals(80, m.launchControl);
        assertEquals(128, m.FI.Values[0]);
        assertEquals(200, m.FI.Values[15]);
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
        assertEquals(VehicleDataManager.MachineFileResult.OK, vehicles.AddVehicle(bike, true));
        vehicles.GetVehicleDatas(0).MachineInfo.FuelCorrection = 110;
        vehicles.CurrentVehicleIndex = 0;
        AppData.VehicleManager = vehicles;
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
        MonitorData noFuel = new FormatConvert().ConvertResponceToMonitor("{\"EG_speed\":1,\"TPS_angle\":2,\"co_diag_data\":3,"
                + "\"water_temp\":4,\"intake_air_temp\":5,\"ECU_voltage\":6,\"Total_running_time\":7}");
        assertTrue(noFuel.DataEnable);
        assertEquals(3, noFuel.co_diag_data);
        assertNull(noFuel.accumulatedFuelCons);
        assertNull(noFuel.egMode);
    }

    @Test
    public void drivingDataFramesLoseTheirIdAndTrailer() {
        FormatConvert convert = new FormatConvert();
        byte[] frame = {0x6B, 0x6B, 0x01, (byte) 0xFE, 0x04, 0x0E};
        assertEquals("6b01fe", convert.ToHexString(new ByteArrayInputStream(frame)));
        assertEquals("", convert.ToHexString(new ByteArrayInputStream(new byte[]{0x60, 0x01, 0x02})));

        RegDrivingData data = new RegDrivingData();
        data.addData("61", "6101fe");
        data.addData("6B", "6b01fe");      // the 07J ids 6A-6F are listed upper-case
        data.addData("62", "0101fe");
        assertEquals("01fe", data.Datas.get(0).DrivingData);
        assertEquals("01fe", data.Datas.get(1).DrivingData);
        assertEquals("0101fe", data.Datas.get(2).DrivingData);
    }
}
