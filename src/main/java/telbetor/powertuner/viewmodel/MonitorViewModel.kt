/*
 * Drives a vehicle monitor screen: it polls an ECU through a CCUCommunicationManager on a timer,
 * converts raw monitor values into display strings in the user's units, and publishes them through
 * LiveData together with location, weather and terminal time and battery data. startMonitoring
 * attaches observers to the shared AppData managers and starts terminal info, then either resumes
 * polling or reruns the map check, depending on mapCheckStatus and isMapCheckResult. The map check
 * runs startMapCheckMonitor, then a GET_INFO response, then startMapCheck; mapCheckObserver then
 * reads swStatus and may request settings, whose GET_SETTING result fills the map file names and
 * restarts polling. Fuel clearing stops polling, sends GET_INFO and then POST_FUEL_CLEAR, restarts
 * polling and reports through the stored callback unless cancelFuelClear set the cancel flag.
 * getInfoPhase decides which of these flows a GET_INFO response continues.
 */
package telbetor.powertuner.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.R
import telbetor.powertuner.model.AppConfigData
import telbetor.powertuner.model.AppConfigDataManager
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.LocationData
import telbetor.powertuner.model.LocationDataManager
import telbetor.powertuner.model.MonitorData
import telbetor.powertuner.model.MonitorDataManager
import telbetor.powertuner.model.SettingData
import telbetor.powertuner.model.TerminalData
import telbetor.powertuner.model.TerminalDataManager
import telbetor.powertuner.model.WeatherData
import telbetor.powertuner.model.WeatherDataManager
import telbetor.powertuner.viewmodel.base.BaseViewModel

class MonitorViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Used by checkSetting, which always passes null optionData, and by fuel clearing, which
     * passes on the result and optionData of the POST_FUEL_CLEAR response.
     */
    interface ResponseCallback {
        fun onResult(result: Boolean, optionData: Bundle?)
    }
    /**
     * Selects what the commManager callback does when a GET_INFO response arrives; None does
     * nothing.
     */
    enum class GetInfoPhase{
        None,           //未通信
        MapCheck,       //スイッチチェックするだけ
        FuelClear       //燃料クリア実施
    }
    /**
     * Assigned only in startAccumulatedFuelConsClear, so it must be set before any POST_FUEL_CLEAR
     * result is handled, or reading it throws.
     */
    private lateinit var fuelClearCallback: ResponseCallback

    //ECUとのモニター通信関係
    private var mTimer: Timer? = null
    /**
     * Set by cancelFuelClear and reset at each clear start; checked at both GET_INFO and
     * POST_FUEL_CLEAR, so a cancel suppresses the pending post or the callback, whichever comes
     * next.
     */
    private var fuelClearCancelFlg = false
    /**
     * Becomes true once mapCheckObserver sees swStatus 0, 1 or 2, which lets startMonitoring go
     * straight to polling instead of repeating the check.
     */
    private var isMapCheckResult = false
    /**
     * Keeps a weather fetch from starting while one is pending; weatherDataObserver clears it on
     * every emission, null included.
     */
    private var isWeatherCommStatus = false
    /**
     * Starts at 0, so an invalid sample before any valid one is already older than the validity
     * period and blanks the display at once.
     */
    private var lastValidMonitorDataReceiveTime = 0L

    //値による種類
    //エンジン回転数
    private val egFactor = 1.5625 / 4
    //スロットル開度
    private val angleFactor = 0.1553057410941476
    //水温・気温
    private val tempFactor = 5.0 / 8
    /**
     * Temperatures are raw * 5/8 - 30, e.g. raw 80 gives 50 - 30 = 20 °C and raw 0 gives -30 °C.
     */
    private val tempOffset = -30
    //電圧
    private val voltFactor = 150.0 / 2048
    //積算燃料消費量
    private val accumulatedFuelConsFactor = 10
    //現在通信中のMAP
    private var mapValue = ""
    //MAP名(モニター表記)
    private val mapNameArray = arrayOf(
        AppUtil.getString(R.string.monitor_map1),
        AppUtil.getString(R.string.monitor_map2)
    )
    /**
     * Parallel to mapNameArray (two entries) and indexed the same way by egMode; entries stay null
     * until a GET_SETTING response fills them.
     */
    private var mapFileNameArray = arrayOfNulls<String>(mapNameArray.size)

    /**
     * None means neither startMapCheck nor stopMapCheck has run yet; startMonitoring then starts
     * neither polling nor a map check.
     */
    private enum class Status {
        None,
        Stop,
        Start
    }
    private var mapCheckStatus = Status.None
    //ECU通信状態
    private var getInfoPhase  = GetInfoPhase.None

    //表示用データ
    private val mutableLiveDataEngineSpeed = MutableLiveData<Long>(null)
    private val mutableLiveDataAngle = MutableLiveData<Double>(null)
    /**
     * Voltage, temperatures, speed and fuel are published as ready-formatted strings in the
     * configured units, so the view only appends the text from the matching get…Unit method.
     */
    private val mutableLiveDataEcuVoltage = MutableLiveData<String>(null)
    private val mutableLiveDataWaterTemp = MutableLiveData<String>(null)
    private val mutableLiveDataAirTemp = MutableLiveData<String>(null)
    private val mutableLiveDataVehicleSpeed = MutableLiveData<String>(null)
    private val mutableLiveDataAccuracy = MutableLiveData<Float>(null)
    private val mutableLiveDataWeatherInfo = MutableLiveData<WeatherData>(null)
    private val mutableLiveDataFuelCons = MutableLiveData<String>(null)
    private val mutableLiveDataMapValue = MutableLiveData<String>(null)
    private val mutableLiveDataMapFileName = MutableLiveData<String>(null)
    private val mutableLiveDataNowTime = MutableLiveData<String>(null)
    private val mutableLiveDataBatteryCapacity = MutableLiveData<String>(null)

    /**
     * Returns the last phase set; nothing shown here ever sets it back to None.
     */
    fun getCommStatus() = getInfoPhase
    /**
     * The casts hand out the same objects as read-only LiveData, so only this class can post
     * values.
     */
    fun getLiveDataEngineSpeed() = mutableLiveDataEngineSpeed as LiveData<Long>
    fun getLiveDataAngle() = mutableLiveDataAngle as LiveData<Double>
    fun getLiveDataEcuVoltage() = mutableLiveDataEcuVoltage as LiveData<String>
    fun getLiveDataWaterTemp() = mutableLiveDataWaterTemp as LiveData<String>
    fun getLiveDataAirTemp() = mutableLiveDataAirTemp as LiveData<String>
    fun getLiveDataVehicleSpeed() = mutableLiveDataVehicleSpeed as LiveData<String>
    fun getLiveDataAccuracy() = mutableLiveDataAccuracy as LiveData<Float>
    fun getLiveDataWeatherInfo() = mutableLiveDataWeatherInfo as LiveData<WeatherData>
    fun getLiveDataFuelCons() = mutableLiveDataFuelCons as LiveData<String>
    fun getLiveDataMapValue() = mutableLiveDataMapValue as LiveData<String>
    fun getLiveDataMapFileName() = mutableLiveDataMapFileName as LiveData<String>
    fun getLiveDataNowTime() = mutableLiveDataNowTime as LiveData<String>
    fun getLiveDataBatteryCapacity() = mutableLiveDataBatteryCapacity as LiveData<String>

    /**
     * Both managers are needed to resolve map file names in GET_SETTING handling; VehicleManager
     * also supplies the fuel correction.
     */
    fun checkMonitorTransition(): Boolean{
        return AppData.VehicleManager != null && AppData.SettingManager != null
    }
    /**
     * Observers are attached before any data source starts. On the first call mapCheckStatus is
     * None, so polling begins only once startMapCheckMonitor has led to startMapCheck.
     */
    fun startMonitoring(){
        startObserve()
        startTerminalInfo()
        if(mapCheckStatus != Status.None){
            if(isMapCheckResult){
                startMonitorData()
            }else{
                startMapCheck()
            }
        }
    }
    private fun startTerminalInfo(){
        AppData.terminalManager.startTerminalInfo()
    }
    /**
     * When weatherDataUpdateCheck returns false, a new fetch runs with the argument 10000 on a
     * single-thread executor; otherwise cached data is reused. Either way the result arrives at
     * weatherDataObserver through liveDataWeather.
     */
    private fun startWeatherData(latitude: Double, longitude: Double){
        if(!isWeatherCommStatus) {
            if (!AppData.weatherManager.weatherDataUpdateCheck(latitude, longitude)) {
                isWeatherCommStatus = true
                val executor = Executors.newSingleThreadExecutor()
                executor.submit {
                    AppData.weatherManager.getWeatherData(
                        10000,
                        latitude,
                        longitude
                    )
                }
                // shutdown does not cancel the submitted task; it lets the task run to completion,
                // after which the executor's thread ends.
                executor.shutdown()
            } else {
                AppData.weatherManager.reuseWeatherData()
            }
        }
    }
    /**
     * observeForever is not bound to a lifecycle, so stopObserve must remove these same observer
     * instances; keeping them in fields keeps their identity stable.
     */
    private fun startObserve(){
        AppData.locationManager.liveDataLocation.observeForever(locationDataObserver)
        AppData.weatherManager.liveDataWeather.observeForever(weatherDataObserver)
        AppData.terminalManager.getLiveDataTerminal().observeForever(terminalDataObserver)
    }
    /**
     * Does nothing while a timer exists or the model is paused, so repeated calls from the map
     * check, settings, fuel-clear and cancel paths do not stack timers.
     */
    private fun startMonitorData() {
        //モニター通信
        if(mTimer == null && !this.isPaused) {
            // A daemon timer, so its thread does not keep the process alive.
            mTimer = Timer(true)
            // 1000.0 / 20 = 50, so the ECU is polled every 50 ms, 20 times a second, after a first
            // delay of 250 ms.
            val cycle = (1000.0 / 20).roundToInt()
            commManager.startGetMonitorInfo(cycle)
            mTimer!!.schedule(GetMonitorTimerTask(), 250, cycle.toLong())
            AppData.monitorManager.liveDataMonitorData.observeForever(monitorDataObserver)
        }
    }

    /**
     * stopMapCheck leaves mapCheckStatus at Stop, so the next startMonitoring takes the resume
     * branch.
     */
    fun stopMonitoring(){
        stopObserve()
        stopTerminalInfo()
        stopMonitorData()
        stopMapCheck()
    }
    private fun stopTerminalInfo(){
        AppData.terminalManager.stopTerminalInfo()
    }
    private fun stopObserve(){
        AppData.locationManager.liveDataLocation.removeObserver(locationDataObserver)
        AppData.weatherManager.liveDataWeather.removeObserver(weatherDataObserver)
        AppData.terminalManager.getLiveDataTerminal().removeObserver(terminalDataObserver)
    }
    /**
     * Setting mTimer to null is what allows startMonitorData to create a new timer;
     * mapCheckObserver is not removed here.
     */
    private fun stopMonitorData(){
        if(mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        AppData.monitorManager.liveDataMonitorData.removeObserver(monitorDataObserver)
    }
    /**
     * Builds a fresh WeatherData from a clone: sunrise and sunset become formatted times, each
     * entry's temperature becomes a rounded integer in °C or °F, and visibility is floored to km
     * with one decimal or miles with two. Null or disabled data publishes null.
     */
    private val weatherDataObserver = Observer<WeatherData?> {
        var weatherData: WeatherData? = null
        it?.let{
            val copiedData = it.clone()
            if(copiedData.dataEnable){
                weatherData = WeatherData()
                //日の出日の入り時間
                var milliseconds: Long = AppUtil.convertUnixToMillisecond(copiedData.sunset.toLong())
                weatherData!!.sunset = AppUtil.getTimeFormat().format(Date(milliseconds))
                milliseconds =  AppUtil.convertUnixToMillisecond(copiedData.sunrise.toLong())
                weatherData!!.sunrise = AppUtil.getTimeFormat().format(Date(milliseconds))
                // Indexes the new WeatherData's weatherInfo by the source's indices, so it must
                // already hold at least that many non-null entries.
                for(i in copiedData.weatherInfo.indices){
                    var calculatedTemp = copiedData.weatherInfo[i]!!.temp.toDouble()
                    // E.g. 20 °C becomes toF(20) = (180 + 160) / 5 = 68, published as "68".
                    if(AppConfigDataManager.getInstance().config.unitTemp == AppConfigData.UnitTemp.F){
                        calculatedTemp = toF(calculatedTemp)
                    }
                    weatherData!!.weatherInfo[i]!!.temp = calculatedTemp.roundToInt().toString()
                    weatherData!!.weatherInfo[i]!!.visibility =
                        if(AppConfigDataManager.getInstance().config.unitSpeed == AppConfigData.UnitSpeed.MPH)
                            // E.g. 10000 m gives 6.21 miles, or 10000 / 1000 = 10.0 km in the
                            // metric branch.
                            AppUtil.floorValue(toMile(copiedData.weatherInfo[i]!!.visibility.toFloat()), 2)
                        else
                            AppUtil.floorValue(copiedData.weatherInfo[i]!!.visibility.toDouble() / 1000, 1)
                    weatherData!!.weatherInfo[i]!!.icon = copiedData.weatherInfo[i]!!.icon
                }
            }
        }
        //データ更新
        mutableLiveDataWeatherInfo.value = weatherData
        //通信フラグ落とす
        isWeatherCommStatus = false
    }

    /**
     * Valid fixes update speed and accuracy and may start a weather fetch; invalid fixes clear
     * speed, accuracy and weather together.
     */
    private val locationDataObserver = Observer<LocationData> {
        val copiedData = it.clone()
        //データ有効な場合
        if(copiedData.locationResultFlag){
            //天気情報取得
            if(copiedData.latitude != null && copiedData.longitude != null)
                // Called on every valid fix; the in-flight flag and the update check in
                // startWeatherData decide whether a network fetch actually happens.
                startWeatherData(copiedData.latitude!!, copiedData.longitude!!)
            //車速更新
            mutableLiveDataVehicleSpeed.value = (if(AppConfigDataManager.getInstance().config.unitSpeed == AppConfigData.UnitSpeed.MPH){
                // E.g. 100 km/h gives 62.1, published as "62".
                toMPH(copiedData.vehicleSpeed).toFloat()
            }else{
                copiedData.vehicleSpeed
            }).roundToInt().toString()
            //座標精度更新
            mutableLiveDataAccuracy.value = copiedData.accuracy
       //データ無効な場合
        }else{
            mutableLiveDataVehicleSpeed.value = null
            mutableLiveDataAccuracy.value = null
            mutableLiveDataWeatherInfo.value = null
        }
    }
    /**
     * Runs for every polled sample. Valid samples refresh all engine values and the validity
     * timestamp; invalid ones blank them only once the validity period has passed since the last
     * valid sample.
     */
    private val monitorDataObserver = Observer<MonitorData>{
        val milliseconds = System.currentTimeMillis()
        val copiedData = it.clone()
        //データ有効な場合
        if(copiedData.DataEnable){
            //エンジン回転数更新
            lastValidMonitorDataReceiveTime = milliseconds
            // E.g. raw 10240 * (1.5625 / 4) = 10240 * 0.390625 = 4000 rpm.
            mutableLiveDataEngineSpeed.value = (copiedData.EG_Speed * egFactor).roundToLong()
            //エンジン開度更新
            mutableLiveDataAngle.value = copiedData.TPS_angle * angleFactor
            //ECU電圧更新
            mutableLiveDataEcuVoltage.value = AppUtil.roundValue(copiedData.ECU_voltage * voltFactor, 1)
            //水温更新
            var calculatedTemp = copiedData.water_temp * tempFactor + tempOffset
            // The unit is read from the config on each sample, so a unit change shows on the next
            // update.
            if(AppConfigDataManager.getInstance().config.unitTemp == AppConfigData.UnitTemp.F){
                calculatedTemp = toF(calculatedTemp)
            }
            mutableLiveDataWaterTemp.value = calculatedTemp.roundToInt().toString()
            //気温更新
            calculatedTemp = copiedData.intake_air_temp * tempFactor + tempOffset
            if(AppConfigDataManager.getInstance().config.unitTemp == AppConfigData.UnitTemp.F){
                calculatedTemp = toF(calculatedTemp)
            }
            mutableLiveDataAirTemp.value = calculatedTemp.roundToInt().toString()
            //積算燃料消費量更新
            if(copiedData.accumulatedFuelCons != null) {
                // FuelCorrection is a percentage of the current vehicle, e.g. 105 gives 1.05;
                // without a VehicleManager the factor is 1.0.
                val fuelFactor = AppData.VehicleManager?.let { manager ->
                    manager.GetVehicleDatas(manager.CurrentVehicleIndex).MachineInfo.FuelCorrection / 100.0f
                } ?: 1.0f
                // E.g. raw 500 * 10 * 1.0 = 5000 cc, which shows as 1.1 UK gal, 1.32 US gal, or as
                // 5000 written with a digit divider.
                val fuelCons = copiedData.accumulatedFuelCons * accumulatedFuelConsFactor * fuelFactor
                when (AppConfigDataManager.getInstance().config.unitCapacity) {
                    AppConfigData.UnitCapacity.UKGal ->
                        mutableLiveDataFuelCons.value =
                            AppUtil.roundValue(toUK(fuelCons), 2)
                    AppConfigData.UnitCapacity.USGal ->
                        mutableLiveDataFuelCons.value =
                            AppUtil.roundValue(toUS(fuelCons), 2)
                    else -> {
                        mutableLiveDataFuelCons.value =
                            AppUtil.getIntegerStringWithDivider(fuelCons.roundToInt())
                    }
                }
            }else{
                mutableLiveDataFuelCons.value = null
            }
            //マップ名更新
            if(copiedData.egMode != null){
                // egMode indexes both two-entry arrays; the file name can still be null if no
                // GET_SETTING response has filled that slot.
                mutableLiveDataMapFileName.value = mapFileNameArray[copiedData.egMode!!]
                mutableLiveDataMapValue.value = mapNameArray[copiedData.egMode!!]
            }else{
                mutableLiveDataMapValue.value = null
                mutableLiveDataMapFileName.value = null
            }
        //データ無効な場合且つ前回値から5秒以上経過している場合
        }else{
            // Vehicle speed and weather are not cleared here, since they come from the location
            // observer.
            if(Math.abs(milliseconds - lastValidMonitorDataReceiveTime) > AppDef.MONITOR_DATA_VALIDATED_PERIOD){
                mutableLiveDataEngineSpeed.value = null
                mutableLiveDataAngle.value = null
                mutableLiveDataEcuVoltage.value = null
                mutableLiveDataWaterTemp.value = null
                mutableLiveDataAirTemp.value = null
                mutableLiveDataFuelCons.value = null
                mutableLiveDataMapFileName.value = null
                mutableLiveDataMapValue.value = null
            }
        }
    }
    fun startLocationUpdate(){
        AppData.locationManager.startLocationUpdate()
    }
    fun stopLocationUpdate(){
        AppData.locationManager.stopLocationUpdate()
    }
    /**
     * Adapts the location manager's one-argument callback to ResponseCallback, with optionData
     * null.
     */
    fun checkSetting(callback: ResponseCallback){
        AppData.locationManager.checkSetting(object : LocationDataManager.SettingCallback {
            override fun onResult(result: Boolean) {
                callback.onResult(result, null)
            }
        })
    }
    //積算燃料消費量クリア関連
    fun startAccumulatedFuelConsClear(callback: ResponseCallback){
        // Polling is stopped before the GET_INFO request and starts again when the POST_FUEL_CLEAR
        // result arrives or cancelFuelClear runs.
        getInfoPhase = GetInfoPhase.FuelClear
        fuelClearCallback = callback
        fuelClearCancelFlg = false
        stopMonitorData()
        commManager.HttpGetInfo()
    }
    private fun startAccumulatedFuelConsClearComm(){
        commManager.HttpPostFuelClear()
    }
    /**
     * Polling is not stopped here; the GET_INFO response continues into startMapCheck.
     */
    fun startMapCheckMonitor(){
        getInfoPhase = GetInfoPhase.MapCheck
        commManager.HttpGetInfo()
    }
    //MAPチェック関連
    private fun startMapCheck(){
        //スイッチリクエストを投げる
        mapCheckStatus = Status.Start
        // mapCheckObserver joins monitorDataObserver on the same LiveData, so during the check
        // each sample reaches both.
        startMonitorData()
        AppData.monitorManager.liveDataMonitorData.observeForever(mapCheckObserver)
    }
    /**
     * Also stops polling; whatever follows the check has to restart it.
     */
    private fun stopMapCheck(){
        mapCheckStatus = Status.Stop
        stopMonitorData()
        AppData.monitorManager.liveDataMonitorData.removeObserver(mapCheckObserver)
    }
    /**
     * swStatus 0 ends the check with no map and restarts polling. 1 or 2 ends it, records the map
     * name and requests settings, and the GET_SETTING handler restarts polling. Any other value
     * leaves the observer attached for the next sample.
     */
    private val mapCheckObserver = Observer<MonitorData> {
        val copiedData = it.clone()
        //スイッチ状態 0:MAP表示なし 1,2:MAP名取得 それ以外:判定未完了
        if(copiedData.swStatus == 0){
            isMapCheckResult = true
            stopMapCheck()
            mutableLiveDataMapValue.value = null
            mutableLiveDataMapFileName.value = null
            startMonitorData()
        }else if(copiedData.swStatus == 1 || copiedData.swStatus == 2){
            isMapCheckResult = true
            stopMapCheck()
            // egMode must be non-null and 0 or 1 whenever swStatus is 1 or 2.
            mapValue = mapNameArray[copiedData.egMode!!]
            commManager.HttpGetSetting()
            //モニター画面に戻り次第表示
            mutableLiveDataMapValue.value = mapValue
        }else{
            isMapCheckResult = false
        }
    }
    //ECU通信
    private val commManager = CCUCommunicationManager(AppContext.getInstance().applicationContext, object : CCUCommunicationManager.ResponseCallBack{
        override fun onResult(requestType: AppData.RequestType, result: Boolean, optionData: Bundle?) {
            when(requestType){
                //ECU通信取得
                AppData.RequestType.GET_INFO -> {
                    when(getInfoPhase){
                        //セッティングデータ取得
                        GetInfoPhase.MapCheck -> startMapCheck()
                        //積算燃料クリア
                        GetInfoPhase.FuelClear -> {
                            if(!fuelClearCancelFlg){
                                startAccumulatedFuelConsClearComm()
                            }
                        }
                        else -> {}
                    }
                }
                //ECU通信書き込み(燃費クリアのみ)
                AppData.RequestType.POST_FUEL_CLEAR -> {
                    // Polling restarts whatever the result; if cancelFuelClear already restarted
                    // it, this call is a no-op.
                    startMonitorData()
                    if(!fuelClearCancelFlg){
                        fuelClearCallback.onResult(result, optionData)
                    }
                }
                else -> {}
            }
        }
        // For each non-null setting it stores a file name, resolved with the current vehicle's
        // year definition, then publishes the file name for the map chosen in mapCheckObserver and
        // resumes polling.
        override fun onSettingDataChanged(requestType: AppData.RequestType, settingArray: Array<SettingData?>?, mapIndex: Int?) {
            when(requestType){
                //ECU通信取得(セッティング)
                AppData.RequestType.GET_SETTING -> {
                    settingArray?.let{
                        for(i in it.indices){
                            it[i]?.let{ setting ->
                                if(AppData.VehicleManager != null && AppData.SettingManager != null){
                                    // The index of the setting in settingArray is used directly as
                                    // the map index, so settings must arrive in the same order as
                                    // mapNameArray.
                                    mapFileNameArray[i] = AppData.SettingManager.getSettingNameFromData(setting, AppData.VehicleManager!!.GetVehicleDatas(AppData.VehicleManager!!.CurrentVehicleIndex).getYearDefinition())
                                }
                            }
                        }
                    }
                    // mapValue is the name set by mapCheckObserver; its position in mapNameArray
                    // selects the file name.
                    mutableLiveDataMapFileName.value = mapFileNameArray[mapNameArray.indexOf(mapValue)]
                    //スイッチリクエストを送る
                    startMonitorData()
                }
                else -> {}
            }
        }
    })

    /**
     * Each new MonitorViewModel replaces the four shared managers in AppData, so observers
     * attached later bind to these new instances.
     */
    init {
        AppData.locationManager = LocationDataManager()
        AppData.monitorManager = MonitorDataManager()
        AppData.weatherManager = WeatherDataManager()
        AppData.terminalManager = TerminalDataManager()
    }

    /**
     * A null emission is ignored, so the last time and battery values stay on screen.
     */
    private val terminalDataObserver = Observer<TerminalData?> {
        it?.let{ terminalData ->
            //現在時刻・バッテリー残量更新
            mutableLiveDataNowTime.value = AppUtil.getTimeFormat().format(Date(terminalData.nowTime))
            mutableLiveDataBatteryCapacity.value = terminalData.batteryCapacity.toString()
        }
    }
    /**
     * E.g. 100 km/h gives 62.1 mph.
     */
    private fun toMPH(speed_kmh: Float): Double{
        return speed_kmh * 0.621
    }
    private fun toF(temp_c: Double): Double {
        // Equal to C * 9/5 + 32, e.g. 100 °C gives (900 + 160) / 5 = 212 °F.
        return (temp_c * 9 + 160) / 5.0
    }
    private fun toMile(m: Float): Double{
        // Metres to miles, e.g. 1000 m gives 0.621.
        return m * 0.000621
    }
    private fun toUK(fuel_cc: Float) : Double{
        // cc to UK gallons, e.g. 1000 cc gives 0.22.
        return fuel_cc * 0.00022
    }
    private fun toUS(fuel_cc: Float) : Double{
        // cc to US gallons, e.g. 1000 cc gives 0.2642.
        return fuel_cc * 0.0002642
    }
    /**
     * Read from the config on every call, so the unit text follows the same setting that the
     * temperature conversion uses.
     */
    fun getTempUnit() : String {
        return AppUtil.getString(AppConfigDataManager.getInstance().config.unitTemp.getTextResId())
    }
    fun getVoltageUnit(): String{
        return AppUtil.getString(R.string.common_unit_battery_voltage)
    }
    fun getBatteryCapacityUnit() : String {
        return AppUtil.getString(R.string.common_unit_battery_capacity)
    }
    fun getFuelConsUnit() : String {
        return AppUtil.getString(AppConfigDataManager.getInstance().config.unitCapacity.getTextResId())
    }
    fun getSpeedUnit() : String {
        // Returns an empty string for any speed unit other than MPH and Kmph.
        return when(AppConfigDataManager.getInstance().config.unitSpeed){
            AppConfigData.UnitSpeed.MPH    -> AppUtil.getString(R.string.common_unit_speed_mile)
            AppConfigData.UnitSpeed.Kmph   -> AppUtil.getString(R.string.common_unit_speed_km)
            else                           -> ""
        }
    }
    fun getVisibilityUnit() : String {
        return when(AppConfigDataManager.getInstance().config.unitSpeed){
            AppConfigData.UnitSpeed.MPH    -> AppUtil.getString(R.string.common_unit_visibility_mile)
            AppConfigData.UnitSpeed.Kmph   -> AppUtil.getString(R.string.common_unit_visibility_km)
            else                           -> ""
        }
    }
    /**
     * getInfoPhase stays FuelClear, so a GET_INFO response that arrives later is still routed to
     * fuel clearing, where the flag stops the post.
     */
    fun cancelFuelClear() {
        fuelClearCancelFlg = true
        commManager.cancel()
        startMonitorData()
    }
    /**
     * Runs on the timer thread and issues one getMonitorInfo request per tick; its results reach
     * the observers through monitorManager.liveDataMonitorData.
     */
    private inner class GetMonitorTimerTask : TimerTask(){
        override fun run() {
            commManager.getMonitorInfo()
        }
    }
}
