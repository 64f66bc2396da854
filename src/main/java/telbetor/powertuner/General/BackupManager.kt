/*
 * Coordinates manual backup, restore and automatic backup by handing the work to a BackupProc and
 * passing its completion callbacks on to a caller-supplied BackupProcCallback. Each operation sets
 * status first. BackupProc then calls backupFinished or restoreFinished on this object, which
 * notifies the stored callback, records success and resets status to None. The last backup time,
 * last restore time and whether the latest auto backup completed are exposed as LiveData. The
 * restore time and an auto-backup start flag are kept in default SharedPreferences, so they
 * survive a restart. A single shared instance comes from getInstance.
 */
package telbetor.powertuner.General

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import telbetor.powertuner.General.BackupProc.BackupProcCallback
import telbetor.powertuner.model.AppConfigDataManager
import telbetor.powertuner.model.AppData

class BackupManager : BackupProc.BackupProcCallback {
    /**
     * None is the idle state, and startAutoBackup proceeds only while status is None.
     */
    enum class Status {
        None,
        Backup,
        Restore,
        AutoBackup
    }

    private val backupProc = BackupProc()
    /**
     * Overwritten by handleSignInResult, doBackup and doRestore, so only the most recent caller
     * receives forwarded results.
     */
    private var backupProcCallback: BackupProcCallback? = null
    var status = Status.None
        private set

    fun signIn(activity: AppCompatActivity, launcher: ActivityResultLauncher<Intent?>) {
        backupProc.signIn(activity, launcher)
    }

    fun handleSignInResult(
        intent: Intent,
        activity: Activity,
        requestCode: Int,
        callback: BackupProcCallback
    ) {
        // Stored before delegating so handleSignInResultFinished can forward the outcome to this
        // caller.
        this.backupProcCallback = callback
        backupProc.handleSignInResult(
            intent,
            activity,
            requestCode,
            this
        )
    }

    private val mutableLiveDataLastBackupTimestamp = MutableLiveData<Long?>(null)
    val liveDataLastBackupTimestamp: LiveData<Long?>
        get() = mutableLiveDataLastBackupTimestamp

    private val mutableLiveDataLastRestoreTimestamp = MutableLiveData<Long?>(null)
    val liveDataLastRestoreTimestamp: LiveData<Long?>
        get() = mutableLiveDataLastRestoreTimestamp

    fun updateLastBackupTimestamp(context: Context) {
        // Skips the lookup once a non-negative time is known, while null (never fetched) or -1
        // (earlier failure) triggers a new query.
        if (liveDataLastBackupTimestamp.value != null && liveDataLastBackupTimestamp.value!! >= 0) {
            AppUtil.logD(TAG, "update last backup date: already updated")
            return
        }
        AppUtil.logD(TAG, "update last backup date: start")
        backupProc.getLastBackupTimestamp(
            context,
            { timeInMilliSec: Long ->
                AppUtil.logD(TAG, "update last backup date: success")
                mutableLiveDataLastBackupTimestamp.postValue(
                    timeInMilliSec
                )
            },
            {
                AppUtil.logD(TAG, "update last backup date: failed")
                // -1 marks a failed lookup so the next call retries. In startAutoBackup, any
                // update time above -1 then counts as newer.
                mutableLiveDataLastBackupTimestamp.postValue(-1L)
            }
        )
    }

    fun onBackupSuccess(timeInMilliSec: Long) {
        mutableLiveDataLastBackupTimestamp.postValue(timeInMilliSec)
        // Clearing the persisted start flag makes liveDataLastAutoBackupResult true again.
        setAutoBackupStartFlg(false)
    }

    fun onRestoreSuccess() {
        val timeInMilliSec = System.currentTimeMillis()
        // Persisted so init can republish the restore time after the app restarts.
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext)
        preferences.edit()
            .putLong("LastRestoreTimestamp", timeInMilliSec)
            .apply()

        mutableLiveDataLastRestoreTimestamp.postValue(timeInMilliSec)

