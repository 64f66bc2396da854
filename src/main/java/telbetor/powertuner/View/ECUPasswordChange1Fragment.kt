/*
 * Runs the screen for changing the ECU password, where the user fills in the current password, a
 * new password and its confirmation, and presses "Change". Each field's editor action and focus
 * loss, and the keyboard closing, run validatePasswords, which sets the error labels and decides
 * whether "Change" is enabled. Pressing "Change" starts user authentication through
 * ECUPasswordViewModel. The view model reports back through onECUPasswordViewModelEvent, which
 * starts the password change or turns the outcome into a DialogEvent. Dialog events are queued by
 * name through the base class and drawn in processDialogEvent, and onDialogResult reacts to the
 * buttons. retryFlag links these steps, because retry dialogs set it and it changes how the next
 * authentication result is read.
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
import telbetor.powertuner.General.AppDef
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseInputFragment
import telbetor.powertuner.View.base.BaseInputFragment.KeyboardVisibility
import telbetor.powertuner.databinding.FragmentECUPasswordChange1Binding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment.MessageType
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.viewmodel.ECUPasswordViewModel
import telbetor.powertuner.viewmodel.ECUPasswordViewModel.ViewModelEvent

/**
 * The host activity must implement EventListener, which onAttach enforces. The view model must
 * accept this fragment as its callback, which happens in onResume, before any communication event
 * can reach it.
 */
class ECUPasswordChange1Fragment : BaseInputFragment(), ECUPasswordViewModel.Callback, BaseDialogFragment.Callback
{
    //
    // パスワード変更確認・入力画面
    //
    lateinit var listener: EventListener

    // フラグメントイベントリスナ インタフェース
    interface EventListener
    {
        // Called with TransitionNext when the change succeeds, or when a retried authentication is
        // rejected for a password mismatch.
        fun onECUPasswordChange1Event(event: ECUPasswordChange1Event)
    }

    // Has only one value, so the host only learns that it should move to the next screen.
    enum class ECUPasswordChange1Event
    {
        TransitionNext,
    }

    // バインディング
    private lateinit var binding: FragmentECUPasswordChange1Binding

    // ViewModel
    private val viewModelECUPassword: ECUPasswordViewModel by activityViewModels()

    // ========================================================================
    // ダイアログ

    // ダイアログタグ
    companion object
    {
        // Each tag is used both to show its dialog and to pick the branch in onDialogResult, so
        // every value must be unique and match between the two places.
        const val DIALOG_TAG_COMM_PROGRESS = "DIALOG_TAG_COMM_PROGRESS"
        const val DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH = "DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH"
        const val DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE = "DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE"
        const val DIALOG_TAG_ERROR_AUTH_FAILED_OTHER = "DIALOG_TAG_ERROR_AUTH_FAILED_OTHER"
        const val DIALOG_TAG_ERROR_AUTH_TIMEOUT = "DIALOG_TAG_ERROR_AUTH_TIMEOUT"
        const val DIALOG_TAG_ERROR_CHANGE_FAILED = "DIALOG_TAG_ERROR_CHANGE_FAILED"
        const val DIALOG_TAG_ERROR_CHANGE_NOT_CONNECTED = "DIALOG_TAG_ERROR_CHANGE_NOT_CONNECTED"
        const val DIALOG_TAG_ERROR_CHANGE_TIMEOUT = "DIALOG_TAG_ERROR_CHANGE_TIMEOUT"
        const val DIALOG_TAG_ERROR_CHANGE_RETRY_FAILED = "DIALOG_TAG_ERROR_CHANGE_RETRY_FAILED"
        const val DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED = "DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED"
        const val DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED = "DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED"
        const val DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY = "DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY"
    }

    // ダイアログイベント
    enum class DialogEvent
    {
        // Each value travels through the base class as its name string and is matched back by name
        // in processDialogEvent, so renaming a constant changes the queued string.
        ShowCommProgress,
        HideCommProgress,
        ShowErrorCommAuthFailedPasswordNotMatch,
        ShowErrorCommAuthFailedPasswordNotMatchConsecutive,
        ShowErrorCommAuthFailedOther,
        ShowErrorCommAuthTimeout,
        ShowErrorCommChangeFailed,
        ShowErrorCommChangeNotConnected,
        ShowErrorCommChangeTimeout,
        ShowErrorCommChangeRetryFailed,
        ShowAlertSelectedPasswordVehicleNotMatched,
        ShowAltConnectedMachineChanged,
        ShowCfmConnectedMachineChangedRetry,
    }

