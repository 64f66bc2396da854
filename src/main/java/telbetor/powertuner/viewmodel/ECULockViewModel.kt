/*
 * Keeps the connected vehicle's SSID and the ECU lock state in LiveData, and runs the
 * password-authentication, lock and unlock exchanges through one CCUCommunicationManager. Every
 * response arrives in a single callback that routes on commStatus, which is set just before each
 * request, and on the request type. In the GetPeriodic state, a timer polls GET_INFO every 5
 * seconds and, if the SSID has not changed, follows with GET_ECU_LOCK. Each one-shot start stops
 * that timer first, and onOneTimeCommFinish restarts it unless paused. Authentication runs
 * GET_INFO, then a key exchange and POST_KEY, then sends the password and reads the POST_ECU_PASS
 * reply. Passwords are saved and loaded through Credential Manager under the vehicle SSID, and
 * results reach the UI as LiveData updates and Callback events.
 */
package telbetor.powertuner.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.security.KeyPair
import java.util.Timer
import java.util.TimerTask
import telbetor.powertuner.General.AppContext
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.CCUCommunicationManager
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.model.CommDataKeyPostRequest
import telbetor.powertuner.model.SettingData

/**
 * The view model owns the timer, the communication manager and the password state, so the UI holds
 * only the listener and observes the two LiveData values.
 */
class ECULockViewModel(app: Application) : AndroidViewModel(app) {
    companion object {
        private const val TAG: String = "ECULockViewModel"
    }

    //タイマーから起動されたかのフラグ
    private var isPeriodicCommRunning: Boolean = false

    /**
     * The timer is non-null only between startPeriodicCommTask and stopPeriodicCommTask, and
     * GetPeriodicCommTimerTask sends only while it is non-null.
     */
    private var timerForGetPeriodic: Timer? = null

    /**
     * Each event is sent with a safe call, so events raised while no listener is set are dropped.
     */
    private var listener: Callback? = null

    /**
     * The typed password goes to HttpUserAuthentication as the first argument and is stored by
     * savePassword as the credential password.
     */
    private var ecuPassword = ""
    /**
     * This and loadedVehicleSSID are set together after a successful save or load, and both are
     * cleared at the start of loadPassword, so a failed load leaves both empty.
     */
    private var loadedECUPassword = ""  //パスワードマネージャーから現在読み込まれているパスワード
    private var loadedVehicleSSID = ""  //パスワードマネージャーから現在読み込まれているパスワードに
                                        //紐が付けられたSSID、非照合時は「"" 」

    private val mutableLiveDataConnectedVehicleSSID = MutableLiveData("")  // 「接続している機体のSSID」と「現在認証に使っているSSID」を兼ねる
    /**
     * Only the UserAuthentication GET_INFO reply writes it, and only updateConnectedMachineSSID
     * copies it into the connected SSID and then clears it.
     */
    private var newSSID = ""  // 「新しく接続した機体のSSID」

    /**
     * Polling overwrites this on every GET_ECU_LOCK reply. The POST_ECU_PASS handler compares the
     * ECU's reported state against it to decide whether a lock or unlock actually took place.
     */
    private val mutableLiveDataECULockStatus = MutableLiveData(CommDataCommon.ECULockStatus.Locked)

    /**
     * When true, onOneTimeCommFinish leaves polling stopped. Changing it does not stop a timer
     * that is already running.
     */
    private var paused = false

    /**
     * The response callback reads this to pick its branch, so it must be assigned before the
     * matching request is sent. A response whose type the current branch does not expect is
     * ignored.
     */
    private lateinit var commStatus: CommStatus

    fun getLiveDataConnectedVehicleSSID(): LiveData<String> {
        return mutableLiveDataConnectedVehicleSSID
    }

    fun getLiveDataECULockStatus(): LiveData<CommDataCommon.ECULockStatus> {
        return mutableLiveDataECULockStatus
    }

    var isPasswordLoadingProcessed: Boolean = false

    enum class SavePasswordResult {
        Succeeded,
        Canceled,
        Failed
    }

    interface SavePasswordCallback {
        fun onPasswordSaved(result: SavePasswordResult)
    }

    enum class LoadPasswordResult {
        Succeeded,
        Canceled,
        Failed
    }

    interface LoadPasswordCallback {
        fun onPasswordLoaded(result: LoadPasswordResult)
    }

    var autoInputFlag: Boolean = false

