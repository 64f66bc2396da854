/*
 * Backs a machine option screen: it shows the current vehicle's fuel correction value, the MFB
 * switch setting and whether the ECU lock feature is supported, and reports outcomes to one
 * Callback listener. All device traffic goes through one CCUCommunicationManager, and its response
 * callback routes each reply by the private commStatus. Each flow therefore sets commStatus,
 * issues HttpGetInfo, and then lets each reply trigger the next request. There are three flows: a
 * 5000 ms periodic timer that reads the switch and probes ECU lock support until both are settled,
 * a GET_INFO then POST_SWITCH sequence that sends the switch setting, and a GET_INFO then
 * GET_ECU_LOCK sequence that reads the lock status. Switch readings arrive as monitor data through
 * an observer that startObserve registers and stopObserve removes.
 */
package telbetor.powertuner.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import java.util.Timer
import java.util.TimerTask

import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.R
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.model.MachineOptionData
import telbetor.powertuner.model.MachineOptionDataManager
import telbetor.powertuner.model.MonitorData
import telbetor.powertuner.model.MonitorDataManager
import telbetor.powertuner.model.SettingData
import telbetor.powertuner.model.VehicleData
import telbetor.powertuner.model.VehicleDataManager
import telbetor.powertuner.viewmodel.base.BaseViewModel

/**
 * Results reach the screen in two ways: lasting state as LiveData, and one-shot outcomes as
 * ViewModelEvent calls on listener made from inside the communication callback.
 */
class MachineOptionViewModel(app: Application) : BaseViewModel(app) {
    /**
     * Outcome of reading the switch: swStatus 0, 1 and 2 map to MODEL_01H, MODEL_07J_MAP and
     * MODEL_07J_TIME, any other code maps to UNKNOWN, and a monitor read whose DataEnable is false
     * maps to FAILED.
     */
    enum class SwitchStatus {
        UNKNOWN,
        MODEL_01H,
        MODEL_07J_MAP,
        MODEL_07J_TIME,
        FAILED
    }
    /**
     * Supported and NotSupported are final and end the probing. Failed means the question is still
     * open, so the periodic task asks again. Failed is also the starting value.
     */
    enum class CheckECULockSupportedResult {
        Supported,
        NotSupported,
        Failed
    }
    // ECUロックの状態を確認した結果
    var lastECULockStatus : CommDataCommon.ECULockStatus = CommDataCommon.ECULockStatus.Unknown

    // 呼び出し元の画面を保持する
    var transitionSourceScreen : String = ""

    // 接続先のSSID
    var lastSSID : String = ""

    // 画面表示用データ
    private val mutableLiveDataFuelCorrection = MutableLiveData<Int?>(null)
    private val mutableLiveDataFunctionButton = MutableLiveData<MachineOptionData?>(null)
    /**
     * True while a periodic request chain is in flight. Timer ticks are skipped while it is true,
     * and every path that ends a chain posts false.
     */
    private val mutableLiveDataIsPeriodicCommRunning = MutableLiveData<Boolean>(false)
    private val mutableLiveDataSwitchStatus = MutableLiveData<SwitchStatus?>(null)
    private val mutableLiveDataCheckECULockSupportedResult = MutableLiveData<CheckECULockSupportedResult>(
        CheckECULockSupportedResult.Failed)

    // ECUロック（パスワード設定）機能に対応しているかの確認が完了しているか
    private var isCheckECULockSupportedFinished = false

    // スイッチの設定状態を読み取る通信が成功したか
    private var isGetSwitchStatusCommSucceeded = false

    // 現在の車両データ
    private lateinit var vehicle: VehicleData
    /**
     * Copies each machine option manager value into the screen's LiveData unchanged.
     */
    private val functionButtonObserver: androidx.lifecycle.Observer<MachineOptionData> =
        Observer { newValue ->
            mutableLiveDataFunctionButton.value = newValue
        }
    /**
     * Runs on the main thread because observeForever delivers there, which is why it can assign
     * value directly instead of posting.
     */
    private val switchStatusObserver: androidx.lifecycle.Observer<MonitorData> =
        Observer { newValue ->
            var data = newValue.clone()
            if (data.DataEnable) {
                // スイッチ設定を読み取り成功
                when(data.swStatus) {
                    0 -> {
                        mutableLiveDataSwitchStatus.value = SwitchStatus.MODEL_01H
                    }
                    // For the 07J models the machine option manager is also set, to option 0 for
                    // code 1 and to option 1 for code 2.
                    1 -> {
                        AppData.machineOptionManager.setMachineOptionData(0)
                        mutableLiveDataSwitchStatus.value = SwitchStatus.MODEL_07J_MAP
                    }
                    2 -> {
                        AppData.machineOptionManager.setMachineOptionData(1)
                        mutableLiveDataSwitchStatus.value = SwitchStatus.MODEL_07J_TIME
                    }
                    else -> {
                        mutableLiveDataSwitchStatus.value = SwitchStatus.UNKNOWN
                    }
                }
                // Set even when the code maps to UNKNOWN. Any readable monitor data counts as a
                // finished read, so later periodic chains skip GET_MONITOR.
                isGetSwitchStatusCommSucceeded = true
            } else {
                // 通信失敗
                mutableLiveDataSwitchStatus.value = SwitchStatus.FAILED
                // Cleared so that the next periodic chain asks for monitor data again.
                isGetSwitchStatusCommSucceeded = false
            }
        }

