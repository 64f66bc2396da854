/*
 * Locks or unlocks a vehicle ECU with a user-entered password, keeping communication state in an
 * activity-scoped ECULockViewModel. Pressing the lock button starts user authentication. The
 * ViewModel reports each outcome through onViewModelEvent, which records it, hides the progress
 * dialog, and then either shows the result or first runs the password-saving steps. showCommResult
 * maps the recorded event to a DialogEvent; after successful authentication it instead starts a
 * lock or unlock round, whose outcome arrives as a second event. Dialogs are requested by
 * DialogEvent name and built in processDialogEvent, and their results continue the flow by tag in
 * onDialogResult.
 */
package telbetor.powertuner.View

import android.graphics.Rect
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseInputFragment
import telbetor.powertuner.databinding.FragmentECULockBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.viewmodel.ECULockViewModel

/**
 * Serves as the ViewModel's listener, registered in onResume, and as the callback target for
 * dialogs shown in childFragmentManager, so both communication outcomes and dialog button results
 * arrive in this class.
 */
class ECULockFragment : BaseInputFragment(), ECULockViewModel.Callback, BaseDialogFragment.Callback {
    /**
     * ダイアログイベント
     */
    internal enum class DialogEvent {
        // 通信開始
        ShowCommProgress,

        // 通信終了
        HideCommProgress,

        // ユーザ認証失敗 パスワード不一致
        ShowErrorCommAuthFailedPasswordNotMatch,

        // ユーザ認証失敗 パスワード不一致（連続）
        ShowErrorCommAuthFailedPasswordNotMatchConsecutive,

        // ユーザ認証失敗 その他
        ShowErrorCommAuthFailedOther,

        // ユーザ認証失敗 タイムアウト
        ShowErrorCommAuthTimeout,

        // ECUロック完了
        ShowCompletedCommECULock,

        // ECUロック失敗
        ShowErrorCommECULockFailed,

        // ECUロック失敗 その他
        ShowErrorCommECULockFailedOther,

        // ECUロック タイムアウト
        ShowErrorCommECULockTimeout,
        // ECUアンロック完了
        ShowCompletedCommECUUnlock,

        // ECUアンロック失敗
        ShowErrorCommECUUnlockFailed,

        // ECUアンロック タイムアウト
        ShowErrorCommECUUnlockTimeout,

        // ユーザ選択のパスワードが車両と不一致
        ShowAlertSelectedPasswordVehicleNotMatched,

        // パスワード保存完了
        ShowInfoSavePasswordCompleted,

        // パスワード保存失敗
        ShowConfirmSavePasswordFailed,

        // パスワード更新
        ShowConfirmPasswordUpdate,

        // 接続先変更通知ダイアログ
        ShowAltConnectedMachineChanged,
    }

    /**
     * テキスト入力のフォーカスアイテム
     *
     */
    internal enum class EditTextFocusedItem {
        /**
         * No means the password field lacks focus. The focus listener switches between the two
         * values, and the keyboard and layout handlers call onPasswordFixed only while the value
         * is Password.
         */
        No,
        Password,
    }

    /**
     * ViewModel
     */
    private val viewModelECULock: ECULockViewModel by activityViewModels()

