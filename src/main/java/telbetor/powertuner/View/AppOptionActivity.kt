/*
 * Hosts the app-option screens in a navigation host and runs the sign-in, backup and restore flow,
 * turning each outcome into a DialogEvent that shows or hides a dialog. Activity-result launchers
 * pass sign-in results to handleSignInResult, which hands them to the view model together with
 * backupProcCallback; the callback reports progress and results through onDialogEvent. While the
 * activity is paused, onDialogEvent appends events as Gson JSON to a queue in the default
 * SharedPreferences. onResume replays that queue in order and then deletes it. A fresh onCreate
 * also deletes it, so stale events from an earlier launch are not replayed.
 */
package telbetor.powertuner.View

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.collections.ArrayDeque
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.BackupException
import telbetor.powertuner.General.BackupManager
import telbetor.powertuner.General.BackupProc
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.databinding.ActivityAppOptionBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.model.AppData
import telbetor.powertuner.viewmodel.AppOptionViewModel

class AppOptionActivity :
    BaseActivity(),
    OptionFragment.EventListener,
    TermOfUseFragment.EventListener {

    companion object {
        /**
         * A dialog with this tag closes the activity on any result in onDialogResult, so only the
         * restore-success message ends the screen.
         */
        private const val DIALOG_TAG_MESSAGE_RESTORE_SUCCESS =
            "DIALOG_TAG_MESSAGE_RESTORE_SUCCESS"

        /**
         * Shared by every other message dialog; onDialogResult takes no action for it.
         */
        private const val DIALOG_TAG_MESSAGE = "DIALOG_TAG_ALERT"
        /**
         * One fixed tag for both backup and restore progress, so hideProgress can find whichever
         * progress dialog is showing.
         */
        private const val DIALOG_TAG_PROGRESS = "DIALOG_TAG_PROGRESS"

        private const val DIALOG_TAG_CONFIRM_TO_RETURN = "DIALOG_TAG_CONFIRM_TO_RETURN"

        /**
         * Holds a JSON array of DialogEvent names that were raised while the activity was paused.
         */
        private const val SHARED_PREFERENCE_KEY_APP_OPTION_DIALOG_EVENT_QUEUE =
            "SHARED_PREFERENCE_KEY_APP_OPTION_DIALOG_EVENT_QUEUE"
    }

    /**
     * Set in onCreate; any access before that throws because the property is lateinit.
     */
    private lateinit var binding: ActivityAppOptionBinding

    private val viewModel: AppOptionViewModel by viewModels()

    /**
     * Every outcome goes through onDialogEvent rather than processDialogEvent, so a result that
     * arrives while the activity is paused is queued instead of touching fragments.
     */
    private val backupProcCallback = object : BackupProc.BackupProcCallback {
        // requestCode is 1 from launcherForBackup and 2 from launcherForRestore; on success any
        // other code does nothing, while any failure reports LogInFailed whatever the code.
        override fun handleSignInResultFinished(requestCode: Int, success: Boolean) {
            if (success) {
                when (requestCode) {
                    1 -> {
                        onDialogEvent(DialogEvent.ShowBackupProgress)
                        // Inside the object expression, this is the callback object itself, not
                        // the activity, so the view model reports back to these same overrides.
                        viewModel.doBackup(this)
                    }
                    2 -> {
                        onDialogEvent(DialogEvent.ShowRestoreProgress)
                        viewModel.doRestore(this)
                    }
                }
            } else {
                onDialogEvent(DialogEvent.LogInFailed)
            }
        }

        override fun backupFinished(exception: BackupException?, timeInMilliSec: Long) {
            if (exception == null) {
                // The progress dialog is hidden before the result message is shown; if both are
                // queued, the replay keeps this order.
                onDialogEvent(DialogEvent.HideProgress)
                onDialogEvent(DialogEvent.BackupSuccess)
            } else {
                exception.message?.let { message ->
                    AppUtil.logD(localClassName, message)
                }
                onDialogEvent(DialogEvent.HideProgress)
                onDialogEvent(DialogEvent.BackupFailed)
            }
        }

        override fun restoreFinished(exception: BackupException?) {
            if (exception == null) {
                onDialogEvent(DialogEvent.HideProgress)
                onDialogEvent(DialogEvent.RestoreSuccess)
            } else {
                exception.message?.let { message ->
                    AppUtil.logD(localClassName, message)
                }
                onDialogEvent(DialogEvent.HideProgress)
                // Only an exact match with the NO_BACKUP_DATA message gives the not-found alert; a
                // null or any other message gives the generic restore error.
                if (exception.message != null && exception.message == BackupException.Message.NO_BACKUP_DATA.value) {
                    // 転送データ無し
                    onDialogEvent(DialogEvent.RestoreFailedBackupNotFound)
                } else {
                    onDialogEvent(DialogEvent.RestoreFailed)
                }
            }
        }
    }

    /**
     * Stored in the preference queue by constant name, so renaming a constant makes previously
     * queued entries fail to parse.
     */
    enum class DialogEvent {
        ShowBackupProgress, ShowRestoreProgress, HideProgress,
        LogInFailed, BackupSuccess, BackupFailed,
        RestoreSuccess, RestoreFailed, RestoreFailedBackupNotFound
    }

    /**
     * Registered as property initializers so that registration happens while the activity is being
     * constructed, before it is started, as the result API requires.
     */
    public val launcherForBackup =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleSignInResult(1, result.resultCode, result.data)
        }

    public val launcherForRestore =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleSignInResult(2, result.resultCode, result.data)
        }

    /**
     * The returned result is ignored; any return only refreshes the last backup date in the view
     * model.
     */
    public val launcherForGetLastBackupDate =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            viewModel.updateLastBackupDate(this)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAppOptionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // メニュー
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.main_left_back, binding.menuLeft.menu)
        binding.menuLeft.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                // At the root optionFragment the back item closes the activity; on any sub-screen,
                // or when there is no current destination, it pops one screen.
                R.id.menuMainBack -> {
                    // 戻る
                    val navHostFragment =
                        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
                    val navController = navHostFragment.navController
                    if (navController.currentDestination != null && navController.currentDestination!!.id == R.id.optionFragment) {
                        finish()
                    } else {
                        navController.popBackStack()
                    }
                    true
                }

                else -> {
                    false
                }
            }
        }

        // この処理で、ナビゲーションバーからサブ画面へ遷移したときに、画面タイトルを更新する。
        binding.navHostFragment.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val navHostFragment =
                (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            val baseFragment =
                navHostFragment.childFragmentManager.primaryNavigationFragment as? BaseFragment

            // Falls back to an empty title when the primary navigation fragment is missing or is
            // not a BaseFragment.
            val title = if (baseFragment != null) baseFragment.getTitle() else ""
            binding.textViewScreenTitle.text = title
        }

        // A null bundle means a fresh launch, not a recreation, so events queued before a
        // configuration change survive until onResume; commit writes synchronously before the
        // activity continues.
        if (savedInstanceState == null) {
            AppUtil.logD(TAG, "onCreate: clear dialog event")
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)
            prefs.edit().remove(SHARED_PREFERENCE_KEY_APP_OPTION_DIALOG_EVENT_QUEUE)
                .commit()
        }
    }

    override fun onResume() {
        super.onResume()

        // Paired with stopObserve in onPause, so the view model is observed only while the
        // activity is resumed.
        viewModel.startObserve()

        // ダイアログのキュー処理
        val prefs = PreferenceManager.getDefaultSharedPreferences(application)
        try {
            val gson = Gson()
            val queueGson =
                prefs.getString(SHARED_PREFERENCE_KEY_APP_OPTION_DIALOG_EVENT_QUEUE, "")
            // The empty default means nothing was queued, so there is nothing to replay.
            if (queueGson != null && queueGson.isNotEmpty()) {
                // A TypeToken keeps the generic element type that erasure would otherwise lose, so
                // Gson can restore enum constants from their names.
                val type: Type = object : TypeToken<ArrayDeque<DialogEvent?>?>() {}.type
                val queue: ArrayDeque<DialogEvent> = gson.fromJson(
                    queueGson,
                    type
                )
                // removeAt(0) takes the oldest event first; for example, a stored
                // ["HideProgress","BackupSuccess"] closes the progress dialog and then shows the
                // success message.
                while (queue.isEmpty() == false) {
                    val e = queue.removeAt(0)
                    processDialogEvent(e)
                }
            }
        } catch (e: Exception) {
            AppUtil.logE(TAG, "Dialog Queue Error", e)
        } finally {
            // In finally, so the queue is deleted even when parsing fails; a corrupt entry is
            // dropped rather than failing again on every resume.
            prefs.edit()
                .remove(SHARED_PREFERENCE_KEY_APP_OPTION_DIALOG_EVENT_QUEUE).commit()
        }
        // A progress dialog can outlive a pause or recreation; it is kept only while the view
        // model reports an active Backup or Restore.
        if (viewModel.backupStatus != BackupManager.Status.Backup
            && viewModel.backupStatus != BackupManager.Status.Restore
        ) {
            // バックアップ/リストア中でなければ、進捗ダイアログを閉じる。
            processDialogEvent(DialogEvent.HideProgress)
        }

        importFiles()
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopObserve()
    }

    override fun importFilesFinished() {
        // 初回起動時の車種と、車種設定ファイル名をクリアする
        AppData.firstImportVehicleName = ""
        AppData.firstImportFileName = ""
    }


    /**
     * Dialog results arrive here by tag; the restore-success message closes the screen on any
     * button, and the confirm-to-return dialog closes it only on Positive.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        super.onDialogResult(tag, result, data)

        when (tag) {
            DIALOG_TAG_CONFIRM_TO_RETURN -> {
                if (result == BaseDialogFragment.Result.Positive) {
                    finish()
                }
            }

            DIALOG_TAG_MESSAGE_RESTORE_SUCCESS -> {
                finish()
            }
        }
    }

    /**
     * Option-list selections map to navigation actions; a null or unhandled event does nothing.
     */
    override fun onAppOptionListEvent(event: OptionFragment.AppOptionListEvent?) {
        val navHostFragment =
            (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
        val navController = navHostFragment.navController
        when (event) {
            OptionFragment.AppOptionListEvent.Backup_Restore -> {
                navController.navigate(R.id.action_optionFragment_to_backupRestoreFragment)
            }

            OptionFragment.AppOptionListEvent.Unit -> {
                navController.navigate(R.id.action_optionFragment_to_unitSettingFragment)
            }

            OptionFragment.AppOptionListEvent.How_To_Connect -> {
                // The tutorial type travels to the how-to-connect destination in the bundle under
                // the key TAG_TUTORIAL_TYPE.
                val bundle = Bundle()
                bundle.putSerializable(
                    "TAG_TUTORIAL_TYPE",
                    TutorialFragment.tutorialType.howToConnect
                )
                navController.navigate(R.id.action_optionFragment_to_howToConnectFragment, bundle)
            }

            OptionFragment.AppOptionListEvent.Tutorial -> {
                try {
                    // The app language code is appended as the lang query parameter and opened
                    // with a generic ACTION_VIEW intent.
                    val url =
                        "https://app-support.example/docs/guide_redirect.html?lang=" + AppUtil.appLanguageCode
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }

            OptionFragment.AppOptionListEvent.EULA -> {
                navController.navigate(R.id.action_optionFragment_to_termOfUseFragment)
            }

            else -> {
            }
        }
    }

    /**
     * Sign-in counts as successful only with RESULT_OK and a non-null data Intent; a cancelled
     * sign-in or missing data reports LogInFailed.
     */
    private fun handleSignInResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        if (resultCode == RESULT_OK && resultData != null) {
            viewModel.handleSignInSuccess(
                resultData,
                this,
                requestCode,
                backupProcCallback
            )
        } else {
            onDialogEvent(DialogEvent.LogInFailed)
        }
    }

    /**
     * Builds a message dialog with a single OK button and shows it under the given tag, which
     * later decides what onDialogResult does.
     */
    private fun showMessage(type: MessageDialogFragment.MessageType, title: String, msg: String, tag: String) {
        val button = getString(R.string.common_btn_ok)
        val dialog = MessageDialogFragment.create(
            type,
            title,
            msg,
            button
        )
        dialog.show(supportFragmentManager, tag)
    }

    private fun showProgress(msg: String) {
        val dialog = ProgressDialogFragment.create(msg)
        // showNow adds the fragment synchronously, so a HideProgress processed right afterwards
        // can already find it by tag.
        dialog.showNow(supportFragmentManager, DIALOG_TAG_PROGRESS)
    }

    private fun hideProgress() {
        // A null result means no progress dialog is showing, and hiding is then a no-op.
        val fragment = supportFragmentManager.findFragmentByTag(DIALOG_TAG_PROGRESS)
        if (fragment != null) {
            val trans = supportFragmentManager.beginTransaction()
            trans.remove(fragment)
            trans.commit()
        }
    }

    /**
     * Routes an event: while paused it is appended to the stored queue for onResume, otherwise it
     * is handled at once.
     */
    private fun onDialogEvent(event: DialogEvent) {
        AppUtil.logD(TAG, "onDialogEvent: " + event + ": " + paused)
        if (paused) {
            try {
                val prefs = PreferenceManager.getDefaultSharedPreferences(application)
                val gson = Gson()
                // The stored queue is read, extended and written back; for example, a stored
                // ["HideProgress"] plus BackupFailed becomes ["HideProgress","BackupFailed"].
                var queue: ArrayDeque<DialogEvent?> = ArrayDeque<DialogEvent?>()
                val queueGson =
                    prefs.getString(SHARED_PREFERENCE_KEY_APP_OPTION_DIALOG_EVENT_QUEUE, "")
                if (queueGson != null && queueGson.length > 0) {
                    val type: Type = object : TypeToken<ArrayDeque<DialogEvent?>?>() {}.type
                    queue = gson.fromJson(queueGson, type)
                }
                queue.add(event)
                val update = gson.toJson(queue)
                prefs.edit()
                    .putString(SHARED_PREFERENCE_KEY_APP_OPTION_DIALOG_EVENT_QUEUE, update)
                    .commit()
            } catch (e: Exception) {
                // If reading or writing the queue fails, the event is only logged and is not shown
                // later.
                AppUtil.logE(TAG, "onDialogEvent", e)
            }
        } else {
            processDialogEvent(event)
        }
    }

    /**
     * Takes a nullable event because entries restored from JSON may be null; a null event falls
     * into the empty else branch.
     */
    private fun processDialogEvent(event: DialogEvent?) {
        AppUtil.logD(TAG, "processDialogEvent: $event")
        when (event) {
            DialogEvent.HideProgress -> {
                hideProgress()
            }

            DialogEvent.BackupSuccess -> {
                val title = getString(R.string.option_backup_dlg_backup_success_title)
                val msg = getString(R.string.option_backup_dlg_backup_success_msg)
                showMessage(MessageDialogFragment.MessageType.INFO, title, msg, DIALOG_TAG_MESSAGE)
            }

            DialogEvent.BackupFailed -> {
                val title = getString(R.string.common_dlg_title)
                val msg = getString(R.string.option_backup_dlg_alt_backup_err_msg)
                showMessage(MessageDialogFragment.MessageType.ALERT, title, msg, DIALOG_TAG_MESSAGE)
            }

            DialogEvent.LogInFailed -> {
                val title = getString(R.string.common_dlg_title)
                val msg = getString(R.string.option_backup_dlg_alt_login_error_msg)
                showMessage(MessageDialogFragment.MessageType.ALERT, title, msg, DIALOG_TAG_MESSAGE)
            }

            DialogEvent.ShowBackupProgress -> {
                val msg = getString(R.string.option_backup_dlg_prgrs_backup_msg)
                showProgress(msg)
            }

            DialogEvent.ShowRestoreProgress -> {
                val msg = getString(R.string.option_backup_dlg_prgrs_restore_msg)
                showProgress(msg)
            }

            DialogEvent.RestoreFailed -> {
                val title = getString(R.string.common_dlg_title)
                val msg = getString(R.string.option_backup_dlg_alt_restore_err_msg)
                showMessage(MessageDialogFragment.MessageType.ALERT, title, msg, DIALOG_TAG_MESSAGE)
            }

            DialogEvent.RestoreFailedBackupNotFound -> {
                val title = getString(R.string.common_dlg_title)
                val msg = getString(R.string.option_backup_dlg_alt_restore_err_not_found_msg)
                showMessage(MessageDialogFragment.MessageType.ALERT, title, msg, DIALOG_TAG_MESSAGE)
            }

            // The restore-success message has an empty title and uses its own tag, so closing it
            // finishes the activity.
            DialogEvent.RestoreSuccess -> {
                val title = ""
                val msg = getString(R.string.option_backup_dlg_restore_success_msg)
                showMessage(MessageDialogFragment.MessageType.INFO, title, msg, DIALOG_TAG_MESSAGE_RESTORE_SUCCESS)
            }

            else -> {
            }
        }
    }

    /**
     * EULA-screen events need no action in this activity.
     */
    override fun onAppOptionEULAEvent(event: TermOfUseFragment.AppOptionEULAEvent?) {}
}
