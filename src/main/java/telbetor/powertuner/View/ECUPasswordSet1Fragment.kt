/*
 * Collects a new ECU password typed twice and hands it to the host activity. Each time editing
 * ends (focus lost, IME Next/Done, keyboard hidden), validatePasswords checks the first field
 * against AppUtil.validateECUPassword and against the second field, shows at most one error layout
 * and sets the register button. While a field is being edited the button stays disabled. A tap on
 * the button checks again, records a TreasureQuery, stores the password in the activity-scoped
 * ECUPasswordViewModel and sends TransitionNext to the host. The connected SSID is saved to the
 * Bundle and restored when the fragment is recreated.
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
import telbetor.powertuner.databinding.FragmentECUPasswordSet1Binding
import telbetor.powertuner.viewmodel.ECUPasswordViewModel

/**
 * ECUパスワード設定画面
 */
class ECUPasswordSet1Fragment : BaseInputFragment() {

    /**
     * The host receives this only after a register tap passes validation.
     */
    enum class ECUPasswordSet1Event {
        TransitionNext // 登録
    }

    /**
     * The host activity must implement this, or onAttach throws.
     */
    interface EventListener {
        fun onECUPasswordSet1Event(event: ECUPasswordSet1Event)
    }

    /**
     * Tells which field is being edited, so hiding the keyboard confirms the right field.
     */
    enum class EditTextFocusedItem {
        No,
        Password,
        PasswordConfirm
    }

    // view
    private lateinit var binding: FragmentECUPasswordSet1Binding

    // viewModel
    private val viewModelECUPassword: ECUPasswordViewModel by activityViewModels()

    // event
    private lateinit var eventListener: EventListener

    // EditTextに入力中のアイテム
    private var focusedEditText = EditTextFocusedItem.No

    // 画面遷移完了判定
    private var screenTransitionCompletedFlag = false

    override fun getTitle() : String {
        return getString(R.string.screen_title_machine_option_ecu_password_set1)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // eventListener is lateinit, so the check fails at attach time rather than at the first
        // button tap.
        if (context is EventListener) {
            eventListener = context
        } else {
            throw RuntimeException("$context must implement ECUPasswordSet1Event Listener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        binding = FragmentECUPasswordSet1Binding.inflate(inflater, container, false)

        // セットアップ
        setupView()
        setupViewEventHandler()
        setupLiveDataObservers()

        // キーボードイベント
        handleKeyboardVisibility(binding.root)

        // フラグメント再生成対応
        if (savedInstanceState != null) {
            // Reads the key written in onSaveInstanceState; a missing value becomes an empty
            // string.
            val ssid = savedInstanceState.getString("BUNDLE_KEY_SSID")
            viewModelECUPassword.setConnectedVehicleSSID(ssid ?: "")
        }

        // 送信データ登録
        val data = TreasureQuery(
            TreasureScreen.register_ecu_password_1,
            TreasureEvent.show_page
        )
        // Runs on every view creation, including recreation after a configuration change.
        TreasurePowerTuner.addEvent(data)

        return binding.root
    }

    override fun onKeyboardVisibilityChanged(keyboardVisibility: KeyboardVisibility) {
        super.onKeyboardVisibilityChanged(keyboardVisibility)

        when(keyboardVisibility) {
            // The button is re-enabled only by a later validatePasswords call.
            KeyboardVisibility.Visible -> {
                // キーボード表示時はボタン無効
                binding.buttonSet.isEnabled = false
            }
            // Hiding the keyboard may leave focus in place, so the focus listeners would not fire;
            // this confirms the field being edited.
            KeyboardVisibility.Invisible -> {
                // キーボード非表示時は入力確定処理を行う
                when(focusedEditText) {
                    EditTextFocusedItem.Password -> onPasswordFixed()
                    EditTextFocusedItem.PasswordConfirm -> onPasswordConfirmFixed()
                    else -> { }
                }
            }
            else -> { }
        }
    }

    // ***************************************************
    // * セットアップ
    // ***************************************************
    private fun setupView() {
        // パスワード文字制限
        binding.editTextPassword.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(AppDef.ECU_PASSWORD_LENGTH_MAX))
        // LengthFilter cuts typed or pasted text to AppDef.ECU_PASSWORD_LENGTH_MAX characters, so
        // validation never sees a longer string.
        binding.editTextPasswordConfirm.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(AppDef.ECU_PASSWORD_LENGTH_MAX))

        // パスワード要件
        binding.textPasswordRequirements.text = viewModelECUPassword.passwordRequirementsString ?: ""
    }

