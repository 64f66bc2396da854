/*
 * Shows a two-row checkbox list that works like a single choice for the multi-function button
 * setting. Checking a row shows a progress dialog, records a TreasureQuery event and sends setting
 * 0 or 1 through the view model shared with the activity; unchecking a row is undone. The view
 * model's live data then sets both checkboxes, and if it reports neither function on, the fragment
 * hides progress and tells the host activity the switch status was lost. Dialog requests go to the
 * base class by DialogEvent name, and processDialogEvent turns a name back into a dialog to show
 * or hide.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import telbetor.powertuner.R
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.adapter.ListViewEx
import telbetor.powertuner.adapter.OptionListAdapter
import telbetor.powertuner.adapter.OptionListAdapter.ItemType
import telbetor.powertuner.adapter.OptionListAdapter.ListItem
import telbetor.powertuner.adapter.OptionListAdapter.OptionCallback
import telbetor.powertuner.databinding.FragmentFunctionButtonBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.BaseDialogFragment.Result
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment.MessageType
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.viewmodel.MachineOptionViewModel

class FunctionButtonFragment : BaseFragment(),
                               BaseDialogFragment.Callback,
                               MachineOptionViewModel.Callback {

    /**
     * Scoped to the host activity through activityViewModels, so it outlives this fragment's view
     * and is shared with the activity.
     */
    private val viewModel : MachineOptionViewModel by activityViewModels()
    private lateinit var binding: FragmentFunctionButtonBinding
    /**
     * MAP and TIME are row indices; they must match the order of listItems built in onCreateView
     * and the values 0 and 1 passed to setMFBSetting.
     */
    private val MAP = 0
    private val TIME = 1
    private lateinit var optionAdapter: OptionListAdapter
    private lateinit var listItems: Array<ListItem>
    private lateinit var optionList: ListViewEx

    /**
     * Assigned in onAttach and used by the observer and by onDialogResult, so it must not be read
     * before the fragment is attached.
     */
    lateinit var listener : EventListener



    enum class MachineOptionFunctionButtonEvent
    {
        // Sent when live data shows neither function on, or when the get-monitor error dialog
        // returns a result.
        SwitchStatusLost,
    }

    interface EventListener {
        fun onMachineOptionFunctionButtonEvent(ev : MachineOptionFunctionButtonEvent)

    }

    override fun getTitle(): String {
        return getString(R.string.screen_title_machine_option_mfb)
    }

    /**
     * Fails at attach time if the host context does not implement EventListener, instead of at the
     * first callback.
     */
    override fun onAttach( context : Context  )
    {
        super.onAttach( context )
        if( context is EventListener )
        {
            listener   = context
        }
        else throw RuntimeException( "${context} must implement MachineOptionFunctionButtonEventListener" )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        binding =  FragmentFunctionButtonBinding.inflate(inflater, container, false)
        optionList = binding.listviewFunctionButton

        // Both rows start unchecked; the observer later sets the real state. The += builds a new
        // array, and the row order fixes MAP as 0 and TIME as 1.
        listItems = arrayOf(
            ListItem(ItemType.CheckBox, getString(R.string.machine_opt_mfb_item_map_change), "", null, false))
        listItems += ListItem(ItemType.CheckBox, getString(R.string.machine_opt_mfb_item_time_measurement), "", null, false)

        optionAdapter = OptionListAdapter(requireActivity(), listItems, object : OptionCallback {
            override fun onChecked(index: Int, value: Boolean) {
                // Progress is shown before the send and hidden in onViewModelEvent. Example:
                // tapping the time row gives index 1, so setMFBSetting(1) is called and then
                // sendMFBSetting.
                if( value == true ) {
                    addDialogEvent( DialogEvent.ShowProgress)
                    if( index == MAP )
                    {
                        TreasurePowerTuner.addEvent( TreasureQuery(TreasureScreen.options_multi_func, TreasureEvent.select, TreasureParam.switch_map))

                        viewModel.setMFBSetting( 0 )
                        viewModel.sendMFBSetting(  )
                    }
                    else if( index == TIME )
                    {
                        TreasurePowerTuner.addEvent( TreasureQuery(TreasureScreen.options_multi_func, TreasureEvent.select, TreasureParam.measure_time))
                        viewModel.setMFBSetting( 1 )
                        viewModel.sendMFBSetting(  )
                    }
                }
                else
                {
                    // The selected function cannot be unchecked; keep it checked
                    optionAdapter.setIsChecked(index, true)
                    // Redraws the list so the re-checked box is visible again.
                    optionAdapter.notifyDataSetChanged()
                }
            }
        })

        optionList.setAdapter( optionAdapter )

        // Must run after optionAdapter is set, because the observer writes to it, and needs the
        // view lifecycle, which exists only from here on.
        setupLiveDataObservers()
        val query = TreasureQuery( TreasureScreen.options_multi_func, TreasureEvent.show_page )
        TreasurePowerTuner.addEvent( query )

        return binding.root
    }

    override fun onViewModelEvent(
        event: MachineOptionViewModel.ViewModelEvent,
    )
    {
        // Every view model event hides progress first, including events that match no branch
        // below.
        addDialogEvent( DialogEvent.HideProgress)

        when( event )
        {
            MachineOptionViewModel.ViewModelEvent.FailedToGetMonitor ->{ addDialogEvent( DialogEvent.ErrorGetMonitor)}
            MachineOptionViewModel.ViewModelEvent.ChangeMFBSettingFailed ->{addDialogEvent( DialogEvent.ErrorPostSwitch)}
            else->{}
        }
    }

    /**
     * The progress and post-switch results need no action; only the get-monitor error hands
     * control back to the host.
     */
    override fun onDialogResult(tag: String?, result: Result, data: Bundle?) {
        when (tag) {
            DIALOG_TAG_PROGRESS -> {
            }
            DIALOG_TAG_ALT_ERROR_POST_SWITCH -> {
            }
            DIALOG_TAG_ALT_ERROR_GET_MONITOR -> {
                listener.onMachineOptionFunctionButtonEvent(MachineOptionFunctionButtonEvent.SwitchStatusLost)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The fragment registers itself with the view model again on each resume.
        viewModel.setListener( this )
    }

    private fun setupLiveDataObservers()
    {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed; a null value is
        // ignored. Example: changeMap = true and measurementTime = false checks the map row and
        // clears the time row.
        viewModel.liveDataFunctionButton.observe( viewLifecycleOwner ) {
            it?.let {
                if(it.changeMap == false && it.measurementTime == false ) {
                    addDialogEvent(DialogEvent.HideProgress)
                    listener.onMachineOptionFunctionButtonEvent( MachineOptionFunctionButtonEvent.SwitchStatusLost )
                }
                else {
                    optionAdapter.setIsChecked(MAP, it.changeMap)
                    optionAdapter.setIsChecked(TIME, it.measurementTime)
                    optionAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    companion object {
        const val DIALOG_TAG_PROGRESS = "DIALOG_TAG_PROGRESS"
        const val DIALOG_TAG_ALT_ERROR_POST_SWITCH = "DIALOG_TAG_ALT_ERROR_POST_SWITCH"
        const val DIALOG_TAG_ALT_ERROR_GET_MONITOR = "DIALOG_TAG_ALT_ERROR_GET_MONITOR"
    }

    /**
     * The tag is the value onDialogResult later switches on to tell dialogs apart.
     */
    private fun showMessage(
        type: MessageType, title: String, msg: String, tag: String,
        )
    {
        val dialog = MessageDialogFragment.create(
            type,
            title,
            msg,
            getString(R.string.common_btn_ok)
        )

        dialog.show(childFragmentManager, tag)
    }

    private fun showProgress(msg: String)
    {
        // showNow commits at once, so hideProgress can find the dialog by tag right after this
        // call.
        ProgressDialogFragment.create(msg).showNow(childFragmentManager, DIALOG_TAG_PROGRESS)
    }

    private fun hideProgress()
    {
        // If no progress dialog is present, nothing is removed, so an extra HideProgress has no
        // effect.
        childFragmentManager.findFragmentByTag(DIALOG_TAG_PROGRESS)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    override fun processDialogEvent(dialogEventName: String) {
        // The event is matched by name; an unknown name gives null and reaches the empty else
        // branch.
        val event = DialogEvent.values().find { it.name == dialogEventName }
        when (event) {
            DialogEvent.ShowProgress -> showProgress(getString(R.string.common_dlg_connecting))
            DialogEvent.HideProgress -> hideProgress()

            DialogEvent.ErrorPostSwitch -> {
                showMessage(
                    MessageType.ALERT,
                    getString(R.string.monitor_dlg_send_error),
                    getString(R.string.machine_opt_mfb_dlg_error_send_button_setting),
                    DIALOG_TAG_ALT_ERROR_POST_SWITCH,
                )
            }
            // Uses the same title and text as ErrorPostSwitch; only the tag differs, and the tag
            // decides what onDialogResult does.
            DialogEvent.ErrorGetMonitor -> {
                showMessage(
                    MessageType.ALERT,
                    getString(R.string.monitor_dlg_send_error),
                    getString(R.string.machine_opt_mfb_dlg_error_send_button_setting),
                    DIALOG_TAG_ALT_ERROR_GET_MONITOR,
                )
            }
            else-> {}
        }
    }

    /**
     * The constant names travel as strings, so renaming one changes the value passed to
     * addDialogEvent and matched in processDialogEvent.
     */
    enum class DialogEvent {
        ShowProgress,
        HideProgress,
        ErrorPostSwitch,
        ErrorGetMonitor,
    }

    /**
     * Converts the enum to its name for the base class's string-based addDialogEvent.
     */
    private fun addDialogEvent(dialogEvent: DialogEvent) {
        addDialogEvent(dialogEvent.name)
    }

}
