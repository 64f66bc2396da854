/*
 * Runs the last step of setting an ECU password. On the first resume it asks the activity-scoped
 * ECUPasswordViewModel to save the password. If saving fails, it offers a retry that opens a
 * password-setting screen for a result and then saves again. The saving flag, SSID and password go
 * into the bundle in onSaveInstanceState and are read back in onCreateView, so onResume can tell
 * whether saving already happened. Dialogs are requested by enum name through addDialogEvent,
 * built in processDialogEvent, and answered in onDialogResult by tag.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import telbetor.powertuner.databinding.FragmentECUPasswordSet3Binding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.viewmodel.ECUPasswordViewModel

class ECUPasswordSet3Fragment : BaseFragment(), BaseDialogFragment.Callback {

    companion object {
        /**
         * These tags link a shown dialog to its answer in onDialogResult, and each value equals
         * its constant's name.
         */
        const val DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED
        = "DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED"
        const val DIALOG_TAB_ALT_SEND_EMAIL_FAILED
        = "DIALOG_TAB_ALT_SEND_EMAIL_FAILED"
        const val DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED
        = "DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED"
    }

    /**
     * Each constant is passed on as its name string, and processDialogEvent finds it again by
     * comparing names.
     */
    enum class DialogEvent {
        ShowConfirmSavePasswordFailed, // パスワード保存失敗確認ダイアログ 表示
        ShowAltSendEmailFailed,        // メール送信失敗メッセージ 表示
        ShowInfoSavePasswordCompleted  // パスワード保存完了案内ダイアログ 表示
    }

    enum class ECUPasswordSet3Event {
        TransitionFinish // 次画面遷移
    }
    interface EventListener {
        fun onECUPasswordSet3Event(event: ECUPasswordSet3Event)
    }
    /**
     * Set in onAttach, which runs before onCreateView wires the Finish button that uses it.
     */
    private lateinit var eventListener: EventListener

    private val viewModelECUPassword: ECUPasswordViewModel by activityViewModels()

    /**
     * Lets onResume start saving only once, including across recreation, because the value goes
     * into the bundle and is read back.
     */
    private var isPasswordSavingPerformed = false

    private lateinit var binding: FragmentECUPasswordSet3Binding
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must implement EventListener; any other host makes attaching throw and
        // the fragment cannot be shown.
        if (context is EventListener) {
            eventListener = context
        } else {
            throw RuntimeException("$context must implement ECUPasswordSet3Event Listener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentECUPasswordSet3Binding.inflate(inflater, container, false)

        setupViewEventHandler()

        // 回転後などの再生成時は、パスワードの再保存は行わない
        // バンドルからViewModelの状態データを復元する
        if (savedInstanceState != null) {
            // A missing key reads as false, so a bundle without it would start saving again on
            // resume.
            isPasswordSavingPerformed = savedInstanceState.getBoolean(
                "BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED")

            // A null SSID or password is stored in the view model as an empty string.
            savedInstanceState.getString("BUNDLE_KEY_SSID").let {
                viewModelECUPassword.setConnectedVehicleSSID(it ?: "")
            }
            savedInstanceState.getString("BUNDLE_KEY_PASSWORD").let {
                viewModelECUPassword.setECUPassword(it ?: "")
            }
        }

        // データ取得イベントを作成
        TreasureQuery(
            screen = TreasureScreen.register_ecu_password_3,
            event = TreasureEvent.show_page
        ).let { TreasurePowerTuner.addEvent(it) }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // For example, on the first resume the flag is false, so saving starts and the flag
        // becomes true; a later resume after returning from the background skips saving.
        if (!isPasswordSavingPerformed) {
            // パスワードをVehicleECUに保存
            viewModelECUPassword.savePassword(requireActivity(), object:
                ECUPasswordViewModel.SavePasswordCallback {
                override fun onPasswordSaved(result: ECUPasswordViewModel.SavePasswordResult) {

                    when (result) {
                        // Only a failure shows anything, a retry confirmation; Canceled and
                        // Succeeded leave the screen as it is.
                        ECUPasswordViewModel.SavePasswordResult.Failed -> {
                            // パスワード保存失敗
                            // 再保存確認ダイアログ表示
                            addDialogEvent(DialogEvent.ShowConfirmSavePasswordFailed)
                        }
                        ECUPasswordViewModel.SavePasswordResult.Canceled -> {
                            // パスワード保存キャンセル

                        }
                        ECUPasswordViewModel.SavePasswordResult.Succeeded -> {
                            // パスワード保存完了

                        }
                    }

                }
            })
            // The flag is set as soon as saving is requested rather than in the callback, so a
            // resume that comes before the result does not start a second save.
            isPasswordSavingPerformed = true
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // ViewModelのデータをバンドルに保存させる
        outState.putBoolean("BUNDLE_KEY_IS_PASSWORD_SAVING_PERFORMED", isPasswordSavingPerformed)

        // The SSID may be null here; restoring turns null back into an empty string.
        viewModelECUPassword.liveDataConnectedVehicleSSID.value.let {
            outState.putString("BUNDLE_KEY_SSID", it)
        }

        viewModelECUPassword.ecuPassword.let {
            outState.putString("BUNDLE_KEY_PASSWORD", it)
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment starts. The result
     * code is ignored, so saving is tried again however the password-setting screen was closed,
     * and the retry's outcome is not acted on.
     */
    private val passwordSettingResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        // パスワード再保存
        viewModelECUPassword.savePassword(requireActivity(), object:
            ECUPasswordViewModel.SavePasswordCallback {
            override fun onPasswordSaved(result: ECUPasswordViewModel.SavePasswordResult) {
                when (result) {
                    ECUPasswordViewModel.SavePasswordResult.Succeeded -> {
                    }
                    ECUPasswordViewModel.SavePasswordResult.Failed -> {
                    }
                    ECUPasswordViewModel.SavePasswordResult.Canceled -> {
                    }
                }
            }
        })
    }

    override fun getTitle(): String {
        return getString(R.string.screen_title_machine_option_ecu_password_set3)
    }

    override fun processDialogEvent(dialogEventName: String) {

        // A name that matches no DialogEvent gives null and falls into the empty else branch.
        when (DialogEvent.values().find { it.name == dialogEventName }) {

            // 保存失敗リトライ確認ダイアログ 表示
            DialogEvent.ShowConfirmSavePasswordFailed -> {
                // Answered in onDialogResult under DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED, where
                // Positive starts the retry.
                showConfirmDialog(
                    getString(R.string.ecu_password_dlg_cfm_save_password_failed_title),
                    getString(R.string.ecu_password_dlg_cfm_save_password_failed_message),
                    getString(R.string.ecu_password_dlg_cfm_btn_set),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED)
            }

            // メール送信失敗メッセージ 表示
            DialogEvent.ShowAltSendEmailFailed -> {
                // Shown when the view model reports that the email could not be sent; its answer
                // is not handled.
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "", // title は不要
                    getString(R.string.ecu_password_dlg_alt_send_email_failed_message),
                    DIALOG_TAB_ALT_SEND_EMAIL_FAILED)
            }

            // パスワード保存完了案内ダイアログ 表示
            DialogEvent.ShowInfoSavePasswordCompleted -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.INFO,
                    "", // title は不要
                    getString(R.string.ecu_password_dlg_info_save_password_completed_message),
                    DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED)
            }

            else -> {
            }
        }
    }

    /**
     * A null or unknown tag matches no branch and is ignored.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        when (tag) {

            // パスワード保存失敗確認ダイアログの応答処理
            DIALOG_TAG_CFM_ECU_PASSWORD_SAVE_FAILED -> {
                when (result) {
                    // Positive opens the password-setting intent through
                    // passwordSettingResultLauncher, and the launcher's callback then runs
                    // savePassword again.
                    BaseDialogFragment.Result.Positive -> {
                        // 保存リトライ
                        val intent = AppUtil.intentForPasswordSetting
                        // Any other answer closes the dialog with no further save, so the password
                        // stays unsaved.
                        passwordSettingResultLauncher.launch(intent)
                    }
                    else -> {
                        // 再保存確認ダイアログ キャンセル
                    }
                }
            }

            // メール送信失敗メッセージ
            DIALOG_TAB_ALT_SEND_EMAIL_FAILED -> {
            }

            // パスワード保存完了案内ダイアログ
            DIALOG_TAG_INFO_SAVE_PASSWORD_COMPLETED -> {
            }
        }
    }

    private fun setupViewEventHandler() {

        // [Send E-mail]ボタン
        binding.buttonSendMail.setOnClickListener {

            // データ取得イベントを作成
            TreasureQuery(
                screen = TreasureScreen.register_ecu_password_3,
                event = TreasureEvent.send_mail
            ).let { TreasurePowerTuner.addEvent(it) }

            // メール送信
            if (!viewModelECUPassword.sendEmailForPasswordSet(requireActivity())) {
                // The alert is queued only when sendEmailForPasswordSet returns false.
                addDialogEvent(DialogEvent.ShowAltSendEmailFailed)
            }
        }

        // [Finish]ボタン
        binding.buttonFinish.setOnClickListener {
            // 次画面へ遷移
            eventListener.onECUPasswordSet3Event(ECUPasswordSet3Event.TransitionFinish)
        }
    }

    private fun addDialogEvent(dialogEvent: DialogEvent) {
        addDialogEvent(dialogEvent.name)
    }

    /**
     * Back navigation is always refused on this screen.
     */
    override fun canBack(): Boolean {
        return false
    }

    /**
     * Asks for transition events, which handleTransitionEvent then reports as handled.
     */
    override fun needTransitionEvent(): Boolean {
        return true
    }

    /**
     * Returns true for every transition type without checking it, marking the transition as
     * finished.
     */
    override fun handleTransitionEvent(transitionType: ViewUtil.TransitionType): Boolean {
        return true    // 遷移処理終了
    }
}
