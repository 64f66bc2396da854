/*
 * Shows a machine options list whose rows are an ECU password entry, a multi-function button entry
 * and a fuel consumption correction value with a description row, all backed by an activity-scoped
 * MachineOptionViewModel. LiveData observers recolour rows White or Gray from the switch status
 * and the ECU lock support result, and show the fuel correction value with its unit. A tap either
 * tells the host activity through EventListener to navigate, or opens a number picker. If periodic
 * communication is running, a tap instead shows a progress dialog, and the remembered position is
 * replayed when HideFunctionProgress closes it. Dialog work is queued as DialogEvent names,
 * handled in processDialogEvent, and dialog results come back by tag in onDialogResult. Periodic
 * communication runs between onResume and onPause, and a back press from ECULockActivity first
 * fetches the ECU lock status, whose outcome arrives in onViewModelEvent.
 */
package telbetor.powertuner.View

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import telbetor.powertuner.R
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.View.base.BaseActivity
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.adapter.ListViewEx
import telbetor.powertuner.adapter.OptionListAdapter
import telbetor.powertuner.databinding.FragmentMachineOptionBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.NumberPickerDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.model.CommDataCommon
import telbetor.powertuner.viewmodel.MachineOptionViewModel
import telbetor.powertuner.viewmodel.MachineOptionViewModel.CheckECULockSupportedResult
import telbetor.powertuner.viewmodel.MachineOptionViewModel.SwitchStatus
import telbetor.powertuner.viewmodel.MachineOptionViewModel.ViewModelEvent

/**
 * Implements BaseDialogFragment.Callback so picker, confirm and alert results reach
 * onDialogResult, and MachineOptionViewModel.Callback so results of the ECU lock status fetch and
 * of saving reach onViewModelEvent.
 */
