/*
 * Shows live riding data by observing LiveData from an activity-scoped MonitorViewModel and
 * turning each value into text, an icon or an animated meter, with a null value shown as the "---"
 * placeholder or icon 0. Monitoring runs from onResume to onPause. Clearing accumulated fuel
 * consumption goes through a confirm dialog, then a progress dialog, then a view-model callback,
 * and dialog work is routed by enum name through addDialogEvent and processDialogEvent. A tap
 * overlay holds a close button that reports Finish to the host, which must implement
 * EventListener.
 */
package telbetor.powertuner.View

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.databinding.FragmentMonitorBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.model.WeatherData
import telbetor.powertuner.viewmodel.MonitorViewModel

/**
 * Monitor画面
 *
 */
class MonitorFragment : BaseFragment(), BaseDialogFragment.Callback {
    /**
     * Placeholders used whenever a value is null: text, unit suffix and icon resource id.
     */
    companion object {
        const val MONITOR_PARAMETER_NOT_FOUND = "---"
        const val MONITOR_UNIT_NOT_FOUND = ""
        const val MONITOR_WEATHER_ICON_NOT_FOUND = 0

        // ダイアログタグ
        const val MONITOR_DIALOG_TAG_PROGRESS = "MONITOR_DIALOG_TAG_PROGRESS"
        
        /**
         * These tags let onDialogResult tell which dialog produced a result and let the progress
         * dialog be found again by tag.
         */
        const val MONITOR_DIALOG_TAG_FUEL_CLEAR_CONF = "MONITOR_DIALOG_TAG_FUEL_CLEAR_CONF"
        const val MONITOR_DIALOG_TAG_FUEL_CLEAR_ERROR = "MONITOR_DIALOG_TAG_FUEL_CLEAR_ERROR"
    }

    /**
     * Animates EngineSpeedMeterView's "value" property. It is created at the end of
     * initMonitorView, after the observers are registered. This works because LiveData delivers to
     * a viewLifecycleOwner observer only once that lifecycle is started, which is after
     * onCreateView returns.
     */
    private lateinit var animator: ObjectAnimator
    private lateinit var binding: FragmentMonitorBinding

    /**
     * Holds the last drawable id set on each ImageView, so setImageResource runs only when the
     * chosen icon changes. Each starts at 0, so a first update whose chosen id is also 0 sets
     * nothing.
     */
    private var thIconOld: Int = 0
    private var batteryIconOld: Int = 0
    private var accuracyIconOld: Int = 0
    private var weatherIcon1HOld: Int = 0
    private var weatherIcon2HOld: Int = 0
    private var weatherIcon3HOld: Int = 0
    
    /**
     * Assigned in onAttach, so it is set before any view callback can use it.
     */
    lateinit var listener: EventListener
    /**
     * Positions in WeatherData.weatherInfo shown in the first, second and third forecast slots.
     * Entries at any other position are ignored.
     */
    private var weatherInfoIndex1H = 0
    private var weatherInfoIndex2H = 1
    private var weatherInfoIndex3H = 2
    
    /**
     * The unit suffixes are read once in initMonitorView, so a unit changed in the view model
     * shows only after the view is created again.
     */
    private var tempUnit = ""

    private var voltageUnit = ""
    private var capacityUnit = ""
    private var speedUnit = ""
    private var fuelUnit = ""
    private var visibilityUnit = ""
    /**
     * updateWeatherInfo replaces each "n" in a code with "d" before the lookup. A code missing
     * from this map yields null, which is shown as icon 0.
     */
    private val weatherIconMap: Map<String, Int?> = mapOf(
        "01d" to R.drawable.weather_01d, "02d" to R.drawable.weather_02d,
        "03d" to R.drawable.weather_03d, "04d" to R.drawable.weather_04d,
        "09d" to R.drawable.weather_09d, "10d" to R.drawable.weather_10d,
        "11d" to R.drawable.weather_11d, "13d" to R.drawable.weather_13d,
        "50d" to R.drawable.weather_50d
    )