    // 外部クラス連携
    private var listener: Callback? = null
    /**
     * Created once in init. Every request from this view model shares it and its single response
     * callback.
     */
    private lateinit var commManager: CCUCommunicationManager

    // 定期更新タスク
    private var mTimer : Timer? = null

    // イベントの定義
    enum class ViewModelEvent {
        /**
         * ChangeMFBSettingSucceeded, ChangeMFBSettingFailed and FailedToGetMonitor end the send
         * flow, the GetStatus values end the lock status flow, and FailedToSave comes only from
         * setFuelCorrection.
         */
        ChangeMFBSettingSucceeded,
        FailedToSave,
        ChangeMFBSettingFailed,
        FailedToGetMonitor,
        GetStatusLocked,
        GetStatusUnlocked,
        GetStatusPWNotRegistered,
        GetStatusFailed
    }
    // イベントを通知するコールバックの定義
    interface Callback {
        fun onViewModelEvent(event : ViewModelEvent)
    }
    /**
     * Only one listener is kept, so a later call replaces the earlier one. Events raised before
     * any call are dropped by the safe call.
     */
    fun setListener(listener: Callback) {
        this.listener = listener
    }

    // 外部公開データ
    val liveDataFuelCorrection : LiveData<Int?>
        get() = mutableLiveDataFuelCorrection
    val liveDataFunctionButton : LiveData<MachineOptionData?>
        get() = mutableLiveDataFunctionButton
    val liveDataIsPeriodicCommRunning: LiveData<Boolean>
        get() = mutableLiveDataIsPeriodicCommRunning
    val liveDataSwitchStatus: LiveData<SwitchStatus?>
        get() = mutableLiveDataSwitchStatus
    val liveDataCheckECULockSupportedResult: LiveData<CheckECULockSupportedResult>
        get() = mutableLiveDataCheckECULockSupportedResult
    /**
     * A LiveData value that has not been set yet is treated as not running.
     */
    val isPeriodicCommRunning: Boolean
        get() {
            val value =  liveDataIsPeriodicCommRunning.value
            return when(value) {
                true -> true
                null, false -> false
            }
        }

