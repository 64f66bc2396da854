/*
 * Shows the ECU password options screen as a list with three rows: set, change and delete. Tapping
 * a row logs an analytics event, remembers which row was tapped, shows a progress dialog and asks
 * the shared view model for the password registration status. The view model answers through
 * onECUPasswordViewModelEvent. That method hides the progress dialog and, based on the status and
 * the remembered row, either tells the host activity to go to the set, change or delete screen or
 * shows an error dialog. Dialog requests go to the base class's addDialogEvent by enum name, and
 * processDialogEvent maps those names back to DialogEvent values.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.activityViewModels
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasureParam
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.R
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.adapter.OptionListAdapter
import telbetor.powertuner.databinding.FragmentECUPasswordBinding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.viewmodel.ECUPasswordViewModel

class ECUPasswordFragment : BaseFragment(), ECUPasswordViewModel.Callback, BaseDialogFragment.Callback {
    /**
     * Must be implemented by the host activity; onAttach checks this and stores it as listener.
     */
    interface EventListener {
        fun onECUPasswordEvent(event: ECUPasswordEvent)
    }

    // -----------------------------------------------------------------------------
    // Enum
    // -----------------------------------------------------------------------------
    enum class ECUPasswordEvent {
        /**
         * Sent to the host for a Set tap when no password is registered, or when the user picks
         * Set in the not-registered confirm dialog.
         */
        TransitionToSet,
        TransitionToChange,
        TransitionToDelete,
    }

    /**
     * Each index equals the row position built in setupListView, so row 0 is Set, 1 is Change and
     * 2 is Delete; lookup gives Unknown for any other position, e.g. lookup(3) returns Unknown.
     */
    enum class ListItem (val index: Int) {
        Unknown(-1),
        Set(0),
        Change(1),
        Delete(2);

        companion object {
            fun lookup(index: Int): ListItem
                    = values().firstOrNull { it.index == index } ?: Unknown
        }
    }

    /**
     * Passed around as name strings, so renaming a constant changes the string that
     * processDialogEvent must match.
     */
    enum class DialogEvent {
        ShowCommProgress,
        HideCommProgress,

        ShowErrorCommFailed,
        ShowErrorPasswordAlreadyRegistered,
        ShowErrorPasswordNotRegistered,
    }

    // -----------------------------------------------------------------------------
    // Constant
    // -----------------------------------------------------------------------------
    companion object {
        /**
         * Each tag is used to show a dialog, to find it again for removal, and to route its result
         * in onDialogResult.
         */
        const val DIALOG_TAG_COMM_PROGRESS = "DIALOG_TAG_COMM_PROGRESS"
        const val DIALOG_TAG_ERR_GET_PW_REGISTRATION_STATUS_FAILED = "DIALOG_TAG_ERR_GET_PW_REGISTRATION_STATUS_FAILED"

        const val DIALOG_TAG_ALT_PASSWORD_ALREADY_REGISTERED = "DIALOG_TAG_ALT_PASSWORD_ALREADY_REGISTERED"
        const val DIALOG_TAG_ALT_PASSWORD_NOT_REGISTERED = "DIALOG_TAG_ALT_PASSWORD_NOT_REGISTERED"
    }

    // -----------------------------------------------------------------------------
    // Member Variables
    // -----------------------------------------------------------------------------
    private lateinit var binding: FragmentECUPasswordBinding

    /**
     * Scoped to the activity, so this fragment shares the same view model instance with the
     * activity's other fragments.
     */
    private val viewModelECUPassword: ECUPasswordViewModel by activityViewModels()

    /**
     * Assigned in onAttach; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var listener: EventListener

    private lateinit var listItems: Array<OptionListAdapter.ListItem>
    private lateinit var optionAdapter: OptionListAdapter
    /**
     * Set on a row tap and read when the view model replies, then reset to Unknown. While it is
     * Unknown, a reply only hides the progress dialog.
     */
    private var lastClickedListItem: ListItem = ListItem.Unknown

    // -----------------------------------------------------------------------------
    // Base Fragment Callbacks
    // -----------------------------------------------------------------------------
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement EventListener fails at attach time instead of at the
        // first transition.
        if (context is EventListener) {
            listener = context
        } else {
            throw RuntimeException("${context.toString()} must implement ECUPasswordEvent Listener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding must exist before setupListView, which sets the adapter on
        // binding.listviewOptions.
        binding = FragmentECUPasswordBinding.inflate(inflater, container, false)

        setupListView()

        // analytics
        TreasurePowerTuner.addEvent(
            TreasureQuery(TreasureScreen.options_ecu_password, TreasureEvent.show_page)
        )

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The listener is set again on every resume, so replies reach this fragment once it is
        // back in the foreground.
        viewModelECUPassword.setListener(this)
    }

    override fun getTitle(): String = getString(R.string.screen_title_machine_option_ecu_password)

    // -----------------------------------------------------------------------------
    // BaseDialogFragment.Callback Interface
    // -----------------------------------------------------------------------------
    override fun processDialogEvent(dialogEventName: String) {
        // Matches by enum name. An unknown name yields null and falls into the empty else branch.
        when (DialogEvent.values().firstOrNull { it.name == dialogEventName }) {
            DialogEvent.ShowCommProgress -> {
                // showNow adds the dialog immediately, so a HideCommProgress that follows right
                // after can find it by tag.
                ProgressDialogFragment.create(getString(R.string.common_dlg_connecting), false)
                    .showNow(childFragmentManager, DIALOG_TAG_COMM_PROGRESS)
            }
            DialogEvent.HideCommProgress -> {
                // If no progress dialog is showing, findFragmentByTag returns null and nothing is
                // removed.
                val fragment = childFragmentManager.findFragmentByTag(DIALOG_TAG_COMM_PROGRESS)
                fragment?.let {
                    childFragmentManager.beginTransaction().remove(it).commit()
                }
            }
            DialogEvent.ShowErrorCommFailed -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_get_ecu_password_failed_message),
                    DIALOG_TAG_ERR_GET_PW_REGISTRATION_STATUS_FAILED
                )
            }
            DialogEvent.ShowErrorPasswordAlreadyRegistered -> {
                showMessageDialog(
                    MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_ecu_password_already_registered_message),
                    DIALOG_TAG_ALT_PASSWORD_ALREADY_REGISTERED
                )
            }
            // This is a confirm dialog with a Set button rather than a plain alert; the positive
            // result is handled in onDialogResult.
            DialogEvent.ShowErrorPasswordNotRegistered -> {
                showConfirmDialog(
                    "",
                    getString(R.string.ecu_password_dlg_alt_ecu_password_not_registered_message),
                    getString(R.string.ecu_password_dlg_cfm_btn_set),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_ALT_PASSWORD_NOT_REGISTERED
                )
            }
            else -> {}
        }
    }

    // -----------------------------------------------------------------------------
    // ViewModel Callback Interface
    // -----------------------------------------------------------------------------
    override fun onECUPasswordViewModelEvent(event: ECUPasswordViewModel.ViewModelEvent) {
        // The progress dialog is hidden first, whatever the event, so it never stays up after a
        // reply.
        addDialogEvent(DialogEvent.HideCommProgress)
        when (event) {
            // When a password exists, Set is refused with an alert, while Change and Delete move
            // on, e.g. a Change tap leads to TransitionToChange.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordRegistered -> {
                when (lastClickedListItem) {
                    ListItem.Set -> addDialogEvent(DialogEvent.ShowErrorPasswordAlreadyRegistered)
                    ListItem.Change -> listener.onECUPasswordEvent(ECUPasswordEvent.TransitionToChange)
                    ListItem.Delete -> listener.onECUPasswordEvent(ECUPasswordEvent.TransitionToDelete)
                    else -> {}
                }
            }
            // When no password exists, Set moves on; Change and Delete show the confirm dialog,
            // which can still lead to the set screen.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordNotRegistered -> {
                when (lastClickedListItem) {
                    ListItem.Set -> listener.onECUPasswordEvent(ECUPasswordEvent.TransitionToSet)
                    ListItem.Change -> addDialogEvent(DialogEvent.ShowErrorPasswordNotRegistered)
                    ListItem.Delete -> addDialogEvent(DialogEvent.ShowErrorPasswordNotRegistered)
                    else -> {}
                }
            }
            // A failed status read shows the communication error only if a row tap started the
            // request.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordRegistrationStatusGetFailed -> {
                when (lastClickedListItem) {
                    ListItem.Set, ListItem.Change, ListItem.Delete -> addDialogEvent(DialogEvent.ShowErrorCommFailed)
                    else -> {}
                }
            }
            else -> {}
        }

        // Resetting here means a later reply that no tap started is ignored.
        lastClickedListItem = ListItem.Unknown
    }

    // -----------------------------------------------------------------------------
    // BaseDialogFragment.Callback Interface
    // -----------------------------------------------------------------------------
    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?) {
        // Only the not-registered confirm dialog leads to an action; results from the other tags
        // are ignored.
        when (tag) {
            DIALOG_TAG_COMM_PROGRESS -> {}
            DIALOG_TAG_ERR_GET_PW_REGISTRATION_STATUS_FAILED -> {}
            DIALOG_TAG_ALT_PASSWORD_ALREADY_REGISTERED -> {}
            DIALOG_TAG_ALT_PASSWORD_NOT_REGISTERED -> {
                if (result == BaseDialogFragment.Result.Positive) {
                    // commitNow removes the dialog synchronously, so it is gone before the host
                    // switches screens.
                    childFragmentManager.findFragmentByTag(tag)?.let {
                        childFragmentManager.beginTransaction().remove(it).commitNow()
                    }
                    listener.onECUPasswordEvent(ECUPasswordEvent.TransitionToSet)
                }
            }
        }
    }

    // -----------------------------------------------------------------------------
    // Private Functions
    // -----------------------------------------------------------------------------
    private fun setupListView() {
        // The row order must match the ListItem indices, because the click listener maps the
        // position through ListItem.lookup.
        listItems = arrayOf(
            OptionListAdapter.ListItem(
                OptionListAdapter.ItemType.WithArrow,
                getString(R.string.ecu_password_list_item_password_set),
                "",
                null,
                false
            ),
            OptionListAdapter.ListItem(
                OptionListAdapter.ItemType.WithArrow,
                getString(R.string.ecu_password_list_item_password_change),
                "",
                null,
                false
            ),
            OptionListAdapter.ListItem(
                OptionListAdapter.ItemType.WithArrow,
                getString(R.string.ecu_password_list_item_password_delete),
                "",
                null,
                false
            )
        )
        optionAdapter = OptionListAdapter(
            requireActivity(),
            listItems,
            object : OptionListAdapter.OptionCallback {
                // Empty because every row is a WithArrow item with no checked state to handle.
                override fun onChecked(index: Int, value: Boolean) {}
            }
        )

        binding.listviewOptions.adapter = optionAdapter
        // optionItemClickListener is a property initialised when the fragment is constructed, so
        // it already exists when this line runs.
        binding.listviewOptions.onItemClickListener = optionItemClickListener
    }

    /**
     * Every tap, including an Unknown position, starts the registration status request; the reply
     * comes back through onECUPasswordViewModelEvent.
     */
    private var optionItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
        val listItem = ListItem.lookup(position)
        lastClickedListItem = listItem
        when (listItem) {
            ListItem.Set -> {
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.options_ecu_password,
                        TreasureEvent.select,
                        TreasureParam.register
                    )
                )
            }
            ListItem.Change -> {
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.options_ecu_password,
                        TreasureEvent.select,
                        TreasureParam.change
                    )
                )
            }
            ListItem.Delete -> {
                TreasurePowerTuner.addEvent(
                    TreasureQuery(
                        TreasureScreen.options_ecu_password,
                        TreasureEvent.select,
                        TreasureParam.delete
                    )
                )
            }
            else -> {}
        }

        // start comm
        addDialogEvent(DialogEvent.ShowCommProgress)
        viewModelECUPassword.setConnectedVehicleSSID("")
        // Must run after lastClickedListItem is set above, because the reply handler decides what
        // to do based on that row.
        viewModelECUPassword.startCommGetPasswordRegistrationStatus()
    }

    /**
     * Converts the enum to its name for the base class's string-based addDialogEvent.
     */
    private fun addDialogEvent(dialogEvent: DialogEvent) {
        addDialogEvent(dialogEvent.name)
    }
}