        // Reloads the database so the app picks up the restored data.
        AppContext.loadDatabaseFile(AppContext.instance.applicationContext)
    }

    fun doBackup(callback: BackupProcCallback) {
        this.backupProcCallback = callback
        // Status is set before the work starts, which keeps startAutoBackup from running until
        // backupFinished resets it to None.
        changeStatus(Status.Backup)
        backupProc.doBackup(this)
    }

    fun doRestore(callback: BackupProcCallback) {
        this.backupProcCallback = callback
        changeStatus(Status.Restore)
        backupProc.doRestore(this)
    }

    private val mutableLiveDataLastAutoBackupResult = MutableLiveData<Boolean?>(null)
    val liveDataLastAutoBackupResult: LiveData<Boolean?>
        get() = mutableLiveDataLastAutoBackupResult

    init {
        // 保存済みの最終リストア日時を取得し、liveDataに値をセット
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext)
        // -1 is published when no restore has ever been recorded.
        mutableLiveDataLastRestoreTimestamp.postValue(
            preferences.getLong(
                "LastRestoreTimestamp",
                -1
            )
        )
        // Computes the initial result from the persisted flag with status None, so a flag left set
        // by an unfinished auto backup shows as false.
        updateLastAutoBackupResult()
    }

    fun startAutoBackup(context: Context) {
        // Does nothing when auto backup is disabled or another backup, restore or auto backup is
        // in progress.
        if (!AppConfigDataManager.getInstance().autoBackup) {
            return
        }
        if (status != Status.None) {
            return
        }
        val settingManager = AppData.SettingManager
        if (settingManager != null) {
            val currentSettingDataEditing = settingManager.currentSettingDataEditing
            if (currentSettingDataEditing != null && !currentSettingDataEditing.saveMode) {
                // 編集中の未保存の設定データを保存
                settingManager.saveCurrentData()
            }
        }
        if (AppData.SessionTimeManager != null) {
            // 記録走行データのコース名を更新
            AppData.SessionTimeManager!!.updateCurrentCourseName()
        }

        // 最終バックアップ以降の処理でデータ更新されていればバックアップを実行
        val lastUpdateTimeForBackup = AppUtil.getLastUpdateTimeForBackup()
        val lastBackupTime =
            liveDataLastBackupTimestamp.value
        // A null timestamp (not yet known) always backs up. For example, an update at 1000 with
        // the last backup at 900 backs up, while a last backup at 1000 does not.
        if (lastBackupTime == null || lastUpdateTimeForBackup > lastBackupTime) {
            AppUtil.logD(TAG, "Auto Backup Start")
            changeStatus(Status.AutoBackup)
            // The flag is persisted before the silent backup and cleared only on success. A failed
            // or interrupted run therefore leaves it set, and the result reads false once status
            // is back to None.
            setAutoBackupStartFlg(true)
            backupProc.doSilentBackup(
                context,
                lastUpdateTimeForBackup,
                { timeInMilliSec: Long ->
                    changeStatus(Status.None)
                    setAutoBackupStartFlg(false)
                    // Only positive times are published; otherwise the previous backup time stays.
                    if (timeInMilliSec > 0) {
                        mutableLiveDataLastBackupTimestamp.postValue(
                            timeInMilliSec
                        )
                    }
                },
                {
                    // The start flag stays set here, so liveDataLastAutoBackupResult becomes
                    // false.
                    changeStatus(Status.None)
                }
            )
        }
    }

    fun setAutoBackupStartFlg(isStart: Boolean) {
        val preferences =
            PreferenceManager.getDefaultSharedPreferences(AppContext.instance.applicationContext)
        preferences.edit().putBoolean("AutoBackupStartFlag", isStart)
            .apply()
        // Republishes the result because it depends on this flag.
        updateLastAutoBackupResult()
    }

    private val autoBackupStartFlg: Boolean
        get() {
            val preferences = PreferenceManager.getDefaultSharedPreferences(
                AppContext.instance.applicationContext
            )
            return preferences.getBoolean(
                "AutoBackupStartFlag",
                false
            )
        }

    fun changeStatus(newStatus: Status) {
        this.status = newStatus
        // Republishes the result because it depends on status.
        updateLastAutoBackupResult()
    }

    fun updateLastAutoBackupResult() {
        // True while an auto backup is running or when the flag is clear. For example, status None
        // with the flag still true gives false.
        mutableLiveDataLastAutoBackupResult.postValue(status == Status.AutoBackup || !autoBackupStartFlg)
    }

    override fun handleSignInResultFinished(requestCode: Int, success: Boolean) {
        if (backupProcCallback != null) {
            backupProcCallback!!.handleSignInResultFinished(requestCode, success)
        }
    }

    /**
     * The caller's callback runs before the success handling and before the reset, so status still
     * reads Backup during that callback.
     */
    override fun backupFinished(exception: BackupException?, timeInMilliSec: Long) {
        if (backupProcCallback != null) {
            backupProcCallback!!.backupFinished(exception, timeInMilliSec)
        }
        if (exception == null) {
            onBackupSuccess(timeInMilliSec)
        }
        changeStatus(Status.None)
    }

    override fun restoreFinished(exception: BackupException?) {
        if (backupProcCallback != null) {
            backupProcCallback!!.restoreFinished(exception)
        }
        if (exception == null) {
            onRestoreSuccess()
        }
        changeStatus(Status.None)
    }

    companion object {
        private const val TAG = "BackupManager"
        private var instance: BackupManager? = null

        /**
         * Created lazily once, with the null check repeated inside the lock on the companion
         * object.
         */
        fun getInstance(): BackupManager {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = BackupManager()
                    }
                }
            }
            return instance!!
        }
    }
}