    /**
     * Events are raised from inside the CCUCommunicationManager response callback and from the
     * key-exchange failure lambda.
     */
    interface Callback {
        fun onViewModelEvent(event: ViewModelEvent)
    }

    fun setListener(listener: Callback) {
        this.listener = listener
    }

    /**
     * The event does not always match the operation: an ECULock reply that reports Unlocked raises
     * ECUUnlockSucceeded, and an ECUUnlock reply that reports Locked raises ECULockSucceeded.
     */
    enum class ViewModelEvent {
        // UserAuthentication関連
        ECUPasswordAuthSucceeded,
        ECUPasswordAuthTimeout,
        ECUPasswordAuthFailedPasswordNotMatch,
        ECUPasswordAuthFailedPasswordNotMatchConsecutive,
        ECUPasswordAuthFailedOther,
        ECUPasswordAuthConnectedMachineChanged,

        // ECULock関連
        ECULockSucceeded,
        ECULockFailed,
        ECULockFailedOther,
        ECULockTimeout,

        // ECUUnlock関連
        ECUUnlockSucceeded,
        ECUUnlockFailed,
        ECUUnlockTimeout
    }

    /**
     * GetPeriodic is used only for timer polling. The other three values mark one-shot exchanges,
     * and each of those ends in onOneTimeCommFinish.
     */
    private enum class CommStatus {
        GetPeriodic,
        UserAuthentication,
        ECULock,
        ECUUnlock
    }