    // 初期化
    init {
        // The callback branches first on commStatus and then on which request answered. Replies to
        // request types a branch does not name are either ignored or end that flow.
        commManager = CCUCommunicationManager(AppContext.getInstance().applicationContext, object :
            CCUCommunicationManager.ResponseCallBack {
            override fun onResult(requestType: AppData.RequestType, result: Boolean, bundle: Bundle?) {
                when (commStatus) {
                    // Periodic chain: GET_INFO, then GET_MONITOR until the switch is read, then
                    // GET_ECU_LOCK until support is decided. Each step either issues the next
                    // request or posts false to end the chain. For example, if the switch was
                    // already read but support is undecided, a successful GET_INFO goes straight
                    // to HttpGetECULock.
                    CommStatus.GetPeriodic -> {
                        if (requestType == AppData.RequestType.GET_INFO) {
                            if (result) {
                                // 一度でも読み取りに成功すればOK
                                if (!isGetSwitchStatusCommSucceeded) {
                                    // スイッチ設定を取得
                                    commManager.HttpGetMonitor(5000)
                                } else if (!isCheckECULockSupportedFinished) {
                                    // 対応・未対応の確認をしていなければパスワード設定の確認に移る
                                    commManager.HttpGetECULock(5000)
                                } else {
                                    // すでに読み取り成功していて、パスワード設定対応・未対応の確認も終わっているなら終了する
                                    mutableLiveDataIsPeriodicCommRunning.postValue(false)
                                }
                            } else {
                                mutableLiveDataIsPeriodicCommRunning.postValue(false)
                            }
                        } else if (requestType == AppData.RequestType.GET_MONITOR) {
                            // isGetSwitchStatusCommSucceeded is not set here; switchStatusObserver
                            // sets it from the monitor data. A successful GET_MONITOR on its own
                            // therefore does not stop later chains from reading the monitor again.
                            if (result) {
                                if (!isCheckECULockSupportedFinished) {
                                    // 未確認なら次に
                                    commManager.HttpGetECULock(5000)
                                } else {
                                    // 確認済みなら終了する
                                    mutableLiveDataIsPeriodicCommRunning.postValue(false)
                                }
                            } else {
                                mutableLiveDataIsPeriodicCommRunning.postValue(false)
                            }
                        } else if (requestType == AppData.RequestType.GET_ECU_LOCK) {
                            if (result) {
                                // パスワード設定機能への対応・未対応が取得できている
                                val response = CommDataCommon.extractResponseGetECULock(bundle)
                                val ecuLockStatus = CommDataCommon.decodeECULockStatus(response?.lockStatus)
                                val ecuPasswordRegistrationStatus =
                                    CommDataCommon.decodeECUPasswordRegistrationStatus(response?.passRegistration)


                                // Support counts as decided only when both fields decode to known
                                // values. If either one is Unknown the flag stays false, and the
                                // next tick probes again.
                                if (ecuLockStatus != CommDataCommon.ECULockStatus.Unknown &&
                                    ecuPasswordRegistrationStatus !=CommDataCommon.ECUPasswordRegistrationStatus.Unknown) {
                                    // この機種はECUロック（パスワード設定）機能への対応機種である
                                    mutableLiveDataCheckECULockSupportedResult.postValue(CheckECULockSupportedResult.Supported)
                                    isCheckECULockSupportedFinished = true // ECULOCKに対応しているかの調査は完了
                                } else {
                                    // Unknownだった場合、未知のコードが入っている可能性もあるが、調査が完了していないことには代わりない
                                    mutableLiveDataCheckECULockSupportedResult.postValue(CheckECULockSupportedResult.Failed)
                                }
                            } else {
                                // With a null bundle the code is null, not 404, so the result is
                                // Failed. A bundle without the key gives 0, which is also Failed.
                                val httpErrorCode = bundle?.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                if (httpErrorCode == 404) {
                                    // HTTP 404 Not Foundの場合のみ、
                                    // ECULOCKコマンドに対応していない機種であることが確定します（404以外でも未対応の可能性はあるが、明確にそう言い切れるのは404だけ）。
                                    mutableLiveDataCheckECULockSupportedResult.postValue(CheckECULockSupportedResult.NotSupported)
                                    isCheckECULockSupportedFinished = true // ECULOCKに対応しているかの調査は完了
                                } else {
                                    // 404以外の場合、未対応の機種だと言い切れないのでFailedとする
                                    mutableLiveDataCheckECULockSupportedResult.postValue(CheckECULockSupportedResult.Failed)
                                }
                            }
                            // 不明な状態でも終わらせる
                            mutableLiveDataIsPeriodicCommRunning.postValue(false)
                        } else {
                            // Any other request type ends the chain without changing either flag.
                            mutableLiveDataIsPeriodicCommRunning.postValue(false)
                        }
                    }

                    // Send flow: the GET_INFO reply, whether it succeeded or not, leads to posting
                    // the stored switchStatus. A failed post is followed by a monitor read that
                    // checks what the device now holds. Other request types are ignored here.
                    CommStatus.PostSwitch -> {
                        if (requestType == AppData.RequestType.GET_INFO) {
                            // GetInfo後、スイッチ情報送信
                            commManager.HttpPostSwitch(switchStatus)
                        } else if (requestType == AppData.RequestType.POST_SWITCH) {
                            if (result) {
                                // スイッチ情報送信に成功
                                listener?.onViewModelEvent(ViewModelEvent.ChangeMFBSettingSucceeded)
                            } else {
                                // スイッチ送信に失敗した場合、本当にスイッチが変わったのか確認するために結果を取得する
                                commManager.HttpGetMonitor(5000)
                            }
                        } else if (requestType == AppData.RequestType.GET_MONITOR) {
                            // This branch is reached only after a failed post. A readable monitor
                            // still reports ChangeMFBSettingFailed, while an unreadable one
                            // reports that the state could not be checked.
                            if (result) {
                                // スイッチ情報送信に失敗していることが分かる
                                listener?.onViewModelEvent(ViewModelEvent.ChangeMFBSettingFailed)
                            } else {
                                listener?.onViewModelEvent(ViewModelEvent.FailedToGetMonitor)
                            }
                        }
                    }

                    // Lock status flow: the GET_INFO reply, whether it succeeded or not, records
                    // the SSID and moves on to GET_ECU_LOCK. Any other request type is reported as
                    // GetStatusFailed.
                    CommStatus.GetECULockStatus -> {
                        // ECU状態の取得
                        if (requestType == AppData.RequestType.GET_INFO) {
                            // SSIDの取得
                            val response = CommDataCommon.extractResponseGetInfo(bundle)
                            // A missing response or missing SSID leaves an empty string.
                            lastSSID = response?.getSSID() ?: ""

                            commManager.HttpGetECULock(5000)
                        } else if (requestType == AppData.RequestType.GET_ECU_LOCK) {
                            // ECUの状態の取得に成功
                            if (result) {
                                val response = CommDataCommon.extractResponseGetECULock(bundle)
                                lastECULockStatus = CommDataCommon.decodeECULockStatus(response?.lockStatus)

                                // ECUへのパスワード設定の状態
                                val ecuPasswordRegistrationStatus =
                                    CommDataCommon.decodeECUPasswordRegistrationStatus(response?.passRegistration)

                                // Both fields must decode to known values. Then Registered splits
                                // into Locked or Unlocked by lock status, and any other known
                                // registration value means no password is set yet. For example,
                                // Locked combined with a registration of Unknown gives
                                // GetStatusFailed.
                                if (lastECULockStatus != CommDataCommon.ECULockStatus.Unknown &&
                                    ecuPasswordRegistrationStatus != CommDataCommon.ECUPasswordRegistrationStatus.Unknown) {
                                    if (ecuPasswordRegistrationStatus == CommDataCommon.ECUPasswordRegistrationStatus.Registered) {
                                        // ECUに対するロック（パスワード設定）機能は有効
                                        if (lastECULockStatus == CommDataCommon.ECULockStatus.Locked) {
                                            // ロック中
                                            listener?.onViewModelEvent(ViewModelEvent.GetStatusLocked)
                                        } else {
                                            // アンロック中
                                            listener?.onViewModelEvent(ViewModelEvent.GetStatusUnlocked)
                                        }
                                    } else {
                                        // パスワード設定がまだ行われていない
                                        // 最初にパスワード設定画面へと遷移すべき状態であることを伝える
                                        listener?.onViewModelEvent(ViewModelEvent.GetStatusPWNotRegistered)
                                    }
                                } else {
                                    // どこかが不明という状態では続けられない
                                    listener?.onViewModelEvent(ViewModelEvent.GetStatusFailed)
                                }

                            } else {
                                listener?.onViewModelEvent(ViewModelEvent.GetStatusFailed)
                            }
                        } else {
                            listener?.onViewModelEvent(ViewModelEvent.GetStatusFailed)
                        }
                    }
                }
            }

            // This view model ignores setting data changes.
            override fun onSettingDataChanged(
                requestType: AppData.RequestType,
                settingArray: Array<out SettingData>?,
                mapIndex: Int
            ) {

            }

        })

        // マシンオプションのマネージャを生成しておく
        AppData.machineOptionManager = MachineOptionDataManager()
    }

