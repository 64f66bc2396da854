/*
 * Runs the screen that deletes the ECU password: the user types a password or gets a saved one
 * filled in, taps delete, and the fragment starts authentication and then deletion through the
 * activity-scoped ECUPasswordViewModel. The view model reports each outcome through
 * onECUPasswordViewModelEvent. Each outcome becomes a DialogEvent name sent through addDialogEvent
 * and matched again in processDialogEvent, which opens a progress, message or confirm dialog under
 * a fixed tag. onDialogResult routes on that tag to retry, reload or finish through the host's
 * EventListener. Deletion only starts after an auth success event, and the lock status read at
 * that moment picks the final success message.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseInputFragment
import telbetor.powertuner.databinding.FragmentECUPasswordDeleteBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.viewmodel.ECUPasswordViewModel

/**
 * Implements both the view model callback and the dialog callback, so all communication results
 * and all dialog button results come back into this one class.
 */
class ECUPasswordDeleteFragment : BaseInputFragment(), ECUPasswordViewModel.Callback, BaseDialogFragment.Callback {

    private lateinit var binding: FragmentECUPasswordDeleteBinding

    /**
     * Makes autoInputPassword run on the first onResume only. It is not saved in the bundle, so a
     * recreated fragment loads the saved password again.
     */
    private var isPasswordLoadingPerformed = false

    interface EventListener {
        fun onECUPasswordDeleteEvent(event: ECUPasswordDeleteEvent)
    }

    /**
     * Assigned in onAttach, which throws when the host does not implement EventListener, so it is
     * set before any dialog result can call it.
     */
    lateinit var listener: EventListener

    // 最後にフォーカスを持っていたEditTextを表したもの
    enum class EditTextFocusedItem { No, Password }
    /**
     * Read when the soft keyboard hides: only a Password value makes the delete button be
     * re-evaluated there.
     */
    private var focusedEditText = EditTextFocusedItem.No

    private val viewModelECUPassword: ECUPasswordViewModel by activityViewModels()
    /**
     * Snapshot of the ECU lock state taken when authentication succeeds, before deletion changes
     * anything. showDeleteSuccessDialog reads it to choose the locked or the unlocked completion
     * message.
     */
    private var ecuLockStatusBeforeDelete: CommDataCommon.ECULockStatus

    enum class ECUPasswordDeleteEvent {
        TransitionFinish,           // 完了
    }

    /**
     * Starts as Unknown. A success dialog shown without an earlier auth success in this instance
     * falls into the unlocked message, because only Locked picks the locked one.
     */
    init {
        ecuLockStatusBeforeDelete = CommDataCommon.ECULockStatus.Unknown
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity is the only accepted listener. The exception text names the enum, e.g.
        // "ECUPasswordDeleteEvent Listener".
        if (context is EventListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement ${ECUPasswordDeleteEvent::class.java.simpleName} Listener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must exist before the setup calls below, since each of them reads views from
        // it.
        binding = FragmentECUPasswordDeleteBinding.inflate(inflater, container, false)

        setupView()
        setupViewEventHandler()
        setupLiveDataObservers()
        handleKeyboardVisibility(binding.root)

        // Restores the connected vehicle SSID under the same key string that onSaveInstanceState
        // writes. A missing value becomes "".
        if (savedInstanceState != null) {
            viewModelECUPassword.setConnectedVehicleSSID(savedInstanceState.getString("BUNDLE_KEY_SSID") ?: "")
        }

        // Logs a page-shown analytics event every time the view is created, recreation included.
        val treasureQuery = TreasureQuery(
            TreasureScreen.delete_ecu_password,
            TreasureEvent.show_page)
        TreasurePowerTuner.addEvent(treasureQuery)

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Registered again on every resume so the shared view model sends its results to this
        // fragment instance.
        viewModelECUPassword.setListener(this)
        if (!isPasswordLoadingPerformed) {
            autoInputPassword()
            isPasswordLoadingPerformed = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("BUNDLE_KEY_SSID", viewModelECUPassword.liveDataConnectedVehicleSSID.value)
    }

    override fun getTitle(): String {
        return getString(R.string.screen_title_machine_option_ecu_password_delete)
    }

    override fun processDialogEvent(dialogEventName: String) {
        // Maps the string back to the enum by name. A name that matches no entry is ignored.
        val event = DialogEvent.values().firstOrNull { it.name == dialogEventName } ?: return
        // Each event opens one dialog under its own tag. The delete timeout, retry-failed and
        // machine-changed-retry events use retry/cancel confirm dialogs; the rest use single
        // message dialogs.
        when (event) {
            // 通信中
            DialogEvent.ShowCommProgress -> ProgressDialogFragment.create(
                    getString(R.string.common_dlg_connecting),
                    false)
                    .showNow(childFragmentManager, DIALOG_TAG_COMM_PROGRESS)
            // The progress dialog is opened with showNow, so it is already findable by tag here;
            // when no progress dialog exists this branch does nothing.
            DialogEvent.HideCommProgress -> {
                childFragmentManager.findFragmentByTag(DIALOG_TAG_COMM_PROGRESS)?.let {
                    childFragmentManager.beginTransaction().apply {
                        // Removed through a child fragment transaction, since the dialog was added
                        // to childFragmentManager.
                        remove(it)
                        commit()
                    }
                    return
                }
            }

            // エラー:通信:認証NG（入力パスワード不正）
            DialogEvent.ShowErrorCommAuthFailedPasswordNotMatch -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_auth_failed_password_not_match_message),
                    DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH)

            // エラー:通信:認証NG（入力パスワード不正連続）
            DialogEvent.ShowErrorCommAuthFailedPasswordNotMatchConsecutive -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_auth_failed_password_not_match_consecutive_message),
                    DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE)