class MachineOptionFragment : BaseFragment(), BaseDialogFragment.Callback,
    MachineOptionViewModel.Callback {

    /**
     * The host activity must implement EventListener, because the ECU password and function taps
     * navigate only through mListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails right away with a RuntimeException rather than failing later on the
        // first navigating tap.
        if (context !is EventListener) {
            throw RuntimeException("$context must implement MachineOptionListEventListener")
        }
        mListener = context
    }

    /**
     * Scoped to the host activity, so the values and periodic communication state outlive this
     * fragment's view and are shared with anything else using the same activity's store.
     */
    private val viewModel: MachineOptionViewModel by activityViewModels()

    override fun getTitle(): String = getString(R.string.screen_title_machine_option)

    /* -------------------------------------------------------------------------------
        View
    ------------------------------------------------------------------------------- */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentMachineOptionBinding.inflate(inflater, container, false).apply {
            optionList = listviewMachineOption
        }

        // Builds the picker choices "90" to "110" in steps of one, 21 entries, so picker index 0
        // is "90", index 10 is "100" and index 20 is "110".
        fuelCorrectionItems = Array(21) { (90 + it).toString() }

        // Row order must match the INDEX_ constants: 0 ECU password, 1 function, 2 fuel
        // correction, 3 description, which has no constant and does nothing when tapped.
        listItems = arrayOf(
            // ECU_PASSWORD
            OptionListAdapter.ListItem(
                OptionListAdapter.ItemType.WithArrow,
                getString(R.string.machine_opt_item_ecu_password),
                "",
                null,
                false
            ),
            // FUNCTION
            OptionListAdapter.ListItem(
                OptionListAdapter.ItemType.WithArrow,
                getString(R.string.machine_opt_item_mfb),
                "",
                OptionListAdapter.ColorType.Gray,
                false
            ),
            // CV_FUEL_CORRECTION
            OptionListAdapter.ListItem(
                OptionListAdapter.ItemType.WithValue,
                getString(R.string.machine_opt_item_fuel_cv),
                "",
                null,
                false
            ),
            OptionListAdapter.ListItem(
                OptionListAdapter.ItemType.Description,
                getString(R.string.machine_opt_item_fuel_cv_description),
                "",
                null,
                false
            ),
        )

        // The rows have no check boxes, so the checked callback is left empty.
        optionAdapter = OptionListAdapter(requireActivity(), listItems,
            object : OptionListAdapter.OptionCallback {
                override fun onChecked(index: Int, value: Boolean) {}
            })

        optionList.adapter = optionAdapter
        optionList.onItemClickListener = optionItemClickListener

        // Asks for the current fuel correction; the observer below keeps the fuel row and
        // selectedFuelCorrection in step with liveDataFuelCorrection.
        viewModel.getFuelCorrection()
        // The unit is read once per view and appended with no space, so a value of 95 shows as 95
        // followed directly by the unit.
        val fuelCvUnit = viewModel.getFuelCvUnit()

        viewModel.liveDataFuelCorrection.observe(viewLifecycleOwner) {
            // Kept as a string so the fuel tap can find it with indexOf in fuelCorrectionItems; a
            // value outside 90 to 110 gives position -1.
            selectedFuelCorrection = it.toString()
            optionAdapter.setValue(INDEX_FUEL, "$it$fuelCvUnit")
            optionAdapter.notifyDataSetChanged()
        }

        viewModel.liveDataSwitchStatus.observe(viewLifecycleOwner) {
            // A null status is ignored, so swStatus keeps its last value, which starts as FAILED.
            it?.let {
                swStatus = it

                // MFB
                if (swStatus == SwitchStatus.MODEL_07J_MAP ||
                    swStatus == SwitchStatus.MODEL_07J_TIME
                ) {
                    // Only the two 07J models make the function row White; every other status,
                    // including FAILED and UNKNOWN, leaves it Gray.
                    optionAdapter.setColor(INDEX_FUNCTION, OptionListAdapter.ColorType.White)
                } else {
                    optionAdapter.setColor(INDEX_FUNCTION, OptionListAdapter.ColorType.Gray)
                }

                optionAdapter.notifyDataSetChanged()
            }
        }

        viewModel.liveDataCheckECULockSupportedResult.observe(viewLifecycleOwner) {
            // The ECU password row is White only for Supported; NotSupported, Failed and any other
            // result turn it Gray.
            if (it == CheckECULockSupportedResult.Supported) {
                optionAdapter.setColor(INDEX_ECU_PASSWORD, OptionListAdapter.ColorType.White)
            } else {
                optionAdapter.setColor(INDEX_ECU_PASSWORD, OptionListAdapter.ColorType.Gray)
            }
            optionAdapter.notifyDataSetChanged()
        }

        viewModel.liveDataIsPeriodicCommRunning.observe(viewLifecycleOwner) {
            // Once periodic communication is no longer running (false or null),
            // HideFunctionProgress closes a pending progress dialog and replays the tap recorded
            // in lastClickedListItemPosition.
            if (it != true) addDialogEvent(DialogEvent.HideFunctionProgress)
        }

        // Logs a page-shown event each time the view is created, so it fires again after view
        // recreation.
        TreasurePowerTuner.addEvent(
            TreasureQuery(
                TreasureScreen.options_machine,
                TreasureEvent.show_page
            )
        )

        return binding.root
    }

    /* -------------------------------------------------------------------------------
        List Event
    ------------------------------------------------------------------------------- */
    private val optionItemClickListener: AdapterView.OnItemClickListener =
        AdapterView.OnItemClickListener { _, _, position, _ ->
            lastClickedListItemPosition = position

            // The position is stored before branching so that a tap deferred behind the progress
            // dialog can be replayed later.
            when (position) {
                INDEX_ECU_PASSWORD -> {
                    TreasurePowerTuner.addEvent(
                        TreasureQuery(
                            TreasureScreen.options_machine,
                            TreasureEvent.select,
                            TreasureParam.ecu_password
                        )
                    )
                    // While periodic communication runs, the support result may not be settled
                    // yet, so only the progress dialog is shown here and the action waits for
                    // HideFunctionProgress.
                    if (viewModel.isPeriodicCommRunning) {
                        addDialogEvent(DialogEvent.ShowProgress)
                    } else {
                        doActionBasedOnECULockStatus()
                    }
                }


                INDEX_FUNCTION -> {
                    TreasurePowerTuner.addEvent(
                        TreasureQuery(
                            TreasureScreen.options_machine,
                            TreasureEvent.select,
                            TreasureParam.multi_function
                        )
                    )
                    // Same deferral as the ECU password row, so swStatus is read only after
                    // periodic communication has stopped.
                    if (viewModel.isPeriodicCommRunning) {
                        addDialogEvent(DialogEvent.ShowProgress)
                    } else {
                        doActionBasedOnMultiFunctionButtonSetting()
                    }
                }

                INDEX_FUEL -> {
                    val title = getString(R.string.machine_opt_dlg_input_cv_title)
                    // The current value's position preselects the picker; for a stored "100" this
                    // is 10.
                    val cvPosition = fuelCorrectionItems.indexOf(selectedFuelCorrection)
                    val btnOk = getString(R.string.common_btn_ok)
                    val btnCancel = getString(R.string.common_btn_cancel)
                    // The choice returns to onDialogResult under DIALOG_TAG_FUEL_CORRECTION, and
                    // the value is saved only there.
                    NumberPickerDialogFragment.create(
                        title,
                        "",
                        fuelCorrectionItems,
                        cvPosition,
                        btnOk,
                        btnCancel
                    )
                        .show(childFragmentManager, DIALOG_TAG_FUEL_CORRECTION)
                }
            }
        }

    /* -------------------------------------------------------------------------------
        Transition Event
    ------------------------------------------------------------------------------- */
    override fun needTransitionEvent(): Boolean {
        // ECULockActivityからの戻りの場合は常にイベントを受け取る
        return viewModel.transitionSourceScreen == "ECULockActivity"
    }

    /**
     * Records the transition so it can be finished later through doTransition, and clears the
     * pending tap so closing the progress dialog during the lock check replays no list action.
     */
    override fun handleTransitionEvent(transitionType: ViewUtil.TransitionType): Boolean {
        lastTransitionType = transitionType
        lastClickedListItemPosition = INDEX_INVALID

        return when (transitionType) {
            ViewUtil.TransitionType.SystemBack,
            ViewUtil.TransitionType.NaviBack -> {
                // Only a back press returning from ECULockActivity is held back: the lock status
                // is fetched first and true tells the caller the transition was taken over.
                if (viewModel.transitionSourceScreen == "ECULockActivity") {
                    startGetECULockStatus()
                    return true
                }
                return false
            }

            else -> false
        }
    }

    /**
     * Reads the latest support result instead of waiting for one; a null value counts as a failure
     * and shows the same alert as Failed.
     */
    private fun doActionBasedOnECULockStatus() {
        viewModel.liveDataCheckECULockSupportedResult.value?.let {
            when (it) {
                // Only Supported navigates, and it does so through the host listener.
                CheckECULockSupportedResult.Supported ->
                    mListener.onMachineOptionListEvent(MachineOptionListEvent.TransitionToEcuPassword)

                CheckECULockSupportedResult.NotSupported ->
                    addDialogEvent(DialogEvent.ECULockNotSupported)

                CheckECULockSupportedResult.Failed ->
                    addDialogEvent(DialogEvent.CheckECULockSupportedFailed)

                else -> {}
            }
        } ?: addDialogEvent(DialogEvent.CheckECULockSupportedFailed)
    }

    /**
     * Maps the switch status to an action: 01H and UNKNOWN are unsupported, the 07J models
     * navigate, FAILED shows a communication alert, and any other status does nothing.
     */
    private fun doActionBasedOnMultiFunctionButtonSetting() {
        if (swStatus == SwitchStatus.MODEL_01H || swStatus == SwitchStatus.UNKNOWN) {
            addDialogEvent(DialogEvent.SwitchStatusUnknown)
        } else if (swStatus == SwitchStatus.MODEL_07J_MAP || swStatus == SwitchStatus.MODEL_07J_TIME) {
            mListener.onMachineOptionListEvent(MachineOptionListEvent.Function)
        } else if (swStatus == SwitchStatus.FAILED) {
            addDialogEvent(DialogEvent.CommFailed)
        }
    }

    /* -------------------------------------------------------------------------------
        Dialog Event
    ------------------------------------------------------------------------------- */
    enum class DialogEvent {
        /**
         * Each entry is passed on by its name and matched back by name in processDialogEvent, so
         * the two must stay in step.
         */
        ShowProgress,
        HideFunctionProgress,
        CommFailed,
        SwitchStatusUnknown,
        CheckECULockSupportedFailed,
        ECULockNotSupported,
        PWNotRegistered,
        GetECULockStatusFailed,
        SaveMachineConfigFailed,
    }

    /**
     * Dispatches on the tag each dialog was shown with; tags not listed here, including the empty
     * tag, are ignored.
     */
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        when (tag) {
            DIALOG_TAG_FUEL_CORRECTION -> {
                // Cancelling the picker, or a result with no data, leaves the stored value
                // unchanged.
                if (result != BaseDialogFragment.Result.Positive || data == null) return

                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.options_machine,
                        TreasureEvent.select,
                        TreasureParam.accumulated_fuel_cons_compesation
                    )
                )

                // The chosen index is turned back into the number through the same array, so index
                // 10 saves 100.
                val index = data.getInt("selectedIndex")
                viewModel.setFuelCorrection(fuelCorrectionItems[index].toInt())
            }

            // 確認ポップアップ-PW未登録
            DIALOG_TAG_CFM_PW_NOT_REGISTERED -> {
                // Confirming opens password setup for the last connected SSID; cancelling resets
                // the lock status to Unknown and finishes the back transition that
                // handleTransitionEvent held back.
                if (result == BaseDialogFragment.Result.Positive) {
                    val intent = Intent(requireActivity(), ECUPasswordSetActivity::class.java)
                    intent.putExtra(
                        "BUNDLE_KEY_CONNECTED_VEHICLE_SSID",
                        viewModel.lastSSID
                    )
                    startActivity(intent)
                } else {
                    viewModel.lastECULockStatus = CommDataCommon.ECULockStatus.Unknown
                    val activity: FragmentActivity = requireActivity()
                    (activity as? BaseActivity)?.doTransition(lastTransitionType)
                }
            }

            // Whatever button closes this alert, the lock status is reset and the held-back
            // transition goes ahead.
            DIALOG_TAG_ALT_GET_ECU_LOCK_STATUS_FAILED -> {
                viewModel.lastECULockStatus = CommDataCommon.ECULockStatus.Unknown
                val activity: FragmentActivity = requireActivity()
                (activity as? BaseActivity)?.doTransition(lastTransitionType)
            }
        }
    }

    /* -------------------------------------------------------------------------------
        Other
    ------------------------------------------------------------------------------- */
    interface EventListener {
        fun onMachineOptionListEvent(event: MachineOptionListEvent)
    }

    /**
     * Closes the progress dialog first in every case; because the pending tap was cleared in
     * handleTransitionEvent, this does not replay a list action.
     */
    override fun onViewModelEvent(event: MachineOptionViewModel.ViewModelEvent) {
        addDialogEvent(DialogEvent.HideFunctionProgress)

        when (event) {
            // Locked and unlocked both let the held-back back transition go ahead with the type
            // recorded in lastTransitionType.
            MachineOptionViewModel.ViewModelEvent.GetStatusLocked,
            MachineOptionViewModel.ViewModelEvent.GetStatusUnlocked -> {
                val activity: FragmentActivity = requireActivity()
                (activity as? BaseActivity)?.doTransition(lastTransitionType)
            }

            // A missing password asks the user whether to set one; the answer is handled under
            // DIALOG_TAG_CFM_PW_NOT_REGISTERED.
            MachineOptionViewModel.ViewModelEvent.GetStatusPWNotRegistered -> {
                addDialogEvent(DialogEvent.PWNotRegistered)
            }

            MachineOptionViewModel.ViewModelEvent.GetStatusFailed -> {
                addDialogEvent(DialogEvent.GetECULockStatusFailed)
            }

            ViewModelEvent.FailedToSave -> {
                addDialogEvent(DialogEvent.SaveMachineConfigFailed)
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on each resume, before periodic communication starts.
        viewModel.setListener(this)
        viewModel.startPeriodicCommTask()
        // If communication is not running right after the start call, a progress dialog left from
        // before is closed at once instead of waiting for the observer.
        if (!viewModel.isPeriodicCommRunning) addDialogEvent(DialogEvent.HideFunctionProgress)
    }

    override fun onPause() {
        super.onPause()
        // Clears the pending tap so a progress dialog closing after the pause cannot start
        // navigation from a stale tap.
        viewModel.stopPeriodicCommTask()
        lastClickedListItemPosition = INDEX_INVALID
    }

    override fun processDialogEvent(dialogEventName: String) {
        // An unknown name gives null and falls through to the empty branch.
        when (DialogEvent.values().find { it.name == dialogEventName }) {

            DialogEvent.ShowProgress -> {
                val msg = getString(R.string.common_dlg_connecting)
                // The progress dialog stays up until HideFunctionProgress removes it by
                // DIALOG_TAG_PROGRESS.
                showProgress(msg)

            }

            DialogEvent.HideFunctionProgress -> {
                // The tap is replayed only if a progress dialog was actually found and removed, so
                // repeated HideFunctionProgress events act at most once per dialog.
                if (hideProgress()) {
                    when (lastClickedListItemPosition) {
                        INDEX_ECU_PASSWORD -> doActionBasedOnECULockStatus()
                        INDEX_FUNCTION -> doActionBasedOnMultiFunctionButtonSetting()
                    }
                }
            }

            // Also used for the 01H model, which this screen treats as having no supported
            // setting.
            DialogEvent.SwitchStatusUnknown -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.machine_opt_dlg_error_available),
                    getString(R.string.machine_opt_dlg_error_support_setting),
                    ""
                )
            }

            DialogEvent.CommFailed -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.machine_opt_dlg_error_available),
                    getString(R.string.machine_opt_dlg_error_receive_setting),
                    ""
                )
            }

            DialogEvent.CheckECULockSupportedFailed -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.machine_opt_dlg_error_available),
                    getString(R.string.machine_opt_dlg_alt_check_ecu_lock_supported_failed_message),
                    ""
                )
            }

            DialogEvent.ECULockNotSupported -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.machine_opt_dlg_error_available),
                    getString(R.string.machine_opt_dlg_alt_ecu_lock_not_supported_message),
                    ""
                )
            }

            DialogEvent.PWNotRegistered -> {
                showConfirmDialog(
                    "",
                    getString(R.string.ecu_lock_dlg_cfm_password_not_registered_message),
                    getString(R.string.ecu_password_dlg_cfm_btn_set),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_CFM_PW_NOT_REGISTERED
                )
            }

            // Tagged so that closing this alert resets the lock status and finishes the held-back
            // transition in onDialogResult.
            DialogEvent.GetECULockStatusFailed -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_get_ecu_password_failed_message),
                    DIALOG_TAG_ALT_GET_ECU_LOCK_STATUS_FAILED
                )
            }

            // DIALOG_TAG_ALT_ERROR has no branch in onDialogResult, so closing this alert only
            // dismisses it.
            DialogEvent.SaveMachineConfigFailed -> {
                showMessage(
                    MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_save_err_title),
                    getString(R.string.machine_list_dlg_save_err_msg),
                    DIALOG_TAG_ALT_ERROR,
                )
            }

            else -> {}
        }
    }

    private fun addDialogEvent(dialogEvent: DialogEvent) {
        addDialogEvent(dialogEvent.name)
    }

    /**
     * Every message gets a single OK button; with an empty dialogTag the result matches no case in
     * onDialogResult.
     */
    private fun showMessage(
        messageType: MessageDialogFragment.MessageType,
        title: String,
        message: String,
        dialogTag: String
    ) {
        MessageDialogFragment.create(
            messageType,
            title,
            message,
            getString(R.string.common_btn_ok)
        )
            .show(childFragmentManager, dialogTag)
    }

    private fun showProgress(message: String) {
        // showNow adds the dialog at once, so a hideProgress call right afterwards can already
        // find it by tag.
        ProgressDialogFragment.create(message)
            .showNow(childFragmentManager, DIALOG_TAG_PROGRESS)
    }

    private fun hideProgress(): Boolean {
        // Returns false when no progress dialog is present, which tells processDialogEvent there
        // is no deferred tap to replay.
        val dialog = childFragmentManager.findFragmentByTag(DIALOG_TAG_PROGRESS) ?: return false
        childFragmentManager.beginTransaction().remove(dialog).commit()
        return true
    }

    /* -------------------------------------------------------------------------------
    ECUロック
------------------------------------------------------------------------------- */
    private fun startGetECULockStatus() {
        // Periodic communication is stopped before the lock status is fetched, and the progress
        // dialog is shown before the request starts; the outcome arrives through onViewModelEvent.
        viewModel.stopPeriodicCommTask()
        addDialogEvent(DialogEvent.ShowProgress)
        viewModel.startGetECULockStatus()
    }

    /* -------------------------------------------------------------------------------
        Definition
    ------------------------------------------------------------------------------- */
    private lateinit var binding: FragmentMachineOptionBinding

    private lateinit var optionList: ListViewEx
    private lateinit var optionAdapter: OptionListAdapter
    private lateinit var listItems: Array<OptionListAdapter.ListItem>

    /**
     * Empty until onCreateView fills it with the 21 picker values.
     */
    private var fuelCorrectionItems: Array<String> = arrayOf()

    /**
     * Assigned in onAttach, which guarantees it is the host activity.
     */
    lateinit var mListener: EventListener

    /**
     * Assigned only by the fuel correction observer, and it must be set before the fuel row is
     * tapped.
     */
    private lateinit var selectedFuelCorrection: String

    /**
     * FAILED until the first non-null switch status arrives, so a function tap before then shows
     * the communication alert.
     */
    private var swStatus: SwitchStatus = SwitchStatus.FAILED

    /**
     * The row whose action is waiting on the progress dialog; INDEX_INVALID means none is pending.
     */
    private var lastClickedListItemPosition: Int = INDEX_INVALID

    /**
     * Null until handleTransitionEvent first runs, and passed back unchanged to doTransition.
     */
    private var lastTransitionType: ViewUtil.TransitionType? = null

    /**
     * Navigation requests sent to the host through EventListener.
     */
    enum class MachineOptionListEvent {
        TransitionToEcuPassword,
        Function
    }

    companion object {
        /**
         * The values must match the listItems order; INDEX_INVALID marks that no tap is pending.
         */
        const val INDEX_INVALID = -1
        const val INDEX_ECU_PASSWORD = 0
        const val INDEX_FUNCTION = 1
        const val INDEX_FUEL = 2

        /**
         * Tags identify dialogs in childFragmentManager and pick the branch in onDialogResult.
         */
        const val DIALOG_TAG_PROGRESS = "DIALOG_TAG_PROGRESS"
        const val DIALOG_TAG_FUEL_CORRECTION = "DIALOG_TAG_FUEL_CORRECTION"
        const val DIALOG_TAG_CFM_PW_NOT_REGISTERED = "DIALOG_TAG_CFM_PW_NOT_REGISTERED"
        const val DIALOG_TAG_ALT_ERROR = "DIALOG_TAG_ALT_ERROR"
        const val DIALOG_TAG_ALT_GET_ECU_LOCK_STATUS_FAILED =
            "DIALOG_TAG_ALT_GET_ECU_LOCK_STATUS_FAILED"

    }
}