    /**
     * パスワード設定アクティビティ結果ランチャ―
     */
    private val passwordSettingResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // パスワード設定画面から戻ったらパスワードを保存
            viewModelECULock.savePassword(requireActivity(), object : ECULockViewModel.SavePasswordCallback {
                // Runs when the password settings screen returns, whatever its result code, and
                // retries saving the password through the ViewModel.
                override fun onPasswordSaved(result: ECULockViewModel.SavePasswordResult) {
                    // Unlike savePassword, both Failed and Canceled go straight to showCommResult
                    // here. A second failure after the settings screen therefore shows the
                    // communication result instead of the save-failed confirmation again. Any
                    // other result is ignored.
                    when (result) {
                        ECULockViewModel.SavePasswordResult.Succeeded -> onPasswordSaveSucceeded()
                        ECULockViewModel.SavePasswordResult.Failed,
                        ECULockViewModel.SavePasswordResult.Canceled -> showCommResult()

                        else -> {}
                    }
                }
            })
        }

    /**
     * Each tag names one dialog in childFragmentManager. onDialogResult branches on the same
     * strings, so a tag changed here must also match its branch there.
     */
    companion object {
        // ダイアログTAG 通信中
        const val DIALOG_TAG_COMM_PROGRESS = "DIALOG_TAG_COMM_PROGRESS"

        // ダイアログTAG エラー ユーザ認証失敗
        const val DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH =
            "DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH"

        // ダイアログTAG エラー ユーザ認証失敗 パスワード不一致（連続）
        const val DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE =
            "DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE"

        // ダイアログTAG エラー ユーザ認証失敗 その他
        const val DIALOG_TAG_ERROR_AUTH_FAILED_OTHER = "DIALOG_TAG_ERROR_AUTH_FAILED_OTHER"

        // ダイアログTAG エラー ユーザ認証失敗 タイムアウト
        const val DIALOG_TAG_ERROR_AUTH_TIMEOUT = "DIALOG_TAG_ERROR_AUTH_TIMEOUT"

        // ダイアログTAG 完了 ECUロック完了
        const val DIALOG_TAG_COMPLETED_ECU_LOCK = "DIALOG_TAG_COMPLETED_ECU_LOCK"

        // ダイアログTAG エラー ECUロック失敗
        const val DIALOG_TAG_ERROR_ECU_LOCK_FAILED = "DIALOG_TAG_ERROR_ECU_LOCK_FAILED"
        const val DIALOG_TAG_ERROR_ECU_LOCK_FAILED_2 = "DIALOG_TAG_ERROR_ECU_LOCK_FAILED_2"

        // ダイアログTAG エラー ECUロック タイムアウト
        const val DIALOG_TAG_ERROR_ECU_LOCK_TIMEOUT = "DIALOG_TAG_ERROR_ECU_LOCK_TIMEOUT"

        // ダイアログTAG 完了 ECUアンロック完了
        const val DIALOG_TAG_COMPLETED_ECU_UNLOCK = "DIALOG_TAG_COMPLETED_ECU_UNLOCK"

        // ダイアログTAG エラー ECUアンロック失敗
        const val DIALOG_TAG_ERROR_ECU_UNLOCK_FAILED = "DIALOG_TAG_ERROR_ECU_UNLOCK_FAILED"

        // ダイアログTAG エラー ECUアンロック タイムアウト
        const val DIALOG_TAG_ERROR_ECU_UNLOCK_TIMEOUT = "DIALOG_TAG_ERROR_ECU_UNLOCK_TIMEOUT"

        // ダイアログTAG 選択パスワード車両不一致
        const val DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED =
            "DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED"

        // ダイアログTAG 完了 パスワード保存完了
        const val DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED = "DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED"

        // ダイアログTAG 確認 パスワード保存失敗
        const val DIALOG_TAG_CFM_SAVE_PASSWORD_FAILED = "DIALOG_TAG_CFM_SAVE_PASSWORD_FAILED"

        // ダイアログTAG 確認 パスワード更新
        const val DIALOG_TAG_CONFIRM_PASSWORD_UPDATE = "DIALOG_TAG_CONFIRM_PASSWORD_UPDATE"

        // ダイアログTAG 接続先変更通知ダイアログ
        const val DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED = "DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED"
    }

    /**
     * Assigned in onCreateView and read by every listener and callback below. Reading a lateinit
     * property before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentECULockBinding

    // 画面の高さ (前回)
    private var lastNonAppSpaceHeight: Int = 0

    /**
     * テキスト入力フォーカス状態
     */
    private var focusedEditText: EditTextFocusedItem = EditTextFocusedItem.No

    /**
     * ViewModelのイベント
     */
    private var lastViewModelEvent: ECULockViewModel.ViewModelEvent? = null

    /**
     * 画面サイズ変更リスナー
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned root itself.
        binding = FragmentECULockBinding.inflate(inflater, container, false)

        setupView()
        setupViewEventHandler()
        setupLiveDataObservers()
        handleKeyboardVisibility(binding.root)

        // Treasure Data
        var treasureQuery = TreasureQuery(TreasureScreen.ecu_lock, TreasureEvent.show_page)
        // Logs one show_page event for the ecu_lock screen each time the view is created, so a
        // recreated view logs it again.
        TreasurePowerTuner.addEvent(treasureQuery)
        return binding.root
    }


    override fun onResume() {
        super.onResume()
        // Viewに切り替わった後でViewModelのリスナーにセットする
        viewModelECULock.setListener(this)

        // The listener is set again on every resume, after the view exists, because handling a
        // ViewModel event touches binding. Periodic communication runs only between onResume and
        // onPause.
        viewModelECULock.setPaused(false)
        viewModelECULock.startPeriodicCommTask()

        // The flag lives in the activity-scoped ViewModel, so the stored password is filled in
        // only on the first resume for that activity, not on every return to this screen. The
        // connected-machine-changed dialog triggers a fresh load separately.
        if (!viewModelECULock.isPasswordLoadingProcessed) {
            autoInputPassword()
            viewModelECULock.isPasswordLoadingProcessed = true
        }
    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: it marks the ViewModel paused and stops the periodic task while the
        // screen is not in the foreground.
        viewModelECULock.setPaused(true)
        viewModelECULock.stopPeriodicCommTask()
    }

    override fun onDestroyView() {
        // The stored layout listener is removed through the activity window's decor view observer,
        // and the field is cleared before the view goes away. If the activity is already null,
        // only the reference is cleared.
        globalLayoutListener?.let {
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
        super.onDestroyView()
    }

    override fun getTitle(): String {
        return getString(R.string.screen_title_ecu_lock)
    }

    /**
     * Reverses addDialogEvent: the event arrives as its enum name, and a name that matches no
     * DialogEvent is ignored.
     */
    override fun processDialogEvent(dialogEventName: String) {
        val dialogEvent =
            DialogEvent.values()
                .firstOrNull { it.name == dialogEventName } ?: return
        when (dialogEvent) {
            DialogEvent.ShowCommProgress -> {
                // showNow commits synchronously, so the progress dialog can be found by
                // DIALOG_TAG_COMM_PROGRESS as soon as this returns. HideCommProgress depends on
                // that lookup.
                ProgressDialogFragment
                    .create(getString(R.string.common_dlg_connecting), false)
                    .showNow(childFragmentManager, DIALOG_TAG_COMM_PROGRESS)
            }

            DialogEvent.HideCommProgress -> {
                // commitNow removes the dialog at once. When no progress dialog is present the
                // lookup is null and nothing happens, so hiding twice has no effect.
                childFragmentManager.findFragmentByTag(DIALOG_TAG_COMM_PROGRESS)?.let {
                    childFragmentManager.beginTransaction()
                        .remove(it)
                        .commitNow()
                }
            }

            // Each error and completion case below shows one message dialog with an empty title.
            // The three timeout cases share the same message text but keep separate tags.
            DialogEvent.ShowErrorCommAuthFailedPasswordNotMatch -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_alt_auth_failed_password_not_match_message),
                    tag = DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH
                )
            }

            DialogEvent.ShowErrorCommAuthFailedPasswordNotMatchConsecutive -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_alt_auth_failed_password_not_match_consecutive_message),
                    tag = DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE
                )
            }

            DialogEvent.ShowErrorCommAuthFailedOther -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_alt_auth_failed_other_message),
                    tag = DIALOG_TAG_ERROR_AUTH_FAILED_OTHER
                )
            }

            DialogEvent.ShowErrorCommAuthTimeout -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_alt_timeout_message),
                    tag = DIALOG_TAG_ERROR_AUTH_TIMEOUT
                )
            }

            DialogEvent.ShowCompletedCommECULock -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.INFO,
                    title = "",
                    message = getString(R.string.ecu_lock_dlg_info_lock_completed_message),
                    tag = DIALOG_TAG_COMPLETED_ECU_LOCK
                )
            }

            DialogEvent.ShowErrorCommECULockFailed -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_lock_dlg_alt_lock_failed_message),
                    tag = DIALOG_TAG_ERROR_ECU_LOCK_FAILED_2
                )
            }
            DialogEvent.ShowErrorCommECULockFailedOther -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_lock_dlg_alt_lock_failed_other_message),
                    tag = DIALOG_TAG_ERROR_ECU_LOCK_FAILED
                )
            }

            DialogEvent.ShowErrorCommECULockTimeout -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_alt_timeout_message),
                    tag = DIALOG_TAG_ERROR_ECU_LOCK_TIMEOUT
                )
            }

            DialogEvent.ShowCompletedCommECUUnlock -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.INFO,
                    title = "",
                    message = getString(R.string.ecu_lock_dlg_info_unlock_completed_message),
                    tag = DIALOG_TAG_COMPLETED_ECU_UNLOCK
                )
            }

            DialogEvent.ShowErrorCommECUUnlockFailed -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_lock_dlg_alt_unlock_failed_message),
                    tag = DIALOG_TAG_ERROR_ECU_UNLOCK_FAILED
                )
            }

            DialogEvent.ShowErrorCommECUUnlockTimeout -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_alt_timeout_message),
                    tag = DIALOG_TAG_ERROR_ECU_UNLOCK_TIMEOUT
                )
            }

            DialogEvent.ShowAlertSelectedPasswordVehicleNotMatched -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_alt_password_vehicle_not_matched_message),
                    tag = DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED
                )
            }

            // The two confirm dialogs are resolved under their tags in onDialogResult. A Positive
            // result on this one opens the password settings screen.
            DialogEvent.ShowConfirmSavePasswordFailed -> {
                showConfirmDialog(
                    title = getString(R.string.ecu_password_dlg_cfm_save_password_failed_title),
                    message = getString(R.string.ecu_password_dlg_cfm_save_password_failed_message),
                    positive = getString(R.string.ecu_password_dlg_cfm_btn_set),
                    negative = getString(R.string.common_btn_cancel),
                    tag = DIALOG_TAG_CFM_SAVE_PASSWORD_FAILED
                )
            }

            DialogEvent.ShowConfirmPasswordUpdate -> {
                showConfirmDialog(
                    title = "",
                    message = getString(R.string.ecu_password_dlg_cfm_update_password_message),
                    positive = getString(R.string.ecu_password_dlg_cfm_update_password_btn_positive),
                    negative = getString(R.string.ecu_password_dlg_cfm_update_password_btn_negative),
                    tag = DIALOG_TAG_CONFIRM_PASSWORD_UPDATE
                )
            }

            DialogEvent.ShowInfoSavePasswordCompleted -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.INFO,
                    title = "",
                    message = getString(R.string.ecu_password_dlg_info_save_password_completed_message),
                    tag = DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED
                )
            }

            // The message depends on the lock status when the dialog is shown. Locked selects the
            // locked text; any other value, including null, selects the unlocked text.
            DialogEvent.ShowAltConnectedMachineChanged -> {
                var message =
                    if (viewModelECULock.getLiveDataECULockStatus().value == CommDataCommon.ECULockStatus.Locked) {
                        getString(R.string.ecu_lock_dlg_alt_connected_to_another_machine_message_locked)
                    } else {
                        getString(R.string.ecu_lock_dlg_alt_connected_to_another_machine_message_unlocked)
                    }
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    title = getString(R.string.common_dlg_alt_connected_to_another_machine_title),
                    message = message,
                    tag = DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED
                )
            }
        }
    }

    /**
     * 画面可視状態の変更通知
     *
     * @param keyboardVisibility 可視状態
     */
    override fun onKeyboardVisibilityChanged(keyboardVisibility: KeyboardVisibility) {
        super.onKeyboardVisibilityChanged(keyboardVisibility)
        // Hiding the keyboard while the password field is focused finalises the input, just as
        // losing focus does. When no field is focused, nothing more happens.
        when (keyboardVisibility) {
            KeyboardVisibility.Invisible -> {
                when (focusedEditText) {
                    EditTextFocusedItem.Password -> {
                        onPasswordFixed()
                    }

                    else -> {}
                }
            }

            // Disables the button while typing, so a half-entered password cannot be sent until
            // onPasswordFixed re-enables it.
            KeyboardVisibility.Visible -> {
                // ロックボタン非活性
                binding.buttonLock.isEnabled = false
            }
        }
    }

    /**
     * ViewModelの呼び出し結果通知
     *
     * @param event ビューモデルイベント
     */
    override fun onViewModelEvent(event: ECULockViewModel.ViewModelEvent) {
        // Stored first because showCommResult reads it later, possibly only after a confirmation
        // dialog or a save callback has finished.
        lastViewModelEvent = event

        // The progress dialog opened by startUserAuthentication or startECULock is closed for
        // every event, before any follow-up dialog.
        addDialogEvent(DialogEvent.HideCommProgress)

        when (event) {
            // Every authentication outcome goes straight to showCommResult. Only the success case
            // then starts a lock or unlock round.
            ECULockViewModel.ViewModelEvent.ECUPasswordAuthSucceeded -> {
                showCommResult()
            }

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthTimeout -> {
                showCommResult()
            }
            ECULockViewModel.ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch -> {
                showCommResult()
            }

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive -> {
                showCommResult()
            }

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthFailedOther -> {
                showCommResult()
            }

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthConnectedMachineChanged -> {
                showCommResult()
            }

            ECULockViewModel.ViewModelEvent.ECULockSucceeded,
            ECULockViewModel.ViewModelEvent.ECULockFailed,
            ECULockViewModel.ViewModelEvent.ECULockFailedOther,
            ECULockViewModel.ViewModelEvent.ECULockTimeout -> {
                // Saving runs only if the auto-input checkbox was checked when the button was
                // pressed, and it runs whether the lock succeeded, failed or timed out. Example:
                // with no loaded password, savePassword succeeds and onPasswordSaveSucceeded sees
                // no loaded password, so it calls showCommResult and ECULockSucceeded shows the
                // lock-completed dialog. A loaded password that matches the vehicle and is
                // unchanged skips saving. A mismatched or changed one asks first through
                // ShowConfirmPasswordUpdate.
                if (viewModelECULock.autoInputFlag) {
                    // パスワードを保存
                    if (viewModelECULock.isPasswordLoaded()) {
                        // 既に保存済みのパスワードの場合
                        if (viewModelECULock.isLoadedPasswordMatched()) {
                            if (!viewModelECULock.isPasswordChanged()) {
                                // 変更が無かった場合、そのまま通信結果表示
                                showCommResult()
                                return
                            }
                        }
                        // パスワード更新の確認
                        addDialogEvent(DialogEvent.ShowConfirmPasswordUpdate)
                    } else {
                        // 未保存のパスワードの場合、自動で保存する
                        savePassword()
                    }
                } else {
                    showCommResult()
                }
            }

            ECULockViewModel.ViewModelEvent.ECUUnlockSucceeded,
            ECULockViewModel.ViewModelEvent.ECUUnlockFailed,
            ECULockViewModel.ViewModelEvent.ECUUnlockTimeout -> {
                // Applies the same save-or-confirm steps as the lock outcomes above, this time to
                // the three unlock outcomes.
                if (viewModelECULock.autoInputFlag) {
                    // パスワードを保存
                    if (viewModelECULock.isPasswordLoaded()) {
                        // 既に保存済みのパスワードの場合
                        if (viewModelECULock.isLoadedPasswordMatched()) {
                            if (!viewModelECULock.isPasswordChanged()) {
                                // 変更が無かった場合、そのまま通信結果表示
                                showCommResult()
                                return
                            }
                        }
                        // パスワード更新の確認
                        addDialogEvent(DialogEvent.ShowConfirmPasswordUpdate)
                    } else {
                        // 未保存のパスワードの場合、自動で保存する
                        savePassword()
                    }
                } else {
                    showCommResult()
                }
            }
        }
    }

    /**
     * Continues the flow after a dialog closes, chosen by its tag. A null or unlisted tag does
     * nothing.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        when (tag) {
            // Positive overwrites the stored password. Any other result skips saving and shows the
            // pending communication result.
            DIALOG_TAG_CONFIRM_PASSWORD_UPDATE -> {
                // ユーザ選択に従ってパスワード上書き保存
                if (result == BaseDialogFragment.Result.Positive) {
                    // パスワードを上書き保存する
                    savePassword()
                } else {
                    showCommResult()
                }
            }

            // These error, completion and alert dialogs end their flow, so closing them triggers
            // nothing further.
            DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH -> {}
            DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE -> {}
            DIALOG_TAG_ERROR_AUTH_FAILED_OTHER -> {}
            DIALOG_TAG_ERROR_AUTH_TIMEOUT -> {}
            DIALOG_TAG_COMPLETED_ECU_LOCK -> {}
            DIALOG_TAG_ERROR_ECU_LOCK_FAILED -> {}
            DIALOG_TAG_ERROR_ECU_LOCK_FAILED_2 -> {}
            DIALOG_TAG_ERROR_ECU_LOCK_TIMEOUT -> {}
            DIALOG_TAG_COMPLETED_ECU_UNLOCK -> {}
            DIALOG_TAG_ERROR_ECU_UNLOCK_FAILED -> {}
            DIALOG_TAG_ERROR_ECU_UNLOCK_TIMEOUT -> {}
            DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED -> {}
            // Closing the save-completed notice shows the communication result recorded in
            // lastViewModelEvent, so the user sees both dialogs in turn.
            DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED -> {
                showCommResult()
            }
            DIALOG_TAG_CFM_SAVE_PASSWORD_FAILED -> {
                // ユーザ選択に従ってパスワード設定画面起動
                if (result == BaseDialogFragment.Result.Positive) {
                    // The return from the settings screen is handled by
                    // passwordSettingResultLauncher, which retries the save. Declining shows the
                    // communication result without saving.
                    val intent = AppUtil.intentForPasswordSetting
                    passwordSettingResultLauncher.launch(intent)
                } else {
                    showCommResult()
                }
            }
            DIALOG_TAG_COMM_PROGRESS -> {}
            // updateConnectedMachineSSID runs first, and then the saved password is loaded and
            // filled in again. This happens regardless of the isPasswordLoadingProcessed flag
            // checked in onResume.
            DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED -> {
                // 接続先変更通知ダイアログ
                viewModelECULock.updateConnectedMachineSSID()

                // 保存済みパスワードを自動入力する
                autoInputPassword()
            }
        }
    }

    /**
     * 通信結果表示
     */
    private fun showCommResult() {
        // Maps the last ViewModel event to the dialog to show, and does nothing for null or any
        // unlisted event. Authentication success shows no dialog here; it starts the lock or
        // unlock round instead, which re-enters onViewModelEvent with its own outcome.
        when (lastViewModelEvent) {
            ECULockViewModel.ViewModelEvent.ECUPasswordAuthSucceeded -> {
                // ECUロック
                startECULock()
            }

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthTimeout ->
                addDialogEvent(DialogEvent.ShowErrorCommAuthTimeout)

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch ->
                addDialogEvent(DialogEvent.ShowErrorCommAuthFailedPasswordNotMatch)

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive -> addDialogEvent(
                DialogEvent.ShowErrorCommAuthFailedPasswordNotMatchConsecutive
            )

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthFailedOther -> addDialogEvent(DialogEvent.ShowErrorCommAuthFailedOther)

            ECULockViewModel.ViewModelEvent.ECUPasswordAuthConnectedMachineChanged ->
                addDialogEvent(DialogEvent.ShowAltConnectedMachineChanged)

            ECULockViewModel.ViewModelEvent.ECULockSucceeded ->
                addDialogEvent(DialogEvent.ShowCompletedCommECULock)

            ECULockViewModel.ViewModelEvent.ECULockFailed ->
                addDialogEvent(DialogEvent.ShowErrorCommECULockFailed)

            ECULockViewModel.ViewModelEvent.ECULockFailedOther ->
                addDialogEvent(DialogEvent.ShowErrorCommECULockFailedOther)

            ECULockViewModel.ViewModelEvent.ECULockTimeout ->
                addDialogEvent(DialogEvent.ShowErrorCommECULockTimeout)

            ECULockViewModel.ViewModelEvent.ECUUnlockSucceeded ->
                addDialogEvent(DialogEvent.ShowCompletedCommECUUnlock)

            ECULockViewModel.ViewModelEvent.ECUUnlockFailed ->
                addDialogEvent(DialogEvent.ShowErrorCommECUUnlockFailed)

            ECULockViewModel.ViewModelEvent.ECUUnlockTimeout ->
                addDialogEvent(DialogEvent.ShowErrorCommECUUnlockTimeout)

            else -> {}
        }
    }

    /**
     * View初期化
     */
    private fun setupView() {
        // Limits the password field to AppDef.ECU_PASSWORD_LENGTH_MAX characters.
        binding.editTextPassword.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(AppDef.ECU_PASSWORD_LENGTH_MAX))
    }

    /**
     * Viewイベントハンドラー セットアップ
     */
    private fun setupViewEventHandler() {
        // Editorアクションリスナー
        binding.editTextPassword.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Done and Next both finalise the password; other IME actions are ignored.
                EditorInfo.IME_ACTION_DONE,
                EditorInfo.IME_ACTION_NEXT,
                -> {
                    onPasswordFixed()
                }
            }
            // Returning false leaves the action unconsumed, so the default IME behaviour, such as
            // moving focus or closing the keyboard, still happens.
            false
        }

        // フォーカスリスナー
        binding.editTextPassword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Gaining focus disables the button until the input is finalised, and losing focus
                // finalises it.
                focusedEditText = EditTextFocusedItem.Password

                // ロックボタン非活性
                binding.buttonLock.isEnabled = false
            } else {
                focusedEditText = EditTextFocusedItem.No
                onPasswordFixed()
            }
        }

        // ロック／アンロックボタンリスナー
        binding.buttonLock.setOnClickListener {
            // An empty field disables the button and sends nothing. This also covers presses that
            // happen before onPasswordFixed has run.
            if (binding.editTextPassword.text.toString().isEmpty()) {
                // パスワードが空欄の場合
                binding.buttonLock.isEnabled = false
                return@setOnClickListener
            }
            // For the analytics event, status is on when the ECU is currently Unlocked, meaning
            // this press will lock it, and off for Locked or an unknown status. autoSave mirrors
            // the checkbox.
            var status: TreasureParam = if (viewModelECULock.getLiveDataECULockStatus().value == CommDataCommon.ECULockStatus.Unlocked) {
                TreasureParam.on

            } else {
                TreasureParam.off
            }
            var autoSave: TreasureParam = if (binding.checkBoxAutoInput.isChecked) {
                TreasureParam.on
            } else {
                TreasureParam.off
            }
            // Treasure Data
            var treasureQuery = TreasureQuery(TreasureScreen.ecu_lock, TreasureEvent.lock, status, autoSave)
            TreasurePowerTuner.addEvent(treasureQuery)
            startUserAuthentication()
        }

        // 画面サイズ変更リスナー
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            // Compares the full root view height with the visible window frame to judge whether
            // the keyboard is covering the screen.
            val rect = Rect()
            // 現在の画面のサイズを取得
            binding.root.getWindowVisibleDisplayFrame(rect)
            val heightDiff = binding.root.rootView.height - rect.height()
            // Acts only when the difference changes. Example: a 2000 px root with a 1200 px
            // visible frame gives 800, which is above 20 percent (400), so it counts as keyboard
            // shown and nothing happens. A 1900 px frame gives 100, which counts as hidden, so
            // onPasswordFixed runs if the password field is focused. Because the field starts at
            // 0, the first non-zero difference is checked too.
            if (heightDiff != lastNonAppSpaceHeight) {
                // 画面サイズ変更あり
                if (heightDiff > binding.root.rootView.height * 0.20f) {
                    // アプリ外の領域が画面の20%を超える場合キーボードが表示されていると判断
                } else {
                    when (focusedEditText) {
                        EditTextFocusedItem.Password -> {
                            onPasswordFixed()
                        }

                        else -> {}
                    }
                }
                // Remembered so that later layout passes with the same size skip the check.
                lastNonAppSpaceHeight = heightDiff
            }
        }
        // Kept in a field so that onDestroyView can remove it.
        globalLayoutListener = layoutListener
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Called when input is finalised by an IME action, focus loss, keyboard hide or layout change.
     * The button is enabled exactly when the field is non-empty. The checkbox changes only when a
     * saved password was loaded. If that password matches the vehicle and the text still equals
     * it, the checkbox is forced checked and hidden, so autoInputFlag will be true on the next
     * press. Otherwise the checkbox is shown. With no loaded password the checkbox is left as it
     * is.
     */
    private fun onPasswordFixed() {
        val isInputOK = !binding.editTextPassword.text.isNullOrEmpty()
        binding.buttonLock.isEnabled = isInputOK
        if (viewModelECULock.isPasswordLoaded()) {
            if (viewModelECULock.isLoadedPasswordMatched()) {
                if (!viewModelECULock.isPasswordChanged(binding.editTextPassword.text.toString())) {
                    // パスワードが保存済みで且つ変更が無かった場合、チェックボックスを非表示にして、強制チェック
                    binding.checkBoxAutoInput.isChecked = true
                    binding.checkBoxAutoInput.visibility = View.GONE
                    return
                }
            }
            // 保存済みパスワードと異なる場合チェックボックスを表示
            binding.checkBoxAutoInput.visibility = View.VISIBLE
        }
    }

    /**
     * LiveData監視
     */
    private fun setupLiveDataObservers() {
        // Observers are tied to viewLifecycleOwner, so they stop with the view. A null SSID is
        // shown as empty text.
        viewModelECULock.getLiveDataConnectedVehicleSSID().observe(viewLifecycleOwner) { ssid ->
            binding.includeConnectedVehicle.textViewConnectedVehicleValue.text = ssid ?: ""
        }

        // The button label names the action, not the state: Locked shows the unlock label and
        // Unlocked shows the lock label, matching startECULock. Other values, including null,
        // leave the views unchanged.
        viewModelECULock.getLiveDataECULockStatus().observe(viewLifecycleOwner) { status ->
            when (status) {
                CommDataCommon.ECULockStatus.Locked -> {
                    binding.imageViewLockStatus.setImageResource(R.drawable.icon_100_lock)
                    binding.textViewLockStatus.setText(R.string.ecu_lock_status_locked)

                    binding.textViewLockInstruction.setText(R.string.ecu_lock_description_locked)
                    binding.buttonLock.setText(R.string.ecu_lock_button_unlock)
                }

                CommDataCommon.ECULockStatus.Unlocked -> {
                    binding.imageViewLockStatus.setImageResource(R.drawable.icon_100_unlock)
                    binding.textViewLockStatus.setText(R.string.ecu_lock_status_unlocked)

                    binding.textViewLockInstruction.setText(R.string.ecu_lock_description_unlocked)
                    binding.buttonLock.setText(R.string.ecu_lock_button_lock)
                }

                else -> {}
            }
        }
    }

    /**
     * ユーザ認証開始
     */
    private fun startUserAuthentication() {
        // ECUロック/アンロック
        viewModelECULock.setECUPassword(binding.editTextPassword.text.toString())

        // パスワード記憶フラグ
        viewModelECULock.autoInputFlag = binding.checkBoxAutoInput.isChecked

        // The password and checkbox state are passed to the ViewModel before progress and
        // communication start. autoInputFlag is read back in onViewModelEvent once the lock or
        // unlock outcome arrives.
        addDialogEvent(DialogEvent.ShowCommProgress)
        viewModelECULock.startCommUserAuthentication()
    }

    /**
     * ECUロック開始
     */
    private fun startECULock() {
        // Shows progress again for the second round. The action follows the current status: Locked
        // unlocks and Unlocked locks. With no known status nothing is sent, and the dialog closes
        // at once with no result dialog.
        addDialogEvent(DialogEvent.ShowCommProgress)
        when (viewModelECULock.getLiveDataECULockStatus().value) {
            CommDataCommon.ECULockStatus.Locked -> {
                // アンロック開始
                viewModelECULock.startCommECUUnlock()
            }

            CommDataCommon.ECULockStatus.Unlocked -> {
                // ロック開始
                viewModelECULock.startCommECULock()
            }

            else -> addDialogEvent(DialogEvent.HideCommProgress)
        }
    }

    /**
     * ECUパスワードを保存する
     */
    private fun savePassword() {
        // Succeeded updates the checkbox and continues. Failed asks whether to open password
        // settings. Canceled shows the communication result without saving. Any other result does
        // nothing.
        viewModelECULock.savePassword(requireActivity(), object : ECULockViewModel.SavePasswordCallback {
            override fun onPasswordSaved(result: ECULockViewModel.SavePasswordResult) {
                when (result) {
                    ECULockViewModel.SavePasswordResult.Succeeded -> onPasswordSaveSucceeded()
                    ECULockViewModel.SavePasswordResult.Failed ->
                        // パスワード保存失敗の確認ダイアログ
                        addDialogEvent(DialogEvent.ShowConfirmSavePasswordFailed)

                    ECULockViewModel.SavePasswordResult.Canceled -> showCommResult()
                    else -> {}
                }
            }
        })
    }

    /**
     * ダイアログイベント追加
     *
     * @param dialogEvent ダイアログイベント
     */
    private fun addDialogEvent(dialogEvent: DialogEvent) {
        // Passes the enum name to the String overload. processDialogEvent maps names back to
        // DialogEvent values, so renaming a constant changes the string it is matched by.
        addDialogEvent(dialogEvent.name)
    }

    /**
     * パスワード保存完了
     */
    private fun onPasswordSaveSucceeded() {
        // After a save, the checkbox is forced checked and hidden, as it is for an unchanged saved
        // password. If a password had been loaded before, a save-completed notice comes first and
        // closing it shows the communication result. On a first save the result is shown straight
        // away.
        binding.checkBoxAutoInput.isChecked = true
        binding.checkBoxAutoInput.visibility = View.GONE
        if (viewModelECULock.isPasswordLoaded()) {
            // パスワード保存完了ダイアログ
            addDialogEvent(DialogEvent.ShowInfoSavePasswordCompleted)
        } else {
            // 通信結果表示
            showCommResult()
        }
    }

    /**
     * 保存済みパスワードを自動入力する
     */
    private fun autoInputPassword() {
        // Loads the stored password through the ViewModel. Only Succeeded changes the screen; any
        // other result leaves the field as it is.
        viewModelECULock.loadPassword(
            requireActivity(),
            object : ECULockViewModel.LoadPasswordCallback {
                override fun onPasswordLoaded(result: ECULockViewModel.LoadPasswordResult) {
                    when (result) {
                        ECULockViewModel.LoadPasswordResult.Succeeded -> {
                            // Fills the field and enables the button directly, since setting text
                            // programmatically fires no focus or IME event that would call
                            // onPasswordFixed.
                            binding.editTextPassword.setText(viewModelECULock.getLoadedPassword())

                            binding.buttonLock.isEnabled = true

                            // 車両一致確認
                            if (viewModelECULock.isLoadedPasswordMatched()) {
                                // A password stored for this vehicle hides the checkbox in its
                                // checked state. A password that does not match keeps the filled
                                // text but raises an alert and leaves the checkbox untouched.
                                binding.checkBoxAutoInput.isChecked = true
                                binding.checkBoxAutoInput.visibility = View.GONE
                            } else {
                                // 通知ダイアログ表示
                                addDialogEvent(DialogEvent.ShowAlertSelectedPasswordVehicleNotMatched)
                            }
                        }

                        else -> {}
                    }
                }
            }
        )
    }
}
