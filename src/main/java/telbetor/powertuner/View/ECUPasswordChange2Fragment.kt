/*
 * This fragment runs the second step of changing the ECU password. On its first resume it asks the
 * activity-shared view model to save the password, and the result picks which dialog, if any, is
 * shown. Dialogs are requested through addDialogEvent by enum name and come back through
 * processDialogEvent. Button answers arrive in onDialogResult, where a positive answer to the
 * save-failed prompt opens the system password settings, and returning from there retries the
 * save. The saving flag, SSID and password are kept in the instance-state bundle, and the host
 * activity must implement EventListener to receive TransitionFinish.
 */
package telbetor.powertuner.View

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.databinding.FragmentECUPasswordChange2Binding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.viewmodel.ECUPasswordViewModel

/**
 * [ECUPasswordChange2Fragment.EventListener]
 * の実装が必要です
 */
class ECUPasswordChange2Fragment : BaseFragment(),
    BaseDialogFragment.Callback {
    /**
     * Assigned in onCreateView, so click handlers and any other access only work after the view
     * has been inflated.
     */
    private lateinit var binding: FragmentECUPasswordChange2Binding
    /**
     * Scoped to the host activity, so the SSID and password held here are shared with the
     * activity's other fragments using the same view model.
     */
    private val viewModelECUPassword: ECUPasswordViewModel by activityViewModels()
    /**
     * Guards the automatic save in onResume so it runs once per fragment instance; it is restored
     * from the bundle so a recreated fragment does not save again.
     */
    private var isPasswordSavingPerformed: Boolean = false
    /**
     * パスワード設定のStartActivityForResult呼び出しオブジェクト
     */
    private val passwordSettingResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Runs on return from the settings screen whatever result code came back; only
            // Succeeded reacts, and a Failed result shows nothing on this path, unlike the save in
            // onResume.
            viewModelECUPassword.savePassword(
                requireActivity(),
                object : ECUPasswordViewModel.SavePasswordCallback {
                    // The callback reports the save outcome, and only Succeeded is handled here.
                    override fun onPasswordSaved(result: ECUPasswordViewModel.SavePasswordResult) {
                        when (result) {
                            ECUPasswordViewModel.SavePasswordResult.Succeeded -> {
                                onPasswordSaveSucceeded()
                            }
                            else -> {
                            }
                        }
                    }
                })
        }

    /**
     * Fragmentのタイトルを取得します
     */
    override fun getTitle(): String {
        return getString(R.string.screen_title_machine_option_ecu_password_change2)
    }

    /**
     * Fragmentが外部コンポーネントに割り当てられた際のハンドラです
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement EventListener fails fast with RuntimeException here
        // rather than later, when buttonFinish calls the lateinit listener.
        listener = if (context is ECUPasswordChange2Fragment.EventListener) {
            context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement ECUPasswordChange2Event Listener"
            )
        }
    }


    /**
     * 必要な変数を初期化します
     * @param inflater インフレーター
     * @param container コンテナView
     * @param savedInstanceState 保存されたインスタンス状態
     * @return InflaterによってInflatedされたView
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // レイアウトを初期化
        binding = FragmentECUPasswordChange2Binding.inflate(inflater, container, false)

        // ViewEventHandlerのセットアップ
        setupViewEventHandler()

        // Non-null only when the fragment is recreated; a missing SSID or password string is
        // restored as an empty string.
        savedInstanceState?.let { bundle ->
            isPasswordSavingPerformed =
                bundle.getBoolean(BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED)
            viewModelECUPassword.setConnectedVehicleSSID(
                bundle.getString(BUNDLE_KEY_SSID)
                    ?: "")
            viewModelECUPassword.setECUPassword(
                bundle.getString(
                    BUNDLE_KEY_PASSWORD
                ) ?: "")
        }

        // Treasure Data
        val event = TreasureQuery(
            TreasureScreen.change_ecu_password_2,
            TreasureEvent.show_page
        )
        // Logged on every onCreateView, so a recreated fragment records show_page again.
        TreasurePowerTuner.addEvent(event)

        return binding.root
    }

    /**
     * View再表示時の処理（ 保存可能状態ならパスワード保存処理を実行 ）
     */
    override fun onResume() {
        super.onResume()

        // 初回起動時のみsavePasswordを実行
        if (isPasswordSavingPerformed == false) {
            // Succeeded leads to the completion dialog (see onPasswordSaveSucceeded), Failed
            // queues the confirm prompt, and any other result stays silent.
            viewModelECUPassword.savePassword(
                requireActivity(),
                object : ECUPasswordViewModel.SavePasswordCallback {
                    override fun onPasswordSaved(result: ECUPasswordViewModel.SavePasswordResult) {
                        when (result) {
                            ECUPasswordViewModel.SavePasswordResult.Succeeded -> {
                                onPasswordSaveSucceeded()
                            }
                            ECUPasswordViewModel.SavePasswordResult.Failed -> {
                                addDialogEvent(
                                    ECUPasswordChange2Fragment.DialogEvent.ShowConfirmSavePasswordFailed
                                )
                            }
                            else -> { /*保存実行不可(ユーザアラートは出さない)*/
                            }
                        }
                    }
                })
            // Set right after starting the save rather than inside the callback, so returning to
            // this screen never starts a second automatic save, whatever the outcome.
            isPasswordSavingPerformed = true
        }
    }

    /**
     * インスタンスを保存する際のハンドラ
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(
            BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED,
            isPasswordSavingPerformed
        )
        // The LiveData value may be null; putString stores it as is, and onCreateView turns a null
        // read back into an empty string.
        outState.putString(
            BUNDLE_KEY_SSID,
            viewModelECUPassword.liveDataConnectedVehicleSSID.value
        )
        outState.putString(
            BUNDLE_KEY_PASSWORD,
            viewModelECUPassword.ecuPassword
        )
    }

    /**
     * チェックダイアログからの応答ハンドラ
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        // Only the save-failed confirmation acts on the answer; the other two tags belong to plain
        // message dialogs and are ignored.
        when (tag) {
            DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED -> {
                when (result) {
                    BaseDialogFragment.Result.Positive -> {
                        // パスワード設定画面へのIntentを駆動
                        val intent = AppUtil.intentForPasswordSetting
                        // The result of this launch comes back to passwordSettingResultLauncher,
                        // which tries the save again.
                        passwordSettingResultLauncher.launch(intent)
                    }
                    else -> {
                        // Negative
                    }
                }
            }
            DIALOG_TAG_ALT_SEND_EMAIL_FAILED -> {}
            DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED -> {}
        }
    }

    /**
     * このフラグメントに付随するウィジットのイベントハンドラーをセットアップします
     */
    private fun setupViewEventHandler() {
        // メール送信ボタン
        binding.buttonSendMail.setOnClickListener {
            // Treasure Data
            val event = TreasureQuery(
                TreasureScreen.change_ecu_password_2,
                TreasureEvent.send_mail
            )
            TreasurePowerTuner.addEvent(event)

            // A false return from the view model means the mail could not be sent, and an alert
            // dialog is queued.
            if (viewModelECUPassword.sendEmailForPasswordChange(requireActivity()) == false) {
                // メール送信失敗ダイアログを表示
                addDialogEvent(DialogEvent.ShowAltSendEmailFailed)
            }
        }
        // Leaving this step is handed to the host activity, since back navigation is turned off by
        // canBack.
        binding.buttonFinish.setOnClickListener {
            listener.onECUPasswordChange2Event(ECUPasswordChange2Event.TransitionFinish)
        }
    }

    /**
     * DialogEventからの逆引きプロンプトを表示します
     */
    override fun processDialogEvent(dialogEventName: String) {
        // Maps the name string given to addDialogEvent back to the enum; an unknown name gives
        // null, which the null branch ignores.
        val event = DialogEvent.values().firstOrNull { it.name == dialogEventName }
        when (event) {
            DialogEvent.ShowConfirmSavePasswordFailed -> {
                // The tag passed here is what onDialogResult later matches to launch the password
                // settings.
                showConfirmDialog(
                    getString(R.string.ecu_password_dlg_cfm_save_password_failed_title),
                    getString(R.string.ecu_password_dlg_cfm_save_password_failed_message),
                    getString(R.string.ecu_password_dlg_cfm_btn_set),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED
                )
            }
            DialogEvent.ShowAltSendEmailFailed -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_send_email_failed_message),
                    DIALOG_TAG_ALT_SEND_EMAIL_FAILED
                )
            }
            DialogEvent.ShowInfoSavePasswordCompleted -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.INFO,
                    "",
                    getString(R.string.ecu_password_dlg_info_save_password_completed_message),
                    DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED
                )
            }
            null -> {
            }
        }
    }

    /**
     * 自動ダイアログイベントを追加します。
     */
    private fun addDialogEvent(dialogEvent: DialogEvent) {
        // Passes the enum's name string to the base class, and processDialogEvent maps that name
        // back to the enum.
        addDialogEvent(dialogEvent.name)
    }

    //
    // 　トランジション処理
    //
    /**
     *
     * このFragmentがトランジションを実行するすべてのイベント定義です
     */
    enum class ECUPasswordChange2Event {
        /**
         * The only transition this fragment asks its host for.
         */
        TransitionFinish
    }

    /**
     * トランジションリスナーが実装すべきメソッドを定義しています
     */
    interface EventListener {
        fun onECUPasswordChange2Event(event: ECUPasswordChange2Event)
    }

    /**
     * Set only in onAttach, from the host context.
     */
    lateinit var listener: EventListener

    //
    // ダイアログ処理
    //
    /**
     * 任意のイベントとともにプロンプトを表示するためのカスタムイベント定義です。
     */
    enum class DialogEvent {
        ShowConfirmSavePasswordFailed,
        ShowAltSendEmailFailed,
        ShowInfoSavePasswordCompleted
    }

    /**
     * Bundle keys must match between onSaveInstanceState and onCreateView; dialog tags are matched
     * by their string values in onDialogResult.
     */
    companion object {
        private const val BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED =
            "BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED"
        private const val BUNDLE_KEY_SSID = "BUNDLE_KEY_SSID"
        private const val BUNDLE_KEY_PASSWORD = "BUNDLE_KEY_PASSWORD"
        const val DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED =
            "DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED"
        const val DIALOG_TAG_ALT_SEND_EMAIL_FAILED =
            "DIALOG_TAB_ALT_SEND_EMAIL_FAILED"
        const val DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED =
            "DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED"
    }

    /**
     * Back is turned off for this screen, so leaving depends on buttonFinish.
     */
    override fun canBack(): Boolean {
        return false
    }

    /**
     * Tells the base class that this fragment handles transition events itself.
     */
    override fun needTransitionEvent(): Boolean {
        return true
    }

    /**
     * Returns true for every transition type without checking it.
     */
    override fun handleTransitionEvent(transitionType: ViewUtil.TransitionType): Boolean {
        return true
    }

    internal fun onPasswordSaveSucceeded() {
        // A successful save shows the completion dialog only when the view model reports the
        // password as loaded; otherwise success passes silently.
        if (viewModelECUPassword.isPasswordLoaded()) {
            addDialogEvent(DialogEvent.ShowInfoSavePasswordCompleted)
        }
    }
}