    /**
     * activityViewModels gives this fragment the same instance as its activity and the activity's
     * other fragments.
     */
    private val viewModel: MonitorViewModel by activityViewModels()
    
    /**
     * Kept so that onResume can remove the previous back callback before it adds a new one.
     */
    private var backPressedCallback: OnBackPressedCallback? = null

    /**
     * Runs on the main thread so the cover fades out 3000 ms after its fade-in ends.
     * showCloseCover and the close button remove any pending post.
     */
    private val autoHideHandler = Handler(Looper.getMainLooper())
    private val autoHideRunnable = Runnable {
        hideCloseCover()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast when the host does not implement EventListener, because the close button and
        // the back press both report through listener.
        if (context is EventListener) {
            listener = context as EventListener
        } else {
            throw RuntimeException("$context must implement MonitorEventListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMonitorBinding.inflate(inflater, container, false)
        initMonitorView()
        // Reports a TreasureQuery for touring_monitor/show_page every time onCreateView runs.
        val treasureQuery = TreasureQuery(TreasureScreen.touring_monitor, TreasureEvent.show_page)
        TreasurePowerTuner.addEvent(treasureQuery)
        return binding.root
    }

    private fun initMonitorView() {
        tempUnit = viewModel.getTempUnit()

        voltageUnit = viewModel.getVoltageUnit()
        capacityUnit = viewModel.getBatteryCapacityUnit()
        speedUnit = viewModel.getSpeedUnit()
        fuelUnit = viewModel.getFuelConsUnit()
        visibilityUnit = viewModel.getVisibilityUnit()

        // A tap on the cushion view shows the cover, and a tap on the cover hides it before the
        // timer does.
        binding.viewForCushion.setOnClickListener {
            showCloseCover()
        }
        
        binding.frameLayoutCover.setOnClickListener {
            hideCloseCover()
        }
        
        // Removes the pending auto-hide before reporting Finish, so no hide runs after the host
        // acts on Finish.
        binding.buttonCloseOneCushion.setOnClickListener {
            autoHideHandler.removeCallbacks(autoHideRunnable)
            listener.onMonitorEvent(MonitorEvent.Finish)
        }
        
        // Only opens the confirm dialog. The clear itself starts from onDialogResult.
        binding.buttonClear.setOnClickListener {
            accumulatedFuelConsClear()
        }

        // Each observer is bound to viewLifecycleOwner and registered again with the new binding
        // on every onCreateView. LiveData hands the latest value to a new observer, so fields fill
        // in at once when they already hold data.
        with(viewModel) {
            getLiveDataEngineSpeed().observe(viewLifecycleOwner) {
                updateEgMeter(it) }
            getLiveDataAngle().observe(viewLifecycleOwner) {
                updateThMeter(it) }
            getLiveDataVehicleSpeed().observe(viewLifecycleOwner) {
                updateSpeed(it) }
            getLiveDataAccuracy().observe(viewLifecycleOwner) {
                updateGps(it) }

            getLiveDataWeatherInfo().observe(viewLifecycleOwner) {
                updateWeatherInfo(it) }
            getLiveDataEcuVoltage().observe(viewLifecycleOwner) {
                updateVoltage(it) }
            getLiveDataWaterTemp().observe(viewLifecycleOwner) {
                updateWaterTemp(it) }
            getLiveDataAirTemp().observe(viewLifecycleOwner) {
                updateAirTemp(it) }
            getLiveDataFuelCons().observe(viewLifecycleOwner) {
                updateAccumulatedFuelCons(it) }

            getLiveDataMapValue().observe(viewLifecycleOwner) {
                updateMapValue(it) }
            getLiveDataMapFileName().observe(viewLifecycleOwner) {
                updateMapFileName(it) }
            getLiveDataNowTime().observe(viewLifecycleOwner) {
                updateNowTime(it) }
            getLiveDataBatteryCapacity().observe(viewLifecycleOwner) {
            updateBatteryCapacity(it) }
        }
        // RPM更新アニメーション
        animator = ObjectAnimator.ofInt(binding.EngineSpeedMeterView, "value",
            0, 0,).also {
            // The 0,0 start is only a placeholder; updateEgMeter sets the real range before each
            // start, and every reading animates over 50 ms.
            it.duration = 50
        }
    }

    /**
     * EGメータ更新
     *
     * @param engineSpeed EG
     */
    private fun updateEgMeter(engineSpeed: Long?) {
        // Example: the meter reads 3000 and 4200 arrives. A running animation is cancelled and a
        // new one runs from getXValue() (3000) to 4200. Cancelling first makes a reading that
        // arrives mid-animation start from where the meter currently is. A null reading marks the
        // meter invalid and leaves the animator untouched.
        engineSpeed?.let {
            if (animator.isRunning) {
                animator.cancel()
            }
            binding.EngineSpeedMeterView.setValid(true)
            animator.setIntValues(binding.EngineSpeedMeterView.getXValue(), engineSpeed.toInt())
            animator.start()
        } ?: run {
            binding.EngineSpeedMeterView.setValid(false)
        }
    }

    /**
     * TH開閉状態アイコン更新
     *
     * @param angle 開閉角度(deg)
     */
    private fun updateThMeter(angle: Double?) {
        // Levels 2 to 4 use a strict > but level 1 uses >=. An angle exactly at LEVEL4 therefore
        // gets throttle_3, an angle exactly at LEVEL1 gets throttle_1, and null or below LEVEL1
        // gets throttle_0.
        val imageId = if (angle != null && angle > AppDef.MONITOR_THROTTLE_LEVEL4) { R.drawable.ic_monitor_throttle_4
        } else if (angle != null && angle > AppDef.MONITOR_THROTTLE_LEVEL3) { R.drawable.ic_monitor_throttle_3
        } else if (angle != null && angle > AppDef.MONITOR_THROTTLE_LEVEL2) { R.drawable.ic_monitor_throttle_2
        } else if (angle != null && angle >= AppDef.MONITOR_THROTTLE_LEVEL1) { R.drawable.ic_monitor_throttle_1
        } else { R.drawable.ic_monitor_throttle_0 }

        if (thIconOld != imageId) {
            binding.ImageViewAngle.setImageResource(imageId)
            thIconOld = imageId
        }
    }

    /**
     * 電圧更新
     *
     * @param voltage 電圧
     */
    private fun updateVoltage(voltage: String?) {
        voltage?.let {
            // Values arrive as preformatted strings, and the unit is appended with no separator.
            binding.textViewVoltage.text = it + voltageUnit
        } ?: run {
            binding.textViewVoltage.text = MONITOR_PARAMETER_NOT_FOUND
        }
    }

    /**
     * 冷却水温更新
     *
     * @param water 冷却水温
     */
    private fun updateWaterTemp(water: String?) {
        water?.let {
            binding.textViewWatertemp.text = it + tempUnit
        } ?: run {
            binding.textViewWatertemp.text = MONITOR_PARAMETER_NOT_FOUND
        }
    }

    /**
     * 吸気温更新
     *
     * @param air 吸気温
     */
    private fun updateAirTemp(air: String?) {
        air?.let {
            binding.textViewAirtemp.text = it + tempUnit
        } ?: run {
            binding.textViewAirtemp.text = MONITOR_PARAMETER_NOT_FOUND
        }
    }

    /**
     * バッテリー容量更新
     *
     * @param battery 残量
     */
    private fun updateBatteryCapacity(battery: String?) {
        // A null battery gives aSoC 0 but imageId 0 rather than battery_0. Every comparison is
        // strict, so a value equal to a level falls to the lower icon. Because batteryIconOld
        // starts at 0, a null before any reading makes no setImageResource call.
        val aSoC = battery?.toInt() ?:run {0}
        val imageId = if (battery == null) { 0
        } else if (aSoC > AppDef.MONITOR_BATT_LEVEL4) { R.drawable.ic_monitor_battery_4
        } else if (aSoC > AppDef.MONITOR_BATT_LEVEL3) { R.drawable.ic_monitor_battery_3
        } else if (aSoC > AppDef.MONITOR_BATT_LEVEL2) { R.drawable.ic_monitor_battery_2
        } else if (aSoC > AppDef.MONITOR_BATT_LEVEL1) { R.drawable.ic_monitor_battery_1
        } else { R.drawable.ic_monitor_battery_0 }
        // This local shadows the parameter and holds the display text, which is the value plus
        // capacityUnit, or "---".
        val battery = battery?.let {
            "$it$capacityUnit"
        } ?:run {
            MONITOR_PARAMETER_NOT_FOUND
        }
        if (batteryIconOld != imageId) {
            binding.imageViewBatteryIcon.setImageResource(imageId)
            batteryIconOld = imageId
        }
        binding.textViewBattery.text = battery
    }

    /**
     * 時間更新
     *
     * @param time 時間
     */
    private fun updateNowTime(time: String?) {
        // A null time shows "---".
        binding.textViewClock.text = time ?: run {
            MONITOR_PARAMETER_NOT_FOUND
        }
    }

    /**
     * 車体速度更新
     *
     * @param speed 車体速度
     */
    private fun updateSpeed(speed: String?) {
        // Value and unit live in separate views. On null the unit is cleared to an empty string,
        // so "---" shows with no unit.
        speed?.let {
            binding.textViewVehiclespeed.text = it
            binding.textViewSpeedUnit.text = speedUnit
        } ?: run {
            binding.textViewVehiclespeed.text = MONITOR_PARAMETER_NOT_FOUND
            binding.textViewSpeedUnit.text = MONITOR_UNIT_NOT_FOUND
        }
    }

    /**
     * GPS精度アイコン更新
     *
     * @param accuracy 測位精度
     */
    private fun updateGps(accuracy: Float?) {
        // An accuracy of 50 or more gets the yellow icon and anything below gets green, so 49.9
        // gives green and 50.0 gives yellow. Null gives the no-signal icon.
        val imageId = accuracy?.let {
            if (it >= 50) { R.drawable.ic_monitor_gps_yellow }
            else { R.drawable.ic_monitor_gps_green }
        } ?: run {
            R.drawable.ic_monitor_gps_no_signal
        }


        if (accuracyIconOld != imageId) {
            binding.imageViewGps.setImageResource(imageId)
            accuracyIconOld = imageId
        }
    }

    /**
     * 天気情報更新
     *
     * @param weatherData 天気情報
     */
    private fun updateWeatherInfo(weatherData: WeatherData?) {
        weatherData?.let { weather ->
            // sunrise/sunset
            binding.textViewSunrise.text = weather.sunrise
            // The loop walks every forecast entry, but only indices 0 to 2 update a slot. With
            // fewer entries, the remaining slots keep their earlier values. A null entry yields
            // icon 0 and "---" for both temperature and visibility.
            binding.textViewSunset.text = weather.sunset
            // 予報
            for (i in 0 until weather.weatherInfo.size) {
                // アイコン
                val imageId = (weather.weatherInfo[i]?.icon?.let { weatherIconMap[it.replace("n", "d")] }
                    ?: MONITOR_WEATHER_ICON_NOT_FOUND) as Int
                // 気温
                val temp = weather.weatherInfo[i]?.let {
                    "${it.temp}$tempUnit"
                } ?: run {
                    MONITOR_PARAMETER_NOT_FOUND
                }
                // 視程範囲
                val visibility = weather.weatherInfo[i]?.let {
                    "${it.visibility}$visibilityUnit"
                } ?: run {
                    MONITOR_PARAMETER_NOT_FOUND
                }

                // 1時間後
                if (i == weatherInfoIndex1H) {
                    // Each slot keeps its own icon cache, so one slot's icon never suppresses
                    // another's update.
                    if (weatherIcon1HOld != imageId) {
                        binding.imageViewForecaset01Icon.setImageResource(imageId)
                        weatherIcon1HOld = imageId
                    }
                    binding.textViewForecaset01Temp.text = temp
                    binding.textViewForecaset01Visibility.text = visibility
                }
                // 2時間後
                else if (i == weatherInfoIndex2H) {
                    if (weatherIcon2HOld != imageId) {
                        binding.imageViewForecaset02Icon.setImageResource(imageId)
                        weatherIcon2HOld = imageId
                    }
                    binding.textViewForecaset02Temp.text = temp
                    binding.textViewForecaset02Visibility.text = visibility
                }
                // 3時間後
                else if (i == weatherInfoIndex3H) {
                    if (weatherIcon3HOld != imageId) {
                        binding.imageViewForecaset03Icon.setImageResource(imageId)
                        weatherIcon3HOld = imageId
                    }
                    binding.textViewForecaset03Temp.text = temp
                    binding.textViewForecaset03Visibility.text = visibility
                }
            }

        }
            ?: run {
                // Sunrise/Sunset
                binding.textViewSunrise.text = MONITOR_PARAMETER_NOT_FOUND
                binding.textViewSunset.text = MONITOR_PARAMETER_NOT_FOUND

                // 1時間後
                binding.imageViewForecaset01Icon.setImageResource(MONITOR_WEATHER_ICON_NOT_FOUND)
                // Each icon cache is reset to 0 together with its view, so the next non-null data
                // applies every icon again.
                weatherIcon1HOld = MONITOR_WEATHER_ICON_NOT_FOUND
                binding.textViewForecaset01Temp.text = MONITOR_PARAMETER_NOT_FOUND
                binding.textViewForecaset01Visibility.text = MONITOR_PARAMETER_NOT_FOUND

                // 2時間後
                binding.imageViewForecaset02Icon.setImageResource(MONITOR_WEATHER_ICON_NOT_FOUND)
                weatherIcon2HOld = MONITOR_WEATHER_ICON_NOT_FOUND
                binding.textViewForecaset02Temp.text = MONITOR_PARAMETER_NOT_FOUND
                binding.textViewForecaset02Visibility.text = MONITOR_PARAMETER_NOT_FOUND

                // 3時間後
                binding.imageViewForecaset03Icon.setImageResource(MONITOR_WEATHER_ICON_NOT_FOUND)
                weatherIcon3HOld = MONITOR_WEATHER_ICON_NOT_FOUND
                binding.textViewForecaset03Temp.text = MONITOR_PARAMETER_NOT_FOUND
                binding.textViewForecaset03Visibility.text = MONITOR_PARAMETER_NOT_FOUND
            }
    }

    /**
     * 積算燃料消費量更新
     *
     * @param fuel 積算燃料消費量
     */
    private fun updateAccumulatedFuelCons(fuel: String?) {
        fuel?.let {
            // Same null handling as updateSpeed: the unit view is emptied when the value is
            // missing.
            binding.textViewAccumulatedfuelcons.text = it
            binding.textViewFuelUnit.text = fuelUnit
        } ?: run {
            binding.textViewAccumulatedfuelcons.text = MONITOR_PARAMETER_NOT_FOUND
            binding.textViewFuelUnit.text = MONITOR_UNIT_NOT_FOUND
        }
    }

    /**
     * 積算燃料消費量クリア
     *
     */
    private fun accumulatedFuelConsClear() {
        val title = getString(R.string.monitor_dlg_cfm_fuel_title)
        val msg = getString(R.string.monitor_dlg_cfm_fuel_msg)
        var ok = getString(R.string.common_btn_ok)
        val cancel = getString(R.string.common_btn_cancel)
        // Shown under the FUEL_CLEAR_CONF tag; the user's answer arrives in onDialogResult.
        ConfirmDialogFragment.create(title, msg, ok, cancel).show(
            childFragmentManager, MONITOR_DIALOG_TAG_FUEL_CLEAR_CONF
        )
    }

    /**
     * MAPバリュー更新
     *
     * @param mapVal MAPバリュー
     */
    private fun updateMapValue(mapVal: String?) {
        // A null value shows "---".
        binding.textViewMapvalue.text = mapVal ?: run {
            MONITOR_PARAMETER_NOT_FOUND
        }
    }

    /**
     * MAPファイル名更新
     *
     * @param fileName MAPファイル名
     */
    private fun updateMapFileName(fileName: String?) {
        binding.textViewMapfilename.text = fileName ?: run {
            MONITOR_PARAMETER_NOT_FOUND
        }
    }
    
    /**
     * onResume
     * 
     */
    override fun onResume() {
        super.onResume()
        // Paired with stopMonitoring in onPause, so data flows only while the fragment is resumed.
        viewModel.startMonitoring()

        // Removing the old callback first keeps repeated resumes from stacking callbacks. The new
        // one is also bound to viewLifecycleOwner, and a back press reports Finish just as the
        // close button does.
        backPressedCallback?.remove()
        backPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            listener.onMonitorEvent(MonitorEvent.Finish)
        }

        // 積算燃料消費量のリセット処理中でなければプログレスを閉じる
        if (viewModel.getCommStatus() != MonitorViewModel.GetInfoPhase.FuelClear) {
            // While a fuel clear is running, the progress dialog stays up, and the clear's own
            // callback closes it.
            addDialogEvent(DialogEvent.HideProgress)
        }
    }

    /**
     * onPause
     * 
     */
    override fun onPause() {
        super.onPause()
        viewModel.stopMonitoring()
    }
    /**
     * EventListener
     */
    interface EventListener {
        /**
         * Receives Finish from both the close button and the back press.
         */
        fun onMonitorEvent(event: MonitorEvent)
    }

    /**
     * Event
     *
     */
    enum class MonitorEvent{
        Finish
    }

    /**
     * ダイアログのイベント情報
     *
     */
    enum class DialogEvent {
        /**
         * These names are passed as strings through addDialogEvent and matched back in
         * processDialogEvent, so a renamed constant still matches on both ends.
         */
        ShowProgress, HideProgress, ShowErrorClearAFCFailed
    }

    private fun showMessage(type: MessageDialogFragment.MessageType, title:String, msg:String, tag: String) {
        val btn = getString(R.string.common_btn_ok)
        // Shows one OK button. The error dialog's tag has no branch in onDialogResult, so its
        // result is ignored.
        MessageDialogFragment.create(
            type,
            title,msg, btn
        ).show(childFragmentManager, tag)
    }

    /**
     * プログレス表示
     *
     * @param msg 文言
     */
    private fun showProgress(msg: String) {
        // showNow commits at once, so hideProgress can find the dialog by tag right afterwards.
        ProgressDialogFragment.create(msg, true).showNow(
            childFragmentManager, MONITOR_DIALOG_TAG_PROGRESS
        )
    }

    /**
     * 表示されているプログレスを非表示に
     *
     */
    private fun hideProgress() {
        val dialog =
            childFragmentManager.findFragmentByTag(MONITOR_DIALOG_TAG_PROGRESS)
        // Does nothing when no progress dialog is attached. commit schedules the removal instead
        // of running it immediately.
        dialog?.let {
            childFragmentManager.beginTransaction().let { fragTr ->
                fragTr.remove(dialog)
                fragTr.commit()
            }
        }
    }

    /**
     * ダイアログイベントの処理
     *
     * @param dialogEventName イベント名
     */
    override fun processDialogEvent(dialogEventName: String) {
        // find returns null for a name that matches no constant, and the else branch then does
        // nothing.
        when (DialogEvent.values().find { it.name == dialogEventName }) {
            DialogEvent.ShowProgress -> {
                showProgress(getString(R.string.common_dlg_connecting))
            }
            DialogEvent.HideProgress -> {
                hideProgress()
            }
            DialogEvent.ShowErrorClearAFCFailed -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.monitor_dlg_send_error),
                    getString(R.string.monitor_dlg_error_support_ccu),
                    MONITOR_DIALOG_TAG_FUEL_CLEAR_ERROR)
            }
            else -> {}
        }
    }

    /**
     * ダイアログのイベント情報追加
     *
     * @param dialogEvent ダイアログイベント
     */
    private fun addDialogEvent(dialogEvent: DialogEvent) {
        // Forwards the enum's name to the String overload inherited from BaseFragment.
        addDialogEvent(dialogEvent.name)
    }

    /**
     * onDialogResult
     */
    override fun onDialogResult(
        tag: String?,
        result: BaseDialogFragment.Result,
        data: Bundle?
    ) {
        // 積算燃料消費量クリアの確認画面
        if (tag == MONITOR_DIALOG_TAG_FUEL_CLEAR_CONF) {

            // OKの場合
            if (result == BaseDialogFragment.Result.Positive) {
                // Only Positive acts. The fragment reports a reset event carrying
                // accumulated_fuel_cons, shows progress and starts the clear. The callback always
                // hides progress and adds the error dialog only when result is false.
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.touring_monitor,
                        TreasureEvent.reset,
                        *arrayOf(
                            TreasureParam.accumulated_fuel_cons
                        )
                    )
                )
                addDialogEvent(DialogEvent.ShowProgress)
                viewModel.startAccumulatedFuelConsClear(
                    object : MonitorViewModel.ResponseCallback {
                        override fun onResult(
                            result: Boolean,
                            optionData: Bundle?
                        ) {
                            // プログレスを閉じ、失敗した場合はエラーを表示する
                            addDialogEvent(DialogEvent.HideProgress)

                            if (!result) {
                                addDialogEvent(DialogEvent.ShowErrorClearAFCFailed)
                            }
                        }
                    })
            }
        } else if (tag == MONITOR_DIALOG_TAG_PROGRESS) {
            // Cancel on the progress dialog cancels the fuel clear and closes the progress. Other
            // results are ignored.
            if (result == BaseDialogFragment.Result.Cancel) {
                // プログレス表示中にキャンセルされた場合に燃料消費量クリア処理をキャンセルします
                viewModel.cancelFuelClear()
                addDialogEvent(DialogEvent.HideProgress)
            }
        }
    }

    private fun showCloseCover() {
        // Removing the pending hide first means a repeated tap restarts the 3000 ms countdown from
        // the end of the new fade-in.
        autoHideHandler.removeCallbacks(autoHideRunnable)

        binding.frameLayoutCover.visibility = View.VISIBLE
        
        val fadeIn = AlphaAnimation(0.0f, 1.0f).apply {
            duration = AppDef.MONITOR_ANIMATION_DURATION
            // fillAfter keeps the cover at full alpha once the fade-in ends.
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                
                override fun onAnimationEnd(animation: Animation?) {
                    autoHideHandler.postDelayed(autoHideRunnable, 3000)
                }
                
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        
        binding.frameLayoutCover.startAnimation(fadeIn)
    }

    private fun hideCloseCover() {
        // Only a visible cover fades out, so an auto-hide or a tap on a hidden cover does nothing.
        // GONE is set when the fade ends, so the cover stays visible while it fades.
        if (binding.frameLayoutCover.visibility == View.VISIBLE) {
            val fadeOut = AlphaAnimation(1.0f, 0.0f).apply {
                duration = AppDef.MONITOR_ANIMATION_DURATION
                fillAfter = false
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}
                    
                    override fun onAnimationEnd(animation: Animation?) {
                        binding.frameLayoutCover.visibility = View.GONE
                    }
                    
                    override fun onAnimationRepeat(animation: Animation?) {}
                })
            }
            
            binding.frameLayoutCover.startAnimation(fadeOut)
        }
    }
}
