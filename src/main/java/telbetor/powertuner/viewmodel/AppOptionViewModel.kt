/*
 * Backs an app-options screen by mirroring the configuration and backup state held by the
 * AppConfigDataManager and BackupManager singletons into its own LiveData, and by forwarding the
 * screen's edits and backup actions to those singletons. Mirroring runs only between startObserve
 * and stopObserve, which add and remove observeForever observers on the singletons' LiveData.
 * Because those observers are not tied to any lifecycle, each start needs a matching stop. Setting
 * changes are not written to the local LiveData; they go to AppConfigDataManager, and the new
 * values come back through configDataObserver. Save failures are reported through the optional
 * Callback listener.
 */
package telbetor.powertuner.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import telbetor.powertuner.General.BackupManager
import telbetor.powertuner.General.BackupProc
import telbetor.powertuner.model.AppConfigData
import telbetor.powertuner.model.AppConfigDataManager

class AppOptionViewModel (app: Application)  : AndroidViewModel(app) {

    // Callback
    private var listener: Callback? = null

    // Error
    enum class ErrorType {
        /**
         * The only error reported; every change method whose save returns false sends it.
         */
        FailedToSave
    }

    // 外部へ公開するLiveData
    private val mutableLiveDataSendUsageInformation = MutableLiveData<Boolean?>(null)

    val liveDataSendUsageInformation: LiveData<Boolean?>
        get() = mutableLiveDataSendUsageInformation

    private val mutableLiveDataLanguage = MutableLiveData<AppConfigData.Language?>(null)

    val liveDataLanguage: LiveData<AppConfigData.Language?>
        get() = mutableLiveDataLanguage

    private val mutableLiveDataUnitTemperature = MutableLiveData<AppConfigData.UnitTemp?>(null)

    val liveDataUnitTemperature: LiveData<AppConfigData.UnitTemp?>
        get() = mutableLiveDataUnitTemperature

    private val mutableLiveDataUnitCapacity = MutableLiveData<AppConfigData.UnitCapacity?>(null)

    val liveDataUnitCapacity: LiveData<AppConfigData.UnitCapacity?>
        get() = mutableLiveDataUnitCapacity

    private val mutableLiveDataUnitSpeed = MutableLiveData<AppConfigData.UnitSpeed?>(null)

    val liveDataUnitSpeed: LiveData<AppConfigData.UnitSpeed?>
        get() = mutableLiveDataUnitSpeed

    private val mutableLiveDataUserTracking = MutableLiveData<Boolean?>(null)

    val liveDataUserTracking: LiveData<Boolean?>
        get() = mutableLiveDataUserTracking

    private val mutableLiveDataAutoBackup = MutableLiveData<Boolean?>(null)

    val liveDataAutoBackup: LiveData<Boolean?>
        get() = mutableLiveDataAutoBackup

    private val mutableLiveDataLastBackupTimestamp = MutableLiveData<Long?>(null)
    val liveDataLastBackupTimestamp: LiveData<Long?>
        get() = mutableLiveDataLastBackupTimestamp

    private val mutableLiveDataLastRestoreTimestamp = MutableLiveData<Long?>(null)
    val liveDataLastRestoreTimestamp: LiveData<Long?>
        get() = mutableLiveDataLastRestoreTimestamp

    private val mutableLiveDataLastAutoBackupResult = MutableLiveData<Boolean?>(null)
    val liveDataLastAutoBackupResult: LiveData<Boolean?>
        get() = mutableLiveDataLastAutoBackupResult

    // ObserverCallback
    private val configDataObserver = Observer<AppConfigData> {

        // 各設定の現在値を取得
        mutableLiveDataSendUsageInformation.value = it.CommRd
        // Every setting is copied from the same config snapshot, so observers see values from one
        // update together. Setting value directly needs the main thread, which is where
        // observeForever callbacks are delivered.
        mutableLiveDataLanguage.value = it.language
        mutableLiveDataUnitTemperature.value = it.unitTemp
        mutableLiveDataUnitCapacity.value = it.unitCapacity
        mutableLiveDataUnitSpeed.value = it.unitSpeed
        mutableLiveDataUserTracking.value = it.userTracking
        mutableLiveDataAutoBackup.value = it.autoBackup
    }