            // エラー:通信:認証NG(その他)
            DialogEvent.ShowErrorCommAuthFailedOther -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_auth_failed_other_message),
                    DIALOG_TAG_ERROR_AUTH_FAILED_OTHER)

            // エラー:通信:タイムアウト
            DialogEvent.ShowErrorCommAuthTimeout -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_timeout_message),
                    DIALOG_TAG_ERROR_AUTH_TIMEOUT)

            // エラー:通信:ECUパスワード削除失敗
            DialogEvent.ShowErrorCommDeleteFailed -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_delete_ecu_password_failed_message),
                    DIALOG_TAG_ERROR_DELETE_FAILED)

            // エラー:通信:ECUパスワード削除非接続エラー
            DialogEvent.ShowErrorCommDeleteNotConnected -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_delete_ecu_password_not_connected_message),
                    DIALOG_TAG_ERROR_DELETE_NOT_CONNECTED)

            // エラー:通信:ECUパスワード削除タイムアウト
            DialogEvent.ShowErrorCommDeleteTimeout -> showConfirmDialog(
                    "",
                    getString(R.string.ecu_password_dlg_alt_delete_ecu_password_timeout_message),
                    getString(R.string.common_btn_retry),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_ERROR_DELETE_TIMEOUT
                    )

            // エラー:通信:ECUパスワード削除失敗　リトライ失敗
            DialogEvent.ShowErrorCommDeleteRetryFailed -> showConfirmDialog(
                    "",
                    getString(R.string.ecu_password_dlg_alt_delete_ecu_password_retry_failed_message),
                    getString(R.string.common_btn_retry),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_ERROR_DELETE_RETRY_FAILED
                    )

            // 完了:ECUパスワード削除成功（施錠）
            DialogEvent.ShowErrorCommDeleteSucceededLocked -> showMessageDialog(
                    MessageDialogFragment.MessageType.INFO,
                    "",
                    getString(R.string.ecu_password_dlg_info_delete_ecu_password_locked_message),
                    DIALOG_TAG_DELETE_COMPLETED_LOCKED)

            // 完了:ECUパスワード削除成功（解錠）
            DialogEvent.ShowErrorCommDeleteSucceededUnLocked -> showMessageDialog(
                    MessageDialogFragment.MessageType.INFO,
                    "",
                    getString(R.string.ecu_password_dlg_info_delete_ecu_password_unlocked_message),
                    DIALOG_TAG_DELETE_COMPLETED_UNLOCKED)

            // アラート:ロード済み保存済パスワードが接続車種と一致しない
            DialogEvent.ShowAlertSelectedPasswordVehicleNotMatched -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_password_vehicle_not_matched_message),
                    DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED)

            // 確認:ロード済み保存済パスワードの削除推奨
            DialogEvent.ShowCfmDeleteSavedPassword -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_cfm_delete_saved_password_message),
                    DIALOG_TAG_ALT_RECOMMEND_DELETING_SAVED_PASSWORD)

            // アラート:接続車種が変わった
            DialogEvent.ShowAltConnectedMachineChanged -> showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_connected_to_another_machine_title),
                    getString(R.string.ecu_password_dlg_alt_delete_ecu_password_connected_to_another_machine_message),
                    DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED)

            // 確認:接続車種が変わったのでリトライしますか？
            DialogEvent.ShowCfmConnectedMachineChangedRetry -> showConfirmDialog(
                    getString(R.string.common_dlg_alt_connected_to_another_machine_title),
                    getString(R.string.ecu_password_dlg_alt_delete_ecu_password_connected_to_another_machine_message),
                    getString(R.string.common_btn_retry),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY
                    )
        }
    }

    /**
     * Every start* helper shows the progress dialog before calling the view model, so every result
     * first hides it. Example: delete tap shows progress, auth success hides it, and
     * startPasswordDelete shows it again.
     */
    override fun onECUPasswordViewModelEvent(event: ECUPasswordViewModel.ViewModelEvent) {
        addDialogEvent(DialogEvent.HideCommProgress)
        // Events not listed below get no dialog, but the progress dialog has still been hidden.
        when (event) {
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordAuthSucceeded -> {
                // Read before startPasswordDelete so the value reflects the ECU state before
                // deletion.
                ecuLockStatusBeforeDelete = viewModelECUPassword.getECULockStatus()
                startPasswordDelete()
            }
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch -> addDialogEvent(DialogEvent.ShowErrorCommAuthFailedPasswordNotMatch)
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive -> addDialogEvent(DialogEvent.ShowErrorCommAuthFailedPasswordNotMatchConsecutive)
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordAuthFailedOther -> addDialogEvent(DialogEvent.ShowErrorCommAuthFailedOther)
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordAuthTimeout -> addDialogEvent(DialogEvent.ShowErrorCommAuthTimeout)
            // The vehicle changed during authentication. Closing this alert refreshes the SSID and
            // reloads the saved password.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordAuthConnectedMachineChanged -> addDialogEvent(DialogEvent.ShowAltConnectedMachineChanged)
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordDeleteSucceeded -> onDeleteSuccess()
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordDeleteFailed -> addDialogEvent(DialogEvent.ShowErrorCommDeleteFailed)
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordDeleteNotConnected -> addDialogEvent(DialogEvent.ShowErrorCommDeleteNotConnected)
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordDeleteTimeout -> addDialogEvent(DialogEvent.ShowErrorCommDeleteTimeout)
            // 登録状態の再取得でパスワード未登録なら削除成功とみなす
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordNotRegistered -> onDeleteSuccess()
            // The registration status could not be read again after a retry, so the user is
            // offered another retry or cancel.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordRegistrationStatusGetFailed -> addDialogEvent(DialogEvent.ShowErrorCommDeleteRetryFailed)

            // The vehicle changed while the registration status was being read again. The confirm
            // dialog offers a retry of that read.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordGetStatusConnectedMachineChanged -> addDialogEvent(DialogEvent.ShowCfmConnectedMachineChangedRetry)
            else -> {
            }
        }
    }

    /**
     * Routes on the tag given when the dialog was shown. Tags with empty branches just let the
     * dialog close and leave the screen as it is.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        when (tag) {
            DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH -> {
            }
            DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE -> {
            }
            DIALOG_TAG_ERROR_AUTH_FAILED_OTHER -> {
            }
            DIALOG_TAG_ERROR_AUTH_TIMEOUT -> {
            }
            // Either completion message closing ends the screen through the host.
            DIALOG_TAG_DELETE_COMPLETED_LOCKED -> listener.onECUPasswordDeleteEvent(ECUPasswordDeleteEvent.TransitionFinish)
            DIALOG_TAG_DELETE_COMPLETED_UNLOCKED -> listener.onECUPasswordDeleteEvent(ECUPasswordDeleteEvent.TransitionFinish)
            DIALOG_TAG_ERROR_DELETE_FAILED -> {
            }
            DIALOG_TAG_COMM_PROGRESS -> {
            }
            DIALOG_TAG_ERROR_DELETE_NOT_CONNECTED -> {
            }
            // Retry does not resend the delete. It first reads the registration status, and a
            // NotRegistered answer counts as success. Any result other than Positive finishes the
            // screen.
            DIALOG_TAG_ERROR_DELETE_TIMEOUT,
            DIALOG_TAG_ERROR_DELETE_RETRY_FAILED -> {
                if (result == BaseDialogFragment.Result.Positive) {
                    // パスワード登録状態の取得から再実施
                    startGetPasswordRegistrationStatus()
                } else {
                    listener.onECUPasswordDeleteEvent(ECUPasswordDeleteEvent.TransitionFinish)
                }
            }
            DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED -> {
            }
            // The saved-password notice comes first after a successful delete; once it closes, the
            // locked or unlocked completion message follows.
            DIALOG_TAG_ALT_RECOMMEND_DELETING_SAVED_PASSWORD -> showDeleteSuccessDialog()
            DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED -> {
                // Takes on the newly connected vehicle's SSID before loading the saved password
                // again, so the loaded password is checked against the new vehicle.
                viewModelECUPassword.updateConnectedMachineSSID()
                autoInputPassword()
            }
            DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY -> {
                if (result == BaseDialogFragment.Result.Positive) {
                    // パスワード登録状態の取得から再実施
                    startGetPasswordRegistrationStatus()
                } else {
                    listener.onECUPasswordDeleteEvent(ECUPasswordDeleteEvent.TransitionFinish)
                }
            }
        }
    }

    /**
     * Delete stays disabled while the keyboard is up. When it hides with the password field
     * focused, the button is enabled again only if the field is not empty.
     */
    override fun onKeyboardVisibilityChanged(keyboardVisibility: KeyboardVisibility) {
        super.onKeyboardVisibilityChanged(keyboardVisibility)
        when (keyboardVisibility) {
            KeyboardVisibility.Visible -> {
                binding.buttonDelete.isEnabled = false
            }
            KeyboardVisibility.Invisible -> {
                when (focusedEditText) {
                    EditTextFocusedItem.Password -> onPasswordFixed()
                    EditTextFocusedItem.No -> {
                    }
                }
            }
            else -> {}
        }
    }

    private fun setupView() {
        binding.editTextPassword.also {
            // Caps typed or pasted input at AppDef.ECU_PASSWORD_LENGTH_MAX characters.
            it.filters = arrayOf(InputFilter.LengthFilter(AppDef.ECU_PASSWORD_LENGTH_MAX))
        }
    }

    // イベントハンドラなどをセットアップ
    private fun setupViewEventHandler() {
        // パスワード
        binding.editTextPassword.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                // Both the Next and Done keys finish editing and re-evaluate the delete button.
                onPasswordFixed()
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs.
            false
        }
        // Gaining focus disables delete; losing focus records No and re-evaluates the button from
        // the field text.
        binding.editTextPassword.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                onFocusChanged(EditTextFocusedItem.Password)
            } else {
                onFocusChanged(EditTextFocusedItem.No)
                onPasswordFixed()
            }
        }

        binding.buttonDelete.setOnClickListener {
            // A tap on an empty field only disables the button; no analytics event or
            // communication is started.
            if (binding.editTextPassword.text.toString().isEmpty()) {
                // パスワードが空の場合
                binding.buttonDelete.isEnabled = false
                return@setOnClickListener
            }

            // Treasure Dataイベントを設定する
            val treasureQuery = TreasureQuery(
                TreasureScreen.delete_ecu_password,
                TreasureEvent.delete)
            // Logs the delete analytics event only once a non-empty password is about to be sent.
            TreasurePowerTuner.addEvent(treasureQuery)

            // The typed text is stored in the view model before authentication starts, so
            // authentication runs on what is in the field at tap time.
            viewModelECUPassword.setECUPassword(binding.editTextPassword.text.toString())
            startUserAuthentication()
        }
    }

    private fun setupLiveDataObservers() {
        // Tied to the view lifecycle so updates stop with the view. A null SSID shows as empty
        // text.
        viewModelECUPassword.liveDataConnectedVehicleSSID.observe(viewLifecycleOwner, Observer {
            // 接続中の車両SSIDを表示
            binding.includeConnectedVehicle.textViewConnectedVehicleValue.text = it ?: ""
        })
    }

    private fun onFocusChanged(focusedEditText: EditTextFocusedItem) {
        this.focusedEditText = focusedEditText
        // Losing focus only records the state; the caller decides whether to re-check the
        // password.
        if (focusedEditText == EditTextFocusedItem.No) return

        // フォーカスのある間は削除不可
        binding.buttonDelete.isEnabled = false
    }

    private fun onPasswordFixed() {
        val password = binding.editTextPassword.text?.toString() ?: ""
        // The button is enabled only for a non-empty field; e.g. "" disables it, "1234" enables
        // it.
        binding.buttonDelete.isEnabled = password.isNotEmpty()
    }

    // 表示中イベント、パスワードの検証を開始
    private fun startUserAuthentication() {
        addDialogEvent(DialogEvent.ShowCommProgress)
        // A result comes back through onECUPasswordViewModelEvent as an auth success, failure,
        // timeout or machine-changed event.
        viewModelECUPassword.startCommUserAuthentication()
    }

    // 表示中イベント、パスワード削除を開始
    private fun startPasswordDelete() {
        addDialogEvent(DialogEvent.ShowCommProgress)
        // Called only from the auth success branch, so deletion always runs after a successful
        // authentication.
        viewModelECUPassword.startCommPasswordDelete()
    }

    private fun startGetPasswordRegistrationStatus() {
        addDialogEvent(DialogEvent.ShowCommProgress)
        // Used by the retry paths. The outcome comes back as NotRegistered (success), a status
        // failure or a machine-changed event.
        viewModelECUPassword.startCommGetPasswordRegistrationStatus()
    }

    /**
     * Reached both from a delete success event and from NotRegistered after a status retry.
     */
    private fun onDeleteSuccess() {
        // 削除成功
        if (viewModelECUPassword.isPasswordLoaded()) {
            // When a saved password was loaded, a notice about it is shown first; its close then
            // calls showDeleteSuccessDialog.
            addDialogEvent(DialogEvent.ShowCfmDeleteSavedPassword)
        } else {
            showDeleteSuccessDialog()
        }
    }

    private fun showDeleteSuccessDialog() {
        // Only Locked picks the locked text; Unlocked and Unknown both give the unlocked
        // completion message.
        if (ecuLockStatusBeforeDelete == CommDataCommon.ECULockStatus.Locked) {
            addDialogEvent(DialogEvent.ShowErrorCommDeleteSucceededLocked)
        } else {
            addDialogEvent(DialogEvent.ShowErrorCommDeleteSucceededUnLocked)
        }
    }

    private fun addDialogEvent(dialogEvent: DialogEvent) {
        // Sends the enum name, which processDialogEvent turns back into the enum.
        addDialogEvent(dialogEvent.name)
    }

    private fun autoInputPassword() {
        // Loading reports back through the callback object; results other than Succeeded leave the
        // field and button unchanged.
        viewModelECUPassword.loadPassword(requireActivity(), object: ECUPasswordViewModel.LoadPasswordCallback{
            override fun onPasswordLoaded(result: ECUPasswordViewModel.LoadPasswordResult) {
                when (result) {
                    ECUPasswordViewModel.LoadPasswordResult.Succeeded -> {
                        binding.editTextPassword.setText(viewModelECUPassword.getLoadedPassword())
                        // Enables delete directly, because setText alone does not run the focus or
                        // keyboard checks that normally enable it.
                        binding.buttonDelete.isEnabled = true

                        // The loaded password stays in the field and delete stays enabled even
                        // when it does not match the vehicle; the alert only warns.
                        if (!viewModelECUPassword.isLoadedPasswordMatched()) {
                            addDialogEvent(DialogEvent.ShowAlertSelectedPasswordVehicleNotMatched)
                        }
                    }
                    else -> {}
                }
            }
        })
    }

    // 画面表示中イベント
    enum class DialogEvent {
        /**
         * Entries are passed and matched by name, so a rename changes the string on both sides at
         * once.
         */
        ShowCommProgress,                                       // (通信)処理開始
        HideCommProgress,                                       // (通信)処理終了

        ShowErrorCommAuthFailedPasswordNotMatch,                // エラー:通信:認証NG（入力パスワード不正）
        ShowErrorCommAuthFailedPasswordNotMatchConsecutive,     // エラー:通信:認証NG（入力パスワード不正連続）
        ShowErrorCommAuthFailedOther,                           // エラー:通信:認証NG(その他)
        ShowErrorCommAuthTimeout,                               // エラー:通信:タイムアウト
        ShowErrorCommDeleteFailed,                              // エラー:通信:ECUパスワード削除失敗
        ShowErrorCommDeleteNotConnected,                        // エラー:通信:ECUパスワード削除非接続エラー
        ShowErrorCommDeleteTimeout,                             // エラー:通信:ECUパスワード削除タイムアウト
        ShowErrorCommDeleteRetryFailed,                         // エラー:通信:ECUパスワード削除失敗リトライ失敗
        ShowErrorCommDeleteSucceededLocked,                     // 完了:ECUパスワード削除成功（施錠）
        /**
         * Both completion entries, despite the ShowError prefix, open INFO message dialogs.
         */
        ShowErrorCommDeleteSucceededUnLocked,                   // 完了:ECUパスワード削除成功（解錠）

        ShowAlertSelectedPasswordVehicleNotMatched,             // アラート:ロード済みパスワード不一致
        /**
         * Shown as an ALERT message dialog, not a confirm dialog; closing it leads to the
         * completion message.
         */
        ShowCfmDeleteSavedPassword,                             // 確認：保存済パスワードの削除推奨
        ShowAltConnectedMachineChanged,                         // アラート:接続車種が変わった
        ShowCfmConnectedMachineChangedRetry,                    // 確認:接続車種が変わったのでリトライしますか？
    }

    companion object {
        // ダイアログ
        const val DIALOG_TAG_COMM_PROGRESS = "DIALOG_TAG_COMM_PROGRESS"
        const val DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH = "DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH"
        const val DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE = "DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE"
        const val DIALOG_TAG_ERROR_AUTH_FAILED_OTHER = "DIALOG_TAG_ERROR_AUTH_FAILED_OTHER"
        const val DIALOG_TAG_ERROR_AUTH_TIMEOUT = "DIALOG_TAG_ERROR_AUTH_TIMEOUT"
        const val DIALOG_TAG_ERROR_DELETE_FAILED = "DIALOG_TAG_ERROR_DELETE_FAILED"
        const val DIALOG_TAG_ERROR_DELETE_NOT_CONNECTED = "DIALOG_TAG_ERROR_DELETE_NOT_CONNECTED"
        const val DIALOG_TAG_ERROR_DELETE_TIMEOUT = "DIALOG_TAG_ERROR_DELETE_TIMEOUT"
        const val DIALOG_TAG_ERROR_DELETE_RETRY_FAILED = "DIALOG_TAG_ERROR_DELETE_RETRY_FAILED"
        const val DIALOG_TAG_DELETE_COMPLETED_LOCKED = "DIALOG_TAG_DELETE_COMPLETED_LOCKED"
        const val DIALOG_TAG_DELETE_COMPLETED_UNLOCKED = "DIALOG_TAG_DELETE_COMPLETED_UNLOCKED"
        const val DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED = "DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED"
        const val DIALOG_TAG_ALT_RECOMMEND_DELETING_SAVED_PASSWORD = "DIALOG_TAG_ALT_RECOMMEND_DELETING_SAVED_PASSWORD"
        const val DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED = "DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED"
        const val DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY = "DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY"
    }
}