    // リトライフラグ
    private var retryFlag = false

    // フォーカスが当たっているEditTextを示す定数
    enum class EditTextFocusedItem
    {
        // No means no password field has focus, and hidden keyboard then triggers no field
        // handler.
        No,
        CurrentPassword,
        NewPassword,
        NewPasswordConfirm,
    }
    // フォーカスが当たっているEditTextを示す値
    private var focusedEditText = EditTextFocusedItem.No

    // パスワード保存機能実行済みフラグ
    private var isPasswordLoadingPerformed = false

    // ========================================================================

    override fun getTitle(): String
    {
        // Supplies the screen title from a string resource.
        return getString(R.string.screen_title_machine_option_ecu_password_change1)
    }

    // listener is lateinit, so it is set here before any event can use it. A host that does not
    // implement EventListener makes the attach fail with a RuntimeException.
    override fun onAttach(context: Context)
    {
        super.onAttach(context)

        if(context is EventListener)
            listener = context
        else
            throw RuntimeException("$context must implement ECUPasswordChange1Event Listener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // The binding must exist before the setup calls below, because each of them reads or
        // writes views through it.
        binding = FragmentECUPasswordChange1Binding.inflate(inflater, container, false)

        // View関連
        setupView()
        // Installs the editor-action, focus and click handlers that drive validatePasswords and
        // the authentication start.
        setupViewEventHandler()
        // Shows the connected vehicle SSID through viewLifecycleOwner, so the observer ends with
        // the view and is added again each time the view is recreated.
        setupLiveDataObservers()

        // キーボード表示制御の設定
        handleKeyboardVisibility(binding.root)

        // 画面回転に備えたリストア
        savedInstanceState?.let {

            // 画面回転で回帰した場合のSSIDを復元
            viewModelECUPassword.setConnectedVehicleSSID(savedInstanceState.getString("BUNDLE_KEY_SSID") ?: "")
        }

        //TreasureData
        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.change_ecu_password_1, TreasureEvent.show_page))