    /**
     * The three backup observers copy their source values unchanged, null included.
     */
    private val lastBackupDateObserver = Observer<Long?> {
        mutableLiveDataLastBackupTimestamp.value = it
    }

    private val lastRestoreDateObserver = Observer<Long?> {
        mutableLiveDataLastRestoreTimestamp.value = it
    }

    private val lastAutoBackupResultObserver = Observer<Boolean?> {
        mutableLiveDataLastAutoBackupResult.value = it
    }

    /***
     * Callback
     */
    interface Callback {
        fun onError(kind: ErrorType)
    }

    /***
     * 監視開始
     */
    fun startObserve() {
        // observeForever keeps these observers active regardless of any lifecycle and delivers a
        // current value right away if the source has one.
        AppConfigDataManager.getInstance().liveDataConfigData.observeForever(configDataObserver)
        BackupManager.getInstance().liveDataLastBackupTimestamp.observeForever(lastBackupDateObserver)
        BackupManager.getInstance().liveDataLastRestoreTimestamp.observeForever(lastRestoreDateObserver)
        BackupManager.getInstance().liveDataLastAutoBackupResult.observeForever(lastAutoBackupResultObserver)
    }

    /***
     * 監視停止
     */
    fun stopObserve() {
        // Must run before the ViewModel is discarded. Otherwise the singletons keep references to
        // these observers, and through them to this ViewModel.
        AppConfigDataManager.getInstance().liveDataConfigData.removeObserver(configDataObserver)
        BackupManager.getInstance().liveDataLastBackupTimestamp.removeObserver(lastBackupDateObserver)
        BackupManager.getInstance().liveDataLastRestoreTimestamp.removeObserver(lastRestoreDateObserver)
        BackupManager.getInstance().liveDataLastAutoBackupResult.removeObserver(lastAutoBackupResultObserver)
    }

    /***
     * Callback設定
     * 引数：Callback
     */
    fun setListener(listener: Callback) {
        // Only one listener is held, and a later call replaces it. With no listener set, failures
        // are silently ignored.
        this.listener = listener
    }

    /***
     * 使用状況送信設定変更
     * 引数：設定値
     */
    fun changeSendUsageInformation(checked: Boolean) {
        // The setter's Boolean result decides success. On success nothing more is done here,
        // because the saved value returns through configDataObserver.
        if (!AppConfigDataManager.getInstance().setUsageEnable(checked)) {
            // 失敗したらコールバック呼び出し
            listener?.onError(ErrorType.FailedToSave)
        }
    }

    /***
     * ユーザートラッキング設定変更
     * 引数：設定値
     */
    fun changeUserTracking(checked: Boolean) {
        if (!AppConfigDataManager.getInstance().setUserTracking(checked)) {
            // 失敗したらコールバック呼び出し
            listener?.onError(ErrorType.FailedToSave)
        }
    }

    /***
     * 自動バックアップ設定変更
     * 引数：設定値
     */
    fun changeAutoBackup(checked: Boolean) {
        if (!AppConfigDataManager.getInstance().setAutoBackup(checked)) {
            // 失敗したらコールバック呼び出し
            listener?.onError(ErrorType.FailedToSave)
        }

        // Turning auto backup off also clears the manager's auto-backup start flag. This runs
        // whether or not the save above succeeded.
        if (!checked) {
            BackupManager.getInstance().setAutoBackupStartFlg(false);
        }
    }

    /***
     * 表示言語設定変更
     * 引数：設定値
     */
    fun changeLanguage(value: AppConfigData.Language) {
        if (!AppConfigDataManager.getInstance().setLanguage(value)) {
            // 失敗したらコールバック呼び出し
            listener?.onError(ErrorType.FailedToSave)
        }
    }