    private enum class CommStatus {
        GetPeriodic,
        PostSwitch,
        GetECULockStatus
    }

    /**
     * Chooses how onResult routes each reply. Because it is lateinit, every flow must assign it
     * before issuing its first request, or reading it in onResult throws.
     */
    private lateinit var commStatus: CommStatus

    // 画面開始時のObserver開始
    fun startObserve() {
        // モニターデータのマネージャを生成
        AppData.monitorManager = MonitorDataManager()

        // モニター値（スイッチの設定を取得するのに必要）が変位したら反映することができるよう、observeしておく
        AppData.monitorManager.liveDataMonitorData.observeForever(switchStatusObserver)

        // スイッチの設定が変わった場合に反映できるよう、observeしておく
        AppData.machineOptionManager.liveDataMachineOption.observeForever(functionButtonObserver)
    }

    // スイッチ設定の取得、ECUロック機能の対応確認が済んでいなければ定期通信を行う
    fun startPeriodicCommTask() {
        // 両方の取得に成功した場合は通信は必要ない
        if (isGetSwitchStatusCommSucceeded && isCheckECULockSupportedFinished) {
            // Both answers are already known, so no timer is created.
            return
        }

        // 定期更新開始
        // 備忘：ステータスの設定を忘れずに。設定せずに動かすとListener.onResultが不正なステータスになる
        commStatus = CommStatus.GetPeriodic
        // A daemon timer, so it does not keep the process alive. The first tick runs immediately
        // and later ticks follow every 5000 ms.
        mTimer = Timer(true)
        mTimer?.schedule(GetPeriodicCommTimerTask(), 0, 5000)
    }