        // Before this return, a recreated screen gives the SSID saved under BUNDLE_KEY_SSID in
        // onSaveInstanceState back to the view model, with a missing value passed as "". A
        // show_page event is logged on every view creation.
        return binding.root
    }

    // The view model callback is set again on every resume. isPasswordLoadingPerformed lives only
    // in this instance and is not saved in the bundle, so autoInputPassword runs once per fragment
    // instance, and again after recreation.
    override fun onResume()
    {
        super.onResume()

        // ViewModelのリスナを設定
        viewModelECUPassword.setListener(this)

        // パスワード保存機能が実行済みか判定
        if(!isPasswordLoadingPerformed)
        {
            // パスワード保存機能を自動実行
            autoInputPassword()

            // 値を変更
            isPasswordLoadingPerformed = true
        }
    }

    // The SSID may be null here. putString stores null, and onCreateView turns it into "" when it
    // reads the value back.
    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        //「接続機器のSSID」を保存しておく
        outState.putString("BUNDLE_KEY_SSID", viewModelECUPassword.liveDataConnectedVehicleSSID.value)
    }

    // ViewModelイベント受信
    override fun onECUPasswordViewModelEvent(event: ECUPasswordViewModel.ViewModelEvent)
    {
        // 処理中ダイアログをいったん消す
        addDialogEvent(DialogEvent.HideCommProgress)

        // イベントコード判定
        when(event)
        {
            // Each event first queues HideCommProgress. In retry mode a successful authentication
            // starts no change and only the progress dialog is removed. Outside retry mode it
            // starts the change with the new password.
            ViewModelEvent.ECUPasswordAuthSucceeded ->
            {
                if(!retryFlag)
                    startPasswordChange()
            }

            // In retry mode a rejected current password counts as a finished change: the view
            // model is told the change succeeded and the host moves on. Outside retry mode the
            // user gets the mismatch alert and nothing is changed.
            ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatch ->
            {
                if (retryFlag)
                {
                    viewModelECUPassword.onChangePasswordSucceeded()

                    // 次画面へ遷移
                    listener.onECUPasswordChange1Event(ECUPasswordChange1Event.TransitionNext)
                }
                else
                {
                    // パスワードが間違っているので自動変更しない
                    addDialogEvent(DialogEvent.ShowErrorCommAuthFailedPasswordNotMatch)
                }
            }

            // Same handling as the plain mismatch, except that outside retry mode the
            // consecutive-mismatch message is shown.
            ViewModelEvent.ECUPasswordAuthFailedPasswordNotMatchConsecutive ->
            {
                if (retryFlag)
                {
                    viewModelECUPassword.onChangePasswordSucceeded()

                    // 次画面へ遷移
                    listener.onECUPasswordChange1Event(ECUPasswordChange1Event.TransitionNext)
                }
                else
                {
                    // パスワードが間違っているので自動変更しない
                    addDialogEvent(DialogEvent.ShowErrorCommAuthFailedPasswordNotMatchConsecutive)
                }
            }

            // In retry mode the failure shows the retry-failed confirm dialog, whose Retry button
            // authenticates again with retryFlag still true. Outside retry mode it shows a plain
            // alert.
            ViewModelEvent.ECUPasswordAuthFailedOther ->
            {
                if(retryFlag)
                {
                    addDialogEvent(DialogEvent.ShowErrorCommChangeRetryFailed)
                }
                else
                {
                    addDialogEvent(DialogEvent.ShowErrorCommAuthFailedOther)
                }
            }

            // A timeout follows the same split as the other failure above.
            ViewModelEvent.ECUPasswordAuthTimeout ->
            {
                if(retryFlag)
                {
                    addDialogEvent(DialogEvent.ShowErrorCommChangeRetryFailed)
                }
                else
                {
                    addDialogEvent(DialogEvent.ShowErrorCommAuthTimeout)
                }
            }

            // Outside retry mode the alert's OK refreshes the SSID and reloads the saved password.
            // In retry mode the confirm dialog offers another retry, and Cancel does that same
            // refresh and reload.
            ViewModelEvent.ECUPasswordAuthConnectedMachineChanged ->
            {
                if(retryFlag)
                {
                    addDialogEvent(DialogEvent.ShowCfmConnectedMachineChangedRetry)
                }
                else
                {
                    addDialogEvent(DialogEvent.ShowAltConnectedMachineChanged)
                }
            }

            // The change itself succeeded, so the host moves to the next screen.
            ViewModelEvent.ECUPasswordChangeSucceeded ->
            {
                listener.onECUPasswordChange1Event(ECUPasswordChange1Event.TransitionNext)
            }

            // Change failures without a timeout show an alert with no retry option.
            ViewModelEvent.ECUPasswordChangeFailed ->
            {
                addDialogEvent(DialogEvent.ShowErrorCommChangeFailed)
            }

            // Shown when the view model reports no connection for the change step.
            ViewModelEvent.ECUPasswordChangeNotConnected ->
            {
                addDialogEvent(DialogEvent.ShowErrorCommChangeNotConnected)
            }

            // Only the change timeout offers Retry. The retry goes back to user authentication
            // with retryFlag set, not straight to the change.
            ViewModelEvent.ECUPasswordChangeTimeout ->
            {
                addDialogEvent(DialogEvent.ShowErrorCommChangeTimeout)
            }

            else -> {}
        }
    }

    // ダイアログの結果受信
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?)
    {
        // A null tag is ignored, and unknown tags match no branch, so both do nothing.
        tag?.let {
            when(tag)
            {
                // The saved-password vehicle alert needs nothing after OK. The loaded password
                // stays in the field.
                DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED -> {
                    // 「ECU間パスワード不一致案内」ダイアログの「OK」ボタンクリック
                }

                DIALOG_TAG_COMM_PROGRESS -> {
                    // 「通信中ダイアログ」ダイアログの「キャンセル」ボタンクリック
                    // 処理なし
                }

                DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH -> {
                    // 「認証失敗案内」ダイアログの「OK」ボタンクリック
                    // 処理なし
                }

               DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE -> {
                    // 「認証失敗連続案内」ダイアログの「OK」ボタンクリック
                    // 処理なし
                }

                DIALOG_TAG_ERROR_AUTH_FAILED_OTHER -> {
                    // 「認証失敗案内」ダイアログの「OK」ボタンクリック
                    // 処理なし
                }

                DIALOG_TAG_ERROR_AUTH_TIMEOUT -> {
                    // 「タイムアウト」ダイアログの「OK」ボタンクリック
                    // 処理なし
                }

                DIALOG_TAG_ERROR_CHANGE_FAILED -> {
                    // 「変更失敗」ダイアログの「OK」ボタンクリック
                    // 処理なし
                }

                DIALOG_TAG_ERROR_CHANGE_NOT_CONNECTED -> {
                    // 処理なし
                }

                // retryFlag is set before authentication starts, so the result is read in retry
                // mode. The ECU password used is the one set on the last "Change" press, and the
                // new password is not sent again.
                DIALOG_TAG_ERROR_CHANGE_TIMEOUT -> {
                    // 「通信エラー」ダイアログの「はい」「キャンセル」ボタンクリック
                    if (result == BaseDialogFragment.Result.Positive)
                    {
                        // 「retryFlag」をtrue にセットしておく
                        retryFlag = true

                        // ユーザー認証からリトライ
                        startUserAuthentication()
                    }
                }

                // Same retry path as the timeout dialog, so a user can keep retrying until Cancel,
                // which leaves retryFlag true until the next "Change" press clears it.
                DIALOG_TAG_ERROR_CHANGE_RETRY_FAILED -> {
                    // 「通信エラー」ダイアログの「はい」「キャンセル」ボタンクリック
                    if (result == BaseDialogFragment.Result.Positive)
                    {
                        // 「retryFlag」をtrue にセットしておく
                        retryFlag = true

                        // ユーザー認証からリトライ
                        startUserAuthentication()
                    }
                }

                // The result is not checked, so closing this alert always refreshes the SSID and
                // reloads the saved password into the current password field.
                DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED -> {
                    // 「通信エラー」ダイアログの「OK」ボタンクリック

                    // SSID更新
                    viewModelECUPassword.updateConnectedMachineSSID()

                    // パスワード再読み込み
                    autoInputPassword()
                }

                // Positive retries in retry mode. Any other result does the same SSID refresh and
                // password reload as the plain alert.
                DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY -> {
                    // 「通信エラー」ダイアログの「はい」「キャンセル」ボタンクリック
                    if (result == BaseDialogFragment.Result.Positive)
                    {
                        // 「retryFlag」をtrue にセットしておく
                        retryFlag = true

                        // ユーザー認証からリトライ
                        startUserAuthentication()
                    }
                    else
                    {
                        // SSID更新
                        viewModelECUPassword.updateConnectedMachineSSID()

                        // パスワード再読み込み
                        autoInputPassword()
                    }
                }
            }
        }
    }

    // Works together with the focus listeners. The button is disabled while typing and is only
    // enabled again by validatePasswords when input is confirmed.
    override fun onKeyboardVisibilityChanged(keyboardVisibility: KeyboardVisibility)
    {
        super.onKeyboardVisibilityChanged(keyboardVisibility)

        // ソフトキーボードの表示が変わったら実施
        when(keyboardVisibility)
        {
            // Keeps "Change" unusable while a field may still be edited, even if the fields were
            // valid before.
            KeyboardVisibility.Visible ->
            {
                // 「変更」ボタン無効化
                binding.buttonChange.isEnabled = false
            }

            // Closing the keyboard may not take focus away, so this confirms the field that
            // focusedEditText still records as focused.
            KeyboardVisibility.Invisible ->
            {
                // キーボードが非表示になった時、フォーカスが当たっていた項目の確定処理を実行する
                when(focusedEditText)
                {
                    // All three field handlers currently only run validatePasswords, so which
                    // field had focus does not change the result.
                    EditTextFocusedItem.CurrentPassword -> {

                        // 「現在のパスワード」欄でのフォーカス確定処理
                        onCurrentPasswordFixed()
                    }
                    EditTextFocusedItem.NewPassword -> {

                        // 「新しいパスワード」欄でのフォーカス確定処理
                        onNewPasswordFixed()
                    }
                    EditTextFocusedItem.NewPasswordConfirm -> {

                        // 「新しいパスワード（確認）」欄でのフォーカス確定処理
                        onNewPasswordConfirmFixed()
                    }
                    else -> {

                        // どの項目もフォーカスが当たっていない場合
                    }
                }
            }

            else -> {}
        }
    }

    // ========================================================================
    //
    //
    // Private関数
    //
    //
    // ========================================================================

    // View初期化
    private fun setupView()
    {
        // 全項目の入力文字数上限を設定
        binding.editTextCurrentPassword.filters = arrayOf(InputFilter.LengthFilter(AppDef.ECU_PASSWORD_LENGTH_MAX))
        // The same maximum length applies to all three fields. Android applies the filter to
        // setText too, so a loaded password longer than the limit is cut short.
        binding.editTextNewPassword.filters = arrayOf(InputFilter.LengthFilter(AppDef.ECU_PASSWORD_LENGTH_MAX))
        binding.editTextNewPasswordConfirm.filters = arrayOf(InputFilter.LengthFilter(AppDef.ECU_PASSWORD_LENGTH_MAX))

        // パスワード要件文言設定
        binding.textPasswordRequirements.text = viewModelECUPassword.passwordRequirementsString ?: ""
    }

    // View設定処理
    private fun setupViewEventHandler()
    {
        // 「現在のパスワード」欄のNext/Doneクリック
        binding.editTextCurrentPassword.setOnEditorActionListener{ _, actionId, _ ->
            when(actionId) {
                // Next and Done both confirm the field. Returning false lets the keyboard still
                // move focus or close.
                EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE -> {

                    // 「現在のパスワード」欄でのフォーカス確定処理（Next/Doneが押された場合）
                    onCurrentPasswordFixed()
                }
            }

            // ソフトウェアキーボードの標準処理を継続させるためfalseを返す
            false
        }

        // 「現在のパスワード」フォーカスリスナ
        binding.editTextCurrentPassword.setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus)
            {
                // フォーカス獲得時
                // フォーカスされたEditTextを記録しておく
                onFocusChanged(EditTextFocusedItem.CurrentPassword)
            }
            else
            {
                // フォーカス喪失時
                // フォーカスが外れた場合フォーカスされたEditTextを無しに
                onFocusChanged(EditTextFocusedItem.No)

                // 「現在のパスワード」欄でのフォーカス確定処理（フォーカスが外れた場合）
                onCurrentPasswordFixed()
            }
        }

        // 「新しいパスワード」欄のNext/Doneクリック
        binding.editTextNewPassword.setOnEditorActionListener { _, actionId, _ ->
            when(actionId){
                // Same editor-action handling as the current password field, for the new password.
                EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE -> {

                    // 「新しいパスワード」欄でのフォーカス確定処理（Next/Doneが押された場合）
                    onNewPasswordFixed()
                }
            }

            // ソフトウェアキーボードの標準処理を継続させるためfalseを返す
            false
        }

        // 「新しいパスワード」フォーカスリスナ
        binding.editTextNewPassword.setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus)
            {
                // フォーカス獲得時
                // フォーカスされたEditTextを記録しておく
                onFocusChanged(EditTextFocusedItem.NewPassword)
            }
            else
            {
                // フォーカス喪失時
                // フォーカスが外れた場合フォーカスされたEditTextを無しに
                onFocusChanged(EditTextFocusedItem.No)

                // 「新しいパスワード」欄でのフォーカス確定処理（フォーカスが外れた場合）
                onNewPasswordFixed()
            }
        }

        // 「新しいパスワード（確認）」欄のNext/Doneクリック
        binding.editTextNewPasswordConfirm.setOnEditorActionListener { _, actionId, _ ->
            when(actionId){
                // Same editor-action handling for the confirmation field. Its focus loss below
                // also runs validatePasswords.
                EditorInfo.IME_ACTION_NEXT,
                EditorInfo.IME_ACTION_DONE -> {

                    // 「新しいパスワード（確認）」欄でのフォーカス確定処理（Next/Doneが押された場合）
                    onNewPasswordConfirmFixed()
                }
            }

            // ソフトウェアキーボードの標準処理を継続させるためfalseを返す
            false
        }

        // 「新しいパスワード（確認）」フォーカスリスナ
        binding.editTextNewPasswordConfirm.setOnFocusChangeListener { _, hasFocus ->

            if (hasFocus)
            {
                // フォーカス獲得時
                // フォーカスされたEditTextを記録しておく
                onFocusChanged(EditTextFocusedItem.NewPasswordConfirm)
            }
            else
            {
                // フォーカス喪失時
                // フォーカスが外れた場合フォーカスされたEditTextを無しに
                onFocusChanged(EditTextFocusedItem.No)

                // 「新しいパスワード（確認）」欄でのフォーカス確定処理（フォーカスが外れた場合）
                onNewPasswordConfirmFixed()
            }
        }

        // 「変更」ボタンタッチ
        binding.buttonChange.setOnClickListener {

            // 最終確認を行う
            validatePasswords()

            // ボタンが押せない状態なら終了
            if(!binding.buttonChange.isEnabled) return@setOnClickListener

            //TreasureData
            TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.change_ecu_password_1, TreasureEvent.change))

            // リトライフラグをfalseにセット
            retryFlag = false

            // 「ECUパスワード」を指定
            viewModelECUPassword.setECUPassword(binding.editTextCurrentPassword.text.toString())

            // ユーザー認証を開始する
            startUserAuthentication()
        }
    }

    // LiveData監視
    private fun setupLiveDataObservers()
    {
        // 「接続されている車両」を監視して textview に反映
        viewModelECUPassword.liveDataConnectedVehicleSSID.observe(viewLifecycleOwner){ ssid ->

            binding.includeConnectedVehicle.textViewConnectedVehicleValue.text = ssid ?: ""
        }
    }

    // Gaining focus only disables "Change". Losing focus records No here and leaves enabling to
    // validatePasswords, which the focus listeners call straight after.
    private fun onFocusChanged(focusedEditText: EditTextFocusedItem)
    {
        // フォーカスされたEditTextを記録しておく
        this.focusedEditText = focusedEditText

        // フォーカスが当たった場合、「変更」ボタンを非活性化
        if(focusedEditText != EditTextFocusedItem.No)
        {
            // Disabled so that the user cannot submit half-typed values. The click handler also
            // runs validatePasswords again before it acts.
            binding.buttonChange.isEnabled = false
        }
    }

    // 「現在のパスワード」フォーカス確定（フォーカスが外れた場合、「キーボードのNext/Doneが押された場合」）
    private fun onCurrentPasswordFixed()
    {
        // 全項目の最終確認
        validatePasswords()
    }

    // 「新しいパスワード」フォーカス確定（フォーカスが外れた場合、「キーボードのNext/Doneが押された場合」）
    private fun onNewPasswordFixed()
    {
        // 全項目の最終確認
        validatePasswords()
    }

    // 「新しいパスワード（確認）」フォーカス確定（フォーカスが外れた場合、「キーボードのNext/Doneが押された場合」）
    private fun onNewPasswordConfirmFixed()
    {
        // 全項目の最終確認
        validatePasswords()
    }

    // ダイアログイベント仕分け
    override fun processDialogEvent(dialogEventName: String)
    {
        // The queued string is matched against DialogEvent names. A name that is not one of them
        // gives null and is ignored.
        val event = DialogEvent.values().firstOrNull { it.name == dialogEventName }

        // ダイアログイベントの識別子が割り振られていた場合
        event?.let {

            when(event)
            {
                // 「通信進捗ダイアログ」表示
                DialogEvent.ShowCommProgress -> {

                    // 通信進捗ダイアログの設定
                    val message = getString(R.string.common_dlg_connecting)
                    // showNow adds the dialog at once, so a later HideCommProgress can find it by
                    // tag.
                    ProgressDialogFragment.create(message, false)
                        .showNow(childFragmentManager, DIALOG_TAG_COMM_PROGRESS)
                }

                // 「通信進捗ダイアログ」非表示
                DialogEvent.HideCommProgress -> {

                    // If no progress dialog is present, as when an event comes without a prior
                    // Show, nothing happens. commit() runs the removal later, not at once.
                    childFragmentManager.findFragmentByTag(DIALOG_TAG_COMM_PROGRESS)?.let {

                        childFragmentManager.beginTransaction().apply {
                            remove(it)
                            commit()
                        }
                    }
                }

                // 「認証失敗案内」ダイアログ表示
                DialogEvent.ShowErrorCommAuthFailedPasswordNotMatch -> {
                    // Alert with an empty title. Its OK result has no effect in onDialogResult.
                    showMessageDialog(
                        MessageType.ALERT,
                        "",
                        getString(R.string.ecu_password_dlg_alt_auth_failed_password_not_match_message),
                        DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH
                    )
                }

                // 「認証失敗案内」ダイアログ表示
                DialogEvent.ShowErrorCommAuthFailedPasswordNotMatchConsecutive -> {
                    // Same as the mismatch alert, with the consecutive-failure message.
                    showMessageDialog(
                        MessageType.ALERT,
                        "",
                        getString(R.string.ecu_password_dlg_alt_auth_failed_password_not_match_consecutive_message),
                        DIALOG_TAG_ERROR_AUTH_FAILED_PASSWORD_NOT_MATCH_CONSECUTIVE
                    )
                }

                // 「認証失敗案内」ダイアログ表示
                DialogEvent.ShowErrorCommAuthFailedOther -> {
                    // Alert for authentication failures other than a mismatch, shown outside retry
                    // mode.
                    showMessageDialog(
                        MessageType.ALERT,
                        "",
                        getString(R.string.ecu_password_dlg_alt_auth_failed_other_message),
                        DIALOG_TAG_ERROR_AUTH_FAILED_OTHER
                    )
                }

                // 「タイムアウト」ダイアログ表示
                DialogEvent.ShowErrorCommAuthTimeout -> {
                    // Authentication timeout alert, shown outside retry mode, with no retry
                    // button.
                    showMessageDialog(
                        MessageType.ALERT,
                        "",
                        getString(R.string.ecu_password_dlg_alt_timeout_message),
                        DIALOG_TAG_ERROR_AUTH_TIMEOUT
                    )
                }

                // 「変更失敗」ダイアログ表示
                DialogEvent.ShowErrorCommChangeFailed -> {
                    // Change failure alert. Its result is ignored.
                    showMessageDialog(
                        MessageType.ALERT,
                        "",
                        getString(R.string.ecu_password_dlg_alt_change_ecu_password_failed_message),
                        DIALOG_TAG_ERROR_CHANGE_FAILED
                    )
                }

                // 「変更失敗」ダイアログ表示
                DialogEvent.ShowErrorCommChangeNotConnected -> {
                    // Not-connected alert for the change step. Its result is ignored.
                    showMessageDialog(
                        MessageType.ALERT,
                        "",
                        getString(R.string.ecu_password_dlg_alt_change_ecu_password_not_connected_message),
                        DIALOG_TAG_ERROR_CHANGE_NOT_CONNECTED
                    )
                }

                // 「通信エラー」ダイアログ表示
                DialogEvent.ShowErrorCommChangeTimeout -> {
                    // Retry is the positive button, and in onDialogResult it leads back to user
                    // authentication with retryFlag set.
                    showConfirmDialog(
                        "",
                        getString(R.string.ecu_password_dlg_alt_change_ecu_password_timeout_message),
                        getString(R.string.common_btn_retry),
                        getString(R.string.common_btn_cancel),
                        DIALOG_TAG_ERROR_CHANGE_TIMEOUT
                    )
                }

                // 「通信エラー」ダイアログ表示
                DialogEvent.ShowErrorCommChangeRetryFailed -> {
                    // Shown for failures while retrying. Retry starts authentication again.
                    showConfirmDialog(
                        "",
                        getString(R.string.ecu_password_dlg_alt_change_ecu_password_retry_failed_message),
                        getString(R.string.common_btn_retry),
                        getString(R.string.common_btn_cancel),
                        DIALOG_TAG_ERROR_CHANGE_RETRY_FAILED
                    )
                }

                // 「パスワード選択車両不一致案内」ダイアログ表示
                DialogEvent.ShowAlertSelectedPasswordVehicleNotMatched -> {
                    // Only queued by autoInputPassword, when the loaded password is reported as
                    // not matching the connected vehicle.
                    showMessageDialog(
                        MessageType.ALERT,
                        "",
                        getString(R.string.ecu_password_dlg_alt_password_vehicle_not_matched_message),
                        DIALOG_TAG_ALT_SELECTED_PASSWORD_VEHICLE_NOT_MATCHED
                    )
                }

                // 「他機種接続実行」ダイアログ表示
                DialogEvent.ShowAltConnectedMachineChanged -> {
                    // Titled alert whose OK refreshes the SSID and reloads the saved password.
                    showMessageDialog(
                        MessageType.ALERT,
                        getString(R.string.common_dlg_alt_connected_to_another_machine_title),
                        getString(R.string.ecu_password_dlg_alt_change_ecu_password_connected_to_another_machine_message),
                        DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED
                    )
                }

                // 「他機種接続実行」ダイアログ表示
                DialogEvent.ShowCfmConnectedMachineChangedRetry -> {
                    // Same text as the alert above, but Retry and Cancel lead to different
                    // follow-ups in onDialogResult.
                    showConfirmDialog(
                        getString(R.string.common_dlg_alt_connected_to_another_machine_title),
                        getString(R.string.ecu_password_dlg_alt_change_ecu_password_connected_to_another_machine_message),
                        getString(R.string.common_btn_retry),
                        getString(R.string.common_btn_cancel),
                        DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY
                    )
                }
            }
        }
    }

    // ユーザー認証をVM経由で開始する
    private fun startUserAuthentication()
    {
        // 通信進捗ダイアログを表示
        addDialogEvent(DialogEvent.ShowCommProgress)

        // ユーザ認証を開始する
        viewModelECUPassword.startCommUserAuthentication()
    }

    // パスワード変更をVM経由で開始する
    private fun startPasswordChange()
    {
        // 通信進捗ダイアログを表示
        addDialogEvent(DialogEvent.ShowCommProgress)

        // パスワード変更を開始する
        viewModelECUPassword.startCommPasswordChange(binding.editTextNewPassword.text.toString())
    }

    // 入力欄の最終確認と変更ボタンの有効化
    private fun validatePasswords()
    {
        // 入力文字列
        val newPass    = binding.editTextNewPassword.text?.toString() ?: ""
        // The checks run in order: the new password's format, then whether it matches the
        // confirmation, then whether the current password is non-empty. For example, a new
        // password that fails validateECUPassword shows only error 1, whatever the confirmation
        // holds. Valid "A" against "B" shows only error 2. Matching values with an empty current
        // password show no error but keep "Change" disabled.
        val newPassDup = binding.editTextNewPasswordConfirm.text?.toString() ?: ""
        // The current password is only checked for being non-empty here. Its correctness is
        // decided by the authentication over the connection.
        val currentPass = binding.editTextCurrentPassword.text?.toString() ?: ""

        // 入力チェック
        if(!AppUtil.validateECUPassword(newPass))
        {
            // エラー文言欄の表示を変更（要件エラー文言を表示）
            binding.layoutPasswordError1.visibility = View.VISIBLE
            // Only one error label is shown at a time, and the format error comes first.
            binding.layoutPasswordError2.visibility = View.GONE
            // 「変更」ボタンを無効化
            binding.buttonChange.isEnabled = false
        }
        else if(newPass != newPassDup)
        {
            // エラー文言欄の表示を変更（一致エラー文言を表示）
            binding.layoutPasswordError1.visibility = View.GONE
            // Reached only once the new password passes validateECUPassword, so the format label
            // is hidden.
            binding.layoutPasswordError2.visibility = View.VISIBLE
            // 「変更」ボタンを無効化
            binding.buttonChange.isEnabled = false
        }
        else
        {
            // エラー文言欄の表示を変更（両方非表示）
            binding.layoutPasswordError1.visibility = View.GONE
            // Both labels are hidden once the new password and its confirmation are valid, even if
            // the current password is still empty.
            binding.layoutPasswordError2.visibility = View.GONE

            // This is the only place that enables "Change". The click handler calls this method
            // first and stops if the button ends up disabled.
            if(currentPass.isNotEmpty())
                // 「変更」ボタンを活性化
                binding.buttonChange.isEnabled = true
            else
                // 「変更」ボタンを無効化
                binding.buttonChange.isEnabled = false
        }
    }

    // ダイアログイベント追加
    private fun addDialogEvent(dialogEvent: DialogEvent)
    {
        // Only the enum name is passed on, and processDialogEvent turns it back into a
        // DialogEvent.
        super.addDialogEvent(dialogEvent.name)
    }

    // パスワード保存機能
    private fun autoInputPassword()
    {
        // Context取得
        val context = requireActivity()

        // パスワード取り出し
        viewModelECUPassword.loadPassword(context, object : ECUPasswordViewModel.LoadPasswordCallback{

            // コールバック
            override fun onPasswordLoaded(result: ECUPasswordViewModel.LoadPasswordResult)
            {
                // requireActivity above throws if the fragment is detached. Only Succeeded fills
                // the current password field, and every other result leaves it as it is. setText
                // fires neither the focus nor the editor listeners, so "Change" stays disabled
                // until a field is confirmed or the keyboard closes.
                when(result){
                    // パスワード読み込み＆セット成功
                    ECUPasswordViewModel.LoadPasswordResult.Succeeded -> {

                        // テキストボックスにパスワード文字列をセット
                        binding.editTextCurrentPassword.setText(viewModelECUPassword.getLoadedPassword())

                        // 接続SSIDと保存パスワードのSSIDが一致しない場合
                        if (!viewModelECUPassword.isLoadedPasswordMatched())
                        {
                            // 「保存パスワード車両不一致案内ダイアログ」を表示
                            addDialogEvent(DialogEvent.ShowAlertSelectedPasswordVehicleNotMatched)
                        }
                    }

                    else -> {}
                }
            }
        })
    }
}