    /***
     * 表示温度単位設定変更
     * 引数：設定値
     */
    fun changeUnitTemperature(value: AppConfigData.UnitTemp) {
        if (!AppConfigDataManager.getInstance().setUnitTemp(value)) {
            // 失敗したらコールバック呼び出し
            listener?.onError(ErrorType.FailedToSave)
        }
    }

    /***
     * 表示燃料単位設定変更
     * 引数：設定値
     */
    fun changeUnitCapacity(value: AppConfigData.UnitCapacity) {
        if (!AppConfigDataManager.getInstance().setUnitCapacity(value)) {
            // 失敗したらコールバック呼び出し
            listener?.onError(ErrorType.FailedToSave)
        }
    }

    /***
     * 表示速度単位設定変更
     * 引数：設定値
     */
    fun changeUnitSpeed(value: AppConfigData.UnitSpeed) {
        if (!AppConfigDataManager.getInstance().setUnitSpeed(value)) {
            // 失敗したらコールバック呼び出し
            listener?.onError(ErrorType.FailedToSave)
        }
    }

    fun updateLastBackupDate(context: Context) {
        BackupManager.getInstance().updateLastBackupTimestamp(context)
    }

    fun startBackup(activity: AppCompatActivity, launcher: ActivityResultLauncher<Intent?>) : Boolean
    {
        // Refused while an automatic backup is running: the caller gets false and no sign-in is
        // started.
        if (BackupManager.getInstance().status == BackupManager.Status.AutoBackup) {
            return false;
        }

        // Only sign-in starts here. The backup itself is started later from the launcher's result,
        // for example through handleSignInSuccess and doBackup.
        BackupManager.getInstance().signIn(activity, launcher)
        return true;
    }

    fun startRestore(activity: AppCompatActivity, launcher: ActivityResultLauncher<Intent?>) : Boolean
    {
        if (BackupManager.getInstance().status == BackupManager.Status.AutoBackup) {
            return false;
        }

        // Same check and sign-in as startBackup. Which operation follows is decided by the caller
        // when it handles the sign-in result.
        BackupManager.getInstance().signIn(activity, launcher)
        return true;
    }

    /**
     * Records whether startUpdateLastBackupDate has already launched sign-in, so the next call
     * reads the date instead of signing in again.
     */
    private var signInState = false

    fun startUpdateLastBackupDate(activity: AppCompatActivity, launcher: ActivityResultLauncher<Intent?>) {
        // A known non-negative timestamp means the date is already loaded, so nothing is done. A
        // null or negative value goes on to the steps below.
        if (liveDataLastBackupTimestamp.value != null && liveDataLastBackupTimestamp.value!! >= 0) {
            return
        }

        // Example: the first call with no timestamp starts sign-in and sets the flag, and a second
        // call then asks BackupManager to refresh the date. resetSingInState returns it to the
        // first step.
        if (!signInState) {
            BackupManager.getInstance().signIn(activity, launcher)
            signInState = true
        }
        else {
            updateLastBackupDate(activity)
        }
    }

    fun resetSingInState() {
        signInState = false;
    }

    /**
     * operationType and callback pass through unchanged to BackupManager, which handles the
     * sign-in result.
     */
    fun handleSignInSuccess(intent: Intent, activity: Activity, operationType: Int, callback: BackupProc.BackupProcCallback) {
        BackupManager.getInstance().handleSignInResult(intent, activity, operationType, callback)
    }

    fun doBackup(callback: BackupProc.BackupProcCallback) {
        BackupManager.getInstance().doBackup(callback)
    }

    fun doRestore(callback: BackupProc.BackupProcCallback) {
        BackupManager.getInstance().doRestore(callback)
    }

    /**
     * Read live from BackupManager on every access, not mirrored through LiveData.
     */
    val backupStatus: BackupManager.Status
        get() = BackupManager.getInstance().status

    companion object {
        /**
         * Two distinct values, one for backup and one for restore requests.
         */
        const val REQUEST_CODE_BACKUP = 1
        const val REQUEST_CODE_RESTORE = 2
    }
}