    // 画面終了時のObserver停止
    fun stopObserve() {
        // 画面が終了したら、モニター情報の取得は不要になる
        AppData.monitorManager.liveDataMonitorData.removeObserver(switchStatusObserver)

        // Both removals pair with the registrations in startObserve, because observeForever
        // observers stay attached until they are removed explicitly.
        AppData.machineOptionManager.liveDataMachineOption.removeObserver(functionButtonObserver)

    }

    // 定期更新タスク終了
    fun stopPeriodicCommTask() {
        // Only future ticks stop; a request that was already issued is not affected.
        mTimer?.cancel()
        // Cleared so that a later startPeriodicCommTask builds a new Timer, because a cancelled
        // Timer cannot schedule tasks again.
        mTimer = null
    }

    // 燃調補正の情報を取得
    fun getFuelCorrection() {
        // Does nothing when there is no VehicleManager. Otherwise it reads the current vehicle's
        // data and publishes its stored fuel correction.
        AppData.VehicleManager?.apply {
            vehicle = GetVehicleDatas(CurrentVehicleIndex)
            // value変更して画面に通知
            mutableLiveDataFuelCorrection.value = vehicle.MachineInfo.FuelCorrection
        }
    }

    // 燃調補正値を設定
    fun setFuelCorrection(fuelCorrection: Int) {
        // The value is published only after Rewrite returns OK, so when saving fails the screen
        // keeps the last value it was given.
        AppData.VehicleManager?.let { manager ->
            vehicle = manager.GetVehicleDatas(manager.CurrentVehicleIndex)
            vehicle.MachineInfo.FuelCorrection = fuelCorrection
            val result = manager.Rewrite(vehicle.FolderName, vehicle)
            if (result == VehicleDataManager.MachineFileResult.OK) {
                // value変更して画面に通知
                mutableLiveDataFuelCorrection.value = vehicle.MachineInfo.FuelCorrection
            } else {
                // 保存に失敗
                listener?.onViewModelEvent(ViewModelEvent.FailedToSave)
            }
        }
    }

    // スイッチステータスの変数を保持
    private var switchStatus = 0

    // switchStatusを設定する。
    // 実際の送信はsendMFBSetting()で行う
    fun setMFBSetting(setting: Int){
        // The PostSwitch branch sends this stored value after its GET_INFO reply. Calling this
        // again before that reply changes what gets sent.
        switchStatus = setting
        AppData.machineOptionManager.setMachineOptionData(setting)
    }

    // MFB設定を送信する。
    // GetInfoの後にスイッチ情報を送信する
    fun sendMFBSetting() {
        // The timer stops before commStatus changes, so no later tick starts a periodic GET_INFO
        // whose reply would be routed to the PostSwitch branch.
        stopPeriodicCommTask()
        commStatus = CommStatus.PostSwitch
        commManager.HttpGetInfo()
    }

    // 燃焼発熱量の単位を取得
    fun getFuelCvUnit(): String{
        return AppUtil.getString(R.string.common_unit_fuel_cv)
    }

    // InfoGet→ECUロックの状態確認を行う
    fun startGetECULockStatus() {
        // まず前の状態をクリアする
        lastSSID = ""
        // Cleared so that a run that fails or gets no answer does not leave the previous SSID or
        // lock status readable.
        lastECULockStatus = CommDataCommon.ECULockStatus.Unknown

        // Stopped before commStatus changes for the same routing reason as in sendMFBSetting.
        stopPeriodicCommTask()
        commStatus = CommStatus.GetECULockStatus
        commManager.HttpGetInfo()
    }

    // 定期通信タスク
    inner class GetPeriodicCommTimerTask : TimerTask() {
        /**
         * Runs on the timer thread, so state changes use postValue. A tick is skipped while an
         * earlier chain is still marked as running.
         */
        override fun run() {
            // 前回の通信中でなければ通信を開始する
            if (liveDataIsPeriodicCommRunning.value != true) {
                // 両方の取得が済んでいれば定期更新を終了する
                if (isGetSwitchStatusCommSucceeded && isCheckECULockSupportedFinished) {
                    // Calling cancel from inside a task lets this run finish and stops every later
                    // tick.
                    stopPeriodicCommTask()
                    return
                }
                // Marks the chain as running before sending the request, so following ticks do not
                // start a second chain.
                mutableLiveDataIsPeriodicCommRunning.postValue(true)
                commManager.HttpGetInfo()
            }
        }
    }
}