    /**
     * One callback object handles every response this manager delivers, whichever request produced
     * it.
     */
    private val commManager: CCUCommunicationManager = CCUCommunicationManager(
        AppContext.getInstance().applicationContext,
        object : CCUCommunicationManager.ResponseCallBack {
            override fun onResult(
                requestType: AppData.RequestType,
                result: Boolean,
                responseObj: Bundle?
            ) {
                // Routing depends on the status at the time the reply arrives, not when the
                // request was sent. For example, a GET_INFO reply that arrives while commStatus is
                // ECULock matches no branch and is dropped.
                when (commStatus) {
                    // Every end of this two-step poll clears isPeriodicCommRunning, so the next
                    // timer tick can send again.
                    CommStatus.GetPeriodic -> {
                        if (requestType == AppData.RequestType.GET_INFO) {
                            if (result) {
                                val resBody = CommDataCommon.extractResponseGetInfo(responseObj)
                                val newConnectedVehicleSSID = resBody?.getSSID() ?: ""
                                // With a stored SSID of "A" and a reply of "B", no lock query is
                                // sent. This branch never updates the stored SSID, so every later
                                // poll stops after GET_INFO until the SSID is changed elsewhere.
                                val currentConnectedVehicleSSID = getLiveDataConnectedVehicleSSID().value ?: ""
                                // 接続車両が変更されているかチェックし実行を分岐
                                if (currentConnectedVehicleSSID == newConnectedVehicleSSID) {
                                    // 車両が変更されていなければGetECULockを実行
                                    commManager.HttpGetECULock(5000)
                                } else {
                                    // 車両が変更されていれば、何もせずタイマーでの次回の機体確認を待つ
                                    isPeriodicCommRunning = false
                                }
                            } else {
                                // GetInfoが失敗してもエラーメッセージなどは出さず、固定間隔の再通信に制御を委ねる
                                isPeriodicCommRunning = false
                            }
                        } else if (requestType == AppData.RequestType.GET_ECU_LOCK) {
                            // A failed query posts Unknown instead of keeping the previous state.
                            var lockStatus = CommDataCommon.ECULockStatus.Unknown
                            if (result) {
                                val resBody = CommDataCommon.extractResponseGetECULock(responseObj)
                                lockStatus = CommDataCommon.decodeECULockStatus(resBody?.getLockStatus())
                            }
                            // postValue can be called from any thread. The value is applied later
                            // on the main thread, so reading it right after this call may still
                            // return the old state.
                            mutableLiveDataECULockStatus.postValue(lockStatus)
                            isPeriodicCommRunning = false
                        }
                    }
                    // Each failure path below calls onOneTimeCommFinish. A success that confirms
                    // the current state does not, so polling stays stopped until a later exchange
                    // finishes.
                    CommStatus.UserAuthentication -> {
                        if (requestType == AppData.RequestType.GET_INFO) {
                            if (result) {
                                val resBody = CommDataCommon.extractResponseGetInfo(responseObj)
                                val currentConnectedVehicleSSID = getLiveDataConnectedVehicleSSID().value ?: ""
                                newSSID = resBody?.getSSID() ?: ""
                                // 接続車両が変更されているかチェックし実行を分岐
                                if ((currentConnectedVehicleSSID.isEmpty() || (currentConnectedVehicleSSID == newSSID)) == false) {
                                    // 接続車両が変更されていたら、以降の処理を続けられないため、エラーとして処理終了
                                    val listener = listener
                                    listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthConnectedMachineChanged)
                                    onOneTimeCommFinish()
                                } else {
                                    // 接続車両が変更されていなければ、UserAuthenticationを続行
                                    // CurrentConnectedVehicleSSIDが空であれば、最初の呼び出しのため「現在の接続車両をCurrentConnectedVehicleSSIDに設定」する
                                    if (currentConnectedVehicleSSID.isEmpty()) {
                                        // Because this is posted, the stored SSID is still empty
                                        // for any read made before the main thread applies it.
                                        mutableLiveDataConnectedVehicleSSID.postValue(newSSID)
                                    }
                                    // The first lambda stores the key pair that the POST_KEY
                                    // handler later reads with rsaKeyPair!!, so it must be set
                                    // before that response is handled. The second lambda sends the
                                    // public key, and the third reports failure and restarts the
                                    // timer.
                                    ECUPasswordViewModel.launchKeyExchange(viewModelScope,
                                        { rsaKeyPair = it },
                                        { publicKeyForTransmission -> commManager.HttpPostKey(CommDataKeyPostRequest(publicKeyForTransmission)) },
                                        {
                                            listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedOther)
                                            onOneTimeCommFinish()
                                        })
                                }
                            } else {
                                // GetInfo失敗の場合、UserAuthenticationはエラー通信終了とする
                                val listener = listener
                                // Any GET_INFO failure is reported as a timeout, whatever its
                                // cause.
                                listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthTimeout)
                                onOneTimeCommFinish()
                            }
                        } else if (requestType == AppData.RequestType.POST_KEY) {
                            if (result) {
                                val resBody = CommDataCommon.extractResponsePostKey(responseObj)
                                val receivedECUPasswordEncrypted = resBody?.key ?: ""
                                // A missing key in the reply becomes an empty string before
                                // decryption. The decrypted bytes are decoded as UTF-8 by the
                                // String constructor and sent alongside the typed password.
                                val ecuPasswordBytes = AppUtil.decryptTextWithRSA(receivedECUPasswordEncrypted, rsaKeyPair!!.private)
                                val ecuPasswordString = String(ecuPasswordBytes!!)
                                commManager.HttpUserAuthentication(ecuPassword, ecuPasswordString)
                            } else {
                                // If the code key is absent, getInt returns 0. If responseObj is
                                // null, errorCode is null. Both cases fall to the else branch and
                                // raise ECUPasswordAuthFailedOther.
                                val errorCode = responseObj?.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                when (errorCode) {
                                    -1, -2 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthTimeout)
                                    }
                                    604 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch)
                                    }
                                    603 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive)
                                    }
                                    else -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedOther)
                                    }
                                }
                                // エラーコードにかかわらず通信終了
                                onOneTimeCommFinish()
                            }
                        } else if (requestType == AppData.RequestType.POST_ECU_PASS) {
                            if (result) {
                                val resBody = CommDataCommon.extractResponsePostECUPass(responseObj)
                                val lockStatus = CommDataCommon.decodeECULockStatus(resBody?.getLockStatus())
                                // 受信したロックのステータスに応じて、以後の処理を分岐
                                when (lockStatus) {
                                    CommDataCommon.ECULockStatus.Locked -> {
                                        // このViewModelでのUIステータスに変化が無い場合、
                                        // CCUとしてロックの状態は確認された旨のイベントを投げる
                                        if (lockStatus == getLiveDataECULockStatus().value) {
                                            val listener = listener
                                            listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthSucceeded)
                                        } else {
                                            val listener = listener
                                            listener?.onViewModelEvent(ViewModelEvent.ECULockSucceeded)
                                            onOneTimeCommFinish()
                                        }
                                    }
                                    CommDataCommon.ECULockStatus.Unlocked -> {
                                        // このViewModelでのUIステータスに変化が無い場合、
                                        // CCUとしてアンロックの状態は確認された旨のイベントを投げる
                                        if (lockStatus == getLiveDataECULockStatus().value) {
                                            val listener = listener
                                            listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthSucceeded)
                                        } else {
                                            val listener = listener
                                            listener?.onViewModelEvent(ViewModelEvent.ECUUnlockSucceeded)
                                            onOneTimeCommFinish()
                                        }
                                    }
                                    else -> {  // Unknown
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedOther)
                                        onOneTimeCommFinish()
                                    }
                                }
                            } else {
                                // This uses the same mapping as the POST_KEY failure, so the UI
                                // cannot tell from the event which step failed.
                                val errorCode = responseObj?.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                when (errorCode) {
                                    -1, -2 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthTimeout)
                                    }
                                    604 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch)
                                    }
                                    603 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive)
                                    }
                                    else -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUPasswordAuthFailedOther)
                                    }
                                }
                                // エラーコードにかかわらず通信終了
                                onOneTimeCommFinish()
                            }
                        }
                    }
                    // The first when updates LiveData and the second picks the event. An Unknown
                    // status leaves the LiveData unchanged and raises ECULockFailedOther.
                    CommStatus.ECULock -> {
                        if (requestType == AppData.RequestType.POST_ECU_LOCK) {
                            if (result) {
                                val resBody = CommDataCommon.extractResponsePostECULock(responseObj)
                                val lockStatus = CommDataCommon.decodeECULockStatus(resBody?.getLockStatus())
                                // 受信したロックのステータスに応じて、以後の処理を分岐
                                when (lockStatus) {
                                    CommDataCommon.ECULockStatus.Locked -> {
                                        // ロック成功の場合、UIにも「現在ロックされている」状態を更新する
                                        mutableLiveDataECULockStatus.postValue(CommDataCommon.ECULockStatus.Locked)
                                    }
                                    CommDataCommon.ECULockStatus.Unlocked -> {
                                        // ロック失敗（アンロック成功）の場合、UIにも「現在ロックされていない」状態を更新する
                                        mutableLiveDataECULockStatus.postValue(CommDataCommon.ECULockStatus.Unlocked)
                                    }
                                    else -> {}
                                }
                                when (lockStatus) {
                                    CommDataCommon.ECULockStatus.Locked -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECULockSucceeded)
                                    }
                                    CommDataCommon.ECULockStatus.Unlocked -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUUnlockSucceeded)
                                    }
                                    else -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECULockFailedOther)
                                    }
                                }
                            } else {
                                val errorCode = responseObj?.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                when (errorCode) {
                                    -1, -2 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECULockTimeout)
                                    }
                                    // Only 503 and 504 map to ECULockFailed. Every other code,
                                    // including the 0 default when the key is absent, maps to
                                    // ECULockFailedOther.
                                    503, 504 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECULockFailed)
                                    }
                                    else -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECULockFailedOther)
                                    }
                                }
                            }
                            // エラーコードにかかわらず通信終了
                            onOneTimeCommFinish()
                        }
                    }
                    // This sends the same request as ECULock. It differs in that an Unknown status
                    // and every non-timeout error code both give ECUUnlockFailed.
                    CommStatus.ECUUnlock -> {
                        if (requestType == AppData.RequestType.POST_ECU_LOCK) {
                            if (result) {
                                val resBody = CommDataCommon.extractResponsePostECULock(responseObj)
                                val lockStatus = CommDataCommon.decodeECULockStatus(resBody?.getLockStatus())
                                // 受信したロックのステータスに応じて、以後の処理を分岐
                                when (lockStatus) {
                                    CommDataCommon.ECULockStatus.Locked -> {
                                        // ロック成功の場合、UIにも「現在ロックされている」状態を更新する
                                        mutableLiveDataECULockStatus.postValue(CommDataCommon.ECULockStatus.Locked)
                                    }
                                    CommDataCommon.ECULockStatus.Unlocked -> {
                                        // ロック失敗（アンロック成功）の場合、UIにも「現在ロックされていない」状態を更新する
                                        mutableLiveDataECULockStatus.postValue(CommDataCommon.ECULockStatus.Unlocked)
                                    }
                                    else -> {}
                                }
                                when (lockStatus) {
                                    CommDataCommon.ECULockStatus.Locked -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECULockSucceeded)
                                    }
                                    CommDataCommon.ECULockStatus.Unlocked -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUUnlockSucceeded)
                                    }
                                    else -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUUnlockFailed)
                                    }
                                }
                            } else {
                                val errorCode = responseObj?.getInt("BUNDLE_KEY_HTTP_RESULT_CODE", 0)
                                when (errorCode) {
                                    -1, -2 -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUUnlockTimeout)
                                    }
                                    else -> {
                                        val listener = listener
                                        listener?.onViewModelEvent(ViewModelEvent.ECUUnlockFailed)
                                    }
                                }
                            }
                            // エラーコードにかかわらず通信終了
                            onOneTimeCommFinish()
                        }
                    }
                }
            }

            override fun onSettingDataChanged(
                requestType: AppData.RequestType,
                settingArray: Array<SettingData?>?,
                mapIndex: Int
            ) {
            }
        })

    /**
     * LiveData.setValue must run on the main thread and takes effect at once. The SSID setter
     * below uses postValue, so it can be called from any thread but is applied later.
     */
    fun setECULockStatus(ecuLockStatus: CommDataCommon.ECULockStatus) {
        mutableLiveDataECULockStatus.setValue(ecuLockStatus)
    }

    fun setConnectedVehicleSSID(ssid: String) {
        mutableLiveDataConnectedVehicleSSID.postValue(ssid)
    }

    fun setECUPassword(ecuPassword: String) {
        this.ecuPassword = ecuPassword
    }

    /**
     * This method shares its monitor with GetPeriodicCommTimerTask, so a tick cannot switch
     * commStatus to GetPeriodic between the status change and the send. The timer is stopped
     * before commStatus changes.
     */
    @Synchronized
    fun startCommUserAuthentication() {
        onOneTimeCommStart()
        commStatus = CommStatus.UserAuthentication
        // ECUからCurrentConnectedVehicleを取得
        commManager.HttpGetInfo()
    }

    @Synchronized
    fun startCommECULock() {
        onOneTimeCommStart()
        commStatus = CommStatus.ECULock
        commManager.HttpPostECULock()
    }

    @Synchronized
    fun startCommECUUnlock() {
        onOneTimeCommStart()
        commStatus = CommStatus.ECUUnlock
        // This request is the same call that startCommECULock makes. Only commStatus, and
        // therefore the event mapping, differs.
        commManager.HttpPostECULock()
    }

    /**
     * The key-exchange lambda writes this and the POST_KEY handler reads it. The private key is
     * what decrypts the ECU's password.
     */
    var rsaKeyPair: KeyPair? = null

    //5秒間隔で起動できる一定間隔定期通信タイマー
    fun startPeriodicCommTask() {
        // This clears a flag that a poll cut off by stopPeriodicCommTask may have left set.
        // Without the reset, every tick of the new timer would skip its send.
        isPeriodicCommRunning = false

        timerForGetPeriodic = Timer(true) //daemon設定
        // The first run is immediate, then every 5000 ms measured from the start of the previous
        // run. A tick that finds a poll still in flight does nothing.
        timerForGetPeriodic?.schedule(
            GetPeriodicCommTimerTask(),
            0,
            5000
        )
    }

    //定期通信タイマーを停止する
    fun stopPeriodicCommTask() {
        // commManager.cancel() runs even when no timer exists, so every one-shot start also
        // cancels whatever communication is in progress.
        if (timerForGetPeriodic != null) {
            timerForGetPeriodic!!.cancel()
            timerForGetPeriodic = null
        }
        commManager.cancel()
    }

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    private fun onOneTimeCommStart(){
        stopPeriodicCommTask()
    }

    /**
     * This is called by every branch that ends a one-shot exchange and by the key-exchange failure
     * lambda. It starts a new Timer each time it is not paused.
     */
    fun onOneTimeCommFinish() {
        if(paused == false){
            startPeriodicCommTask()
        }
    }

    inner class GetPeriodicCommTimerTask : TimerTask() {
        override fun run() {
            synchronized(this@ECULockViewModel) {
                // A tick is skipped when the timer has been cleared or the previous
                // GET_INFO/GET_ECU_LOCK pair has not finished.
                if(timerForGetPeriodic != null && isPeriodicCommRunning == false) {
                    commStatus = CommStatus.GetPeriodic
                    isPeriodicCommRunning = true
                    commManager.HttpGetInfo()
                }
            }
        }
    }

    /**
     * The credential id is the connected SSID, or an empty string if none is known, and the
     * password is the typed ecuPassword. createCredential needs an activity context to show its
     * system UI.
     */
    fun savePassword(activityContext: Context, listener: SavePasswordCallback)
    {
        val credentialManager = CredentialManager.create(activityContext)
        val vehicleSSID = getLiveDataConnectedVehicleSSID().value ?: ""
        val createPasswordRequest = CreatePasswordRequest(vehicleSSID, ecuPassword)

        viewModelScope.launch {
            try {
                credentialManager.createCredential(activityContext, createPasswordRequest)
                // The saved values are mirrored into the loaded fields, so isPasswordLoaded and
                // isPasswordChanged reflect them without reloading.
                loadedECUPassword = createPasswordRequest.password
                loadedVehicleSSID = createPasswordRequest.id
                listener.onPasswordSaved(SavePasswordResult.Succeeded)
            } catch (e: CreateCredentialCancellationException) {
                AppUtil.logE(TAG, "save password canceled", e)
                listener.onPasswordSaved(SavePasswordResult.Canceled)
            } catch (e: Exception) {
                AppUtil.logE(TAG, "save password failed", e)
                listener.onPasswordSaved(SavePasswordResult.Failed)
            }
        }
    }

    /**
     * The fields are cleared before the request, so every result other than Succeeded leaves
     * isPasswordLoaded false and isPasswordChanged comparing against an empty string.
     */
    fun loadPassword(activityContext: Context, listener: LoadPasswordCallback)
    {
        loadedECUPassword = ""
        loadedVehicleSSID = ""

        val credentialManager = CredentialManager.create(activityContext)
        val getPasswordOption = GetPasswordOption()
        // Only the password option is requested, so the chooser offers saved passwords. A
        // non-password credential is still checked for and treated as a failure.
        val getCredRequest = GetCredentialRequest(listOf(getPasswordOption))

        viewModelScope.launch {
            try {
                val credential = credentialManager.getCredential(activityContext, getCredRequest).credential
                if (credential is PasswordCredential) {
                    loadedECUPassword = credential.password
                    loadedVehicleSSID = credential.id
                    listener.onPasswordLoaded(LoadPasswordResult.Succeeded)
                } else {
                    AppUtil.logE(TAG, "load password failed: cast error")
                    listener.onPasswordLoaded(LoadPasswordResult.Failed)
                }
            } catch (e: GetCredentialCancellationException) {
                AppUtil.logE(TAG, "load password canceled", e)
                listener.onPasswordLoaded(LoadPasswordResult.Canceled)
            } catch (e: NoCredentialException) {
                AppUtil.logE(TAG, "load password failed: no password", e)
                listener.onPasswordLoaded(LoadPasswordResult.Failed)
            } catch (e: Exception) {
                AppUtil.logE(TAG, "load password failed", e)
                listener.onPasswordLoaded(LoadPasswordResult.Failed)
            }
        }
    }

    // ロードしているパスワードと接続中の車体が一致しているか
    // 最後のロード時の車体とロード成功時の車体をチェックするので、ロードしたパスワードが不正な場合はtrueになることがある
    fun isLoadedPasswordMatched() : Boolean {
        // Both sides are compared as stored. For example, connected "A" with loaded "A" gives
        // true, and no connection with nothing loaded ("" and "") also gives true.
        return getLiveDataConnectedVehicleSSID().value == loadedVehicleSSID
    }

    fun getLoadedPassword() : String {
        return loadedECUPassword
    }

    // パスワードがロードされているかどうか
    fun isPasswordLoaded() : Boolean {
        // Both values must be non-empty, so a credential saved with an empty SSID does not count
        // as loaded.
        return (loadedECUPassword.isNotEmpty() && loadedVehicleSSID.isNotEmpty())
    }

    // 引数のパスワードと、ロードしているパスワードが異なるか
    fun isPasswordChanged(currentPassword: String) : Boolean {
        // With nothing loaded, any non-empty argument counts as changed. For example, "abc"
        // compared with "" gives true.
        return currentPassword != loadedECUPassword
    }

    // ECUパスワードが変更されているかどうかを返す
    // 比較に使うのは入力されているパスワードとロードされているパスワード
    fun isPasswordChanged() : Boolean {
        // This overload compares the stored typed password instead of an argument.
        return ecuPassword != loadedECUPassword
    }

    fun updateConnectedMachineSSID() {
        // Assigning .value calls setValue, so this must run on the main thread. After a
        // ConnectedMachineChanged event carrying "B", this makes "B" the current SSID, and a
        // second call would set it to "".
        mutableLiveDataConnectedVehicleSSID.value = newSSID
        newSSID = ""
    }
}