    private fun setupViewEventHandler() {
        // パスワード

        // パスワード・Done押下
        binding.editTextPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                onPasswordFixed()
            }
            // Returning false lets the IME's default Next/Done action still move focus or close
            // the keyboard.
            false
        }

        // パスワード・フォーカス変更
        binding.editTextPassword.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFocusChanged(EditTextFocusedItem.Password)
            } else {
                onFocusChanged(EditTextFocusedItem.No)
                // Focus is cleared before validating, so a valid result can enable the button.
                onPasswordFixed()
            }
        }

        // パスワード再入力

        // パスワード再入力・Done押下
        binding.editTextPasswordConfirm.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                onPasswordConfirmFixed()
            }
            false
        }

        // パスワード再入力・フォーカス変更
        binding.editTextPasswordConfirm.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                onFocusChanged(EditTextFocusedItem.PasswordConfirm)
            } else {
                onFocusChanged(EditTextFocusedItem.No)
                onPasswordConfirmFixed()
            }
        }

        // 登録ボタン押下
        binding.buttonSet.setOnClickListener { _ ->
            // 最後に確定させるためにパスワード確認
            validatePasswords()
            // validatePasswords leaves its verdict in the button state; disabled means a failed
            // requirement or a mismatch, so nothing is logged or stored.
            if(!binding.buttonSet.isEnabled) return@setOnClickListener

            // 送信データ登録(ECUパスワード登録)
            val data = TreasureQuery(
                TreasureScreen.register_ecu_password_1,
                TreasureEvent.register
            )
            TreasurePowerTuner.addEvent(data)

            // パスワード登録
            val password = binding.editTextPassword.text.toString()
            // Only the first field is stored; reaching here means it equals the confirmation text.
            viewModelECUPassword.setECUPassword(password)

            // 次の画面
            eventListener.onECUPasswordSet1Event(ECUPasswordSet1Event.TransitionNext)
            // Set after notifying the host; onResume uses it to refresh the button when the user
            // comes back.
            screenTransitionCompletedFlag = true
        }
    }

    private fun setupLiveDataObservers() {
        // 接続済みバイク名
        viewModelECUPassword.liveDataConnectedVehicleSSID.observe(viewLifecycleOwner) {
            // A null SSID is shown as an empty string.
            binding.includeConnectedVehicle.textViewConnectedVehicleValue.text = it ?: ""
        }
    }

    override fun onResume() {
        // Before the first transition, the button state comes only from editing events.
        super.onResume()

        // 画面遷移完了している場合のみ
        if (!screenTransitionCompletedFlag) return

        // パスワード入力中でなければ
        if (binding.editTextPassword.hasFocus()) return
        // A focused field means editing is still under way, so the button stays disabled until
        // that edit is confirmed.
        if (binding.editTextPasswordConfirm.hasFocus()) return

        // 見た目用にボタンを有効・無効化
        validatePasswords()
    }

    // ***************************************************
    // * フラグメント再生成対応
    // ***************************************************
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onCreateView.
        outState.putString("BUNDLE_KEY_SSID", viewModelECUPassword.liveDataConnectedVehicleSSID.value)
    }

    // ***************************************************
    // * layout イベント
    // ***************************************************
    private fun onFocusChanged(item: EditTextFocusedItem) {
        // EditTextにフォーカスが当たっている
        focusedEditText = item

        // EditText入力・変更中はボタンを無効化
        if(item != EditTextFocusedItem.No) {
            binding.buttonSet.isEnabled = false
        }
    }

    /**
     * Confirming either field runs the same check on both fields.
     */
    private fun onPasswordFixed() {
        // 条件にあえばボタン有効化
        validatePasswords()
    }

    private fun onPasswordConfirmFixed() {
        // 条件が当てはまればボタン有効化
        validatePasswords()
    }

    /**
     * The requirement check comes first. For example, a password that fails
     * AppUtil.validateECUPassword shows error 1 even when both fields are equal. A valid password
     * whose confirmation differs by one character shows error 2. The button is enabled only when
     * the password is valid and both fields match.
     */
    private fun validatePasswords() {
        val password = binding.editTextPassword.text.toString()
        val confirm  = binding.editTextPasswordConfirm.text.toString()

        // パスワードの要件を満たす場合
        if(AppUtil.validateECUPassword(password)) {
            // 再確認が一致してないならエラー表示
            if(password != confirm) {
                // Exactly one error layout, or neither, is visible at a time.
                binding.layoutPasswordError1.visibility = View.GONE
                binding.layoutPasswordError2.visibility = View.VISIBLE
                binding.buttonSet.isEnabled = false
                return
            }

            // OK
            binding.layoutPasswordError1.visibility = View.GONE
            binding.layoutPasswordError2.visibility = View.GONE
            // This is the only place that enables the button.
            binding.buttonSet.isEnabled = true
            return
        }

        // パスワードの要件を満たさない場合
        binding.layoutPasswordError1.visibility = View.VISIBLE
        binding.layoutPasswordError2.visibility = View.GONE
        binding.buttonSet.isEnabled = false
    }
}
