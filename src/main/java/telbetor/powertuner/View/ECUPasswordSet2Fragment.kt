/*
 * Runs the second step of setting an ECU password. On its first resume it asks the activity-scoped
 * ECUPasswordViewModel to start the password-set exchange and shows a progress dialog. The view
 * model then reports back through onECUPasswordViewModelEvent, and each event hides that progress,
 * may start a timed progress bar, and then raises a dialog or asks the host to move next, previous
 * or return. Dialogs are queued by name through addDialogEvent, and processDialogEvent builds each
 * one from its name. Results come back to onDialogResult, where Retry starts a registration-status
 * check and Cancel returns. The host activity must implement EventListener, and the view model
 * listener is set on every resume.
 */
package telbetor.powertuner.View

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import java.util.Timer
import java.util.TimerTask

import telbetor.powertuner.R
import telbetor.powertuner.General.treasuredata.TreasureEvent
import telbetor.powertuner.General.treasuredata.TreasurePowerTuner
import telbetor.powertuner.General.treasuredata.TreasureQuery
import telbetor.powertuner.General.treasuredata.TreasureScreen
import telbetor.powertuner.View.base.BaseFragment
import telbetor.powertuner.View.base.ViewUtil
import telbetor.powertuner.databinding.FragmentECUPasswordSet2Binding
import telbetor.powertuner.dialog.BaseDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.ProgressDialogFragment
import telbetor.powertuner.viewmodel.ECUPasswordViewModel

class ECUPasswordSet2Fragment : BaseFragment(), ECUPasswordViewModel.Callback,
    BaseDialogFragment.Callback
{
    companion object
    {
        // Dialog tags are matched in onDialogResult to decide which transition or retry follows
        // the dialog.
        const val DIALOG_TAG_ERROR_SET_PASSWORD_FAILED = "DIALOG_TAG_ERROR_SET_PASSWORD_FAILED"

        const val DIALOG_TAG_ERROR_SET_PASSWORD_TIMEOUT = "DIALOG_TAG_ERROR_SET_PASSWORD_TIMEOUT"
        const val DIALOG_TAG_ERROR_SET_PASSWORD_RETRY_FAILED = "DIALOG_TAG_ERROR_SET_PASSWORD_RETRY_FAILED"

        const val DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED = "DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED"

        const val DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY = "DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY"
        const val DIALOG_TAG_PROGRESS = "DIALOG_TAG_PROGRESS"

        // Maximum of the progress bar after the key exchange. The bar's progress is elapsed
        // milliseconds, so at 10000 it is full about 10 seconds after it starts.
        const val CCU_TIMEOUT_SET_ECU_PASSWORD_FOR_PROGRESS = 10000
    }

    // The host activity must implement this, because onAttach rejects any other context. Every
    // screen transition here goes through it.
    interface EventListener
    {
        fun onECUPasswordSet2Event(event: ECUPasswordSet2Event)
    }

    // TransitionNext follows a successful set or an already registered password.
    // TransitionPrevious follows not-registered, failure or machine-change alerts.
    // TransitionReturn follows a Cancel on a retry dialog.
    enum class ECUPasswordSet2Event
    {
        TransitionNext,
        TransitionPrevious,
        TransitionReturn,
        ;
    }

    // Set in onCreateView and used by the observers, the progress bar and the timer task.
    private lateinit var binding: FragmentECUPasswordSet2Binding
    // Set in onAttach, so it is ready before any view model event or dialog result can arrive.
    private lateinit var eventListener: EventListener

    // Scoped to the activity, so the SSID and password are shared with other fragments of the same
    // activity.
    private val viewModelECUPassword: ECUPasswordViewModel by activityViewModels()

    // Drives the on-screen progress bar. It is null whenever no monitoring is running.
    private var progressTimer: Timer? = null
    // Wall-clock start of the current monitoring. The timer task subtracts it from the current
    // time to get the progress.
    private var timerStartTime: Long = 0

    // Makes sure the password-set exchange starts only on the first onResume of this instance, not
    // on every return to the foreground.
    private var alreadyRequested = false

    override fun onAttach(context: Context)
    {
        super.onAttach(context)

        // Fails fast, so every later eventListener call can rely on the host implementing it.
        if (context !is EventListener)
        {
            throw RuntimeException("$context must implement ECUPasswordSet2Event Listener")
        } else
        {
            eventListener = context
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View?
    {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding = FragmentECUPasswordSet2Binding.inflate(inflater, container, false)
        // The progress bar stays hidden until startProgressMonitoring shows it.
        binding.progressBarTimeout.visibility = View.INVISIBLE

        setupLiveDataObservers()

        // Records a show_page event each time the view is created.
        TreasurePowerTuner.addEvent(TreasureQuery(TreasureScreen.register_ecu_password_2, TreasureEvent.show_page))

        // Restores the values that onSaveInstanceState wrote. A missing or null string becomes an
        // empty string.
        savedInstanceState?.let { bundle ->
            viewModelECUPassword.setConnectedVehicleSSID(bundle.getString("BUNDLE_KEY_SSID") ?: "")
            viewModelECUPassword.setECUPassword(bundle.getString("BUNDLE_KEY_PASSWORD") ?: "")
        }

        return binding.root
    }

    override fun onResume()
    {
        super.onResume()

        // Set again on every resume so view model callbacks reach this instance.
        viewModelECUPassword.setListener(this)

        if (!alreadyRequested)
        {
            alreadyRequested = true
            startSetPassword()
        }
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)

        // The keys must match the ones read back in onCreateView.
        outState.putString("BUNDLE_KEY_SSID", viewModelECUPassword.liveDataConnectedVehicleSSID.value)
        outState.putString("BUNDLE_KEY_PASSWORD", viewModelECUPassword.ecuPassword)
    }

    override fun onDestroyView()
    {
        // Stops the timer before the view goes, so its task does not keep posting progress
        // updates.
        progressTimer?.cancel()
        progressTimer = null
        super.onDestroyView()
    }

    override fun getTitle(): String
    {
        return getString(R.string.screen_title_machine_option_ecu_password_set2)
    }

    override fun processDialogEvent(dialogEventName: String)
    {
        // Turns a queued name back into a DialogEvent. A name that matches no value gives null and
        // falls to else, so nothing is shown.
        when(DialogEvent.values().firstOrNull{ it.name == dialogEventName })
        {
            DialogEvent.ShowProgress ->
            {
                // showNow adds the dialog at once, so a later HideProgress can find it by tag.
                ProgressDialogFragment.create("", false).showNow(childFragmentManager, DIALOG_TAG_PROGRESS)
            }
            DialogEvent.HideProgress ->
            {
                // If no progress dialog is present, nothing happens.
                childFragmentManager.findFragmentByTag(DIALOG_TAG_PROGRESS)?.let { fragment ->
                    childFragmentManager.beginTransaction().run {

                        remove(fragment)
                        commit()
                    }
                }
            }
            DialogEvent.ShowAltConnectedMachineChanged ->
            {
                showMessageDialog(MessageDialogFragment.MessageType.ALERT,
                    getString(R.string.common_dlg_alt_connected_to_another_machine_title),
                    getString(R.string.ecu_password_dlg_alt_set_ecu_password_connected_to_another_machine_message),
                    DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED)
            }
            DialogEvent.ShowCfmConnectedMachineChangedRetry ->
            {
                showConfirmDialog(
                    getString(R.string.common_dlg_alt_connected_to_another_machine_title),
                    getString(R.string.ecu_password_dlg_alt_set_ecu_password_connected_to_another_machine_message),
                    getString(R.string.common_btn_retry),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY)
            }
            DialogEvent.ShowErrorCommFailed ->
            {
                // The failure alert has no title, only the message.
                showMessageDialog(MessageDialogFragment.MessageType.ALERT,
                    "",
                    getString(R.string.ecu_password_dlg_alt_set_ecu_password_failed_message),
                    DIALOG_TAG_ERROR_SET_PASSWORD_FAILED)
            }
            DialogEvent.ShowErrorCommRetryFailed ->
            {
                showConfirmDialog("",
                    getString(R.string.ecu_password_dlg_alt_set_ecu_password_retry_failed_message),
                    getString(R.string.common_btn_retry),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_ERROR_SET_PASSWORD_RETRY_FAILED)
            }
            DialogEvent.ShowErrorCommTimeout ->
            {
                showConfirmDialog("",
                    getString(R.string.ecu_password_dlg_alt_set_ecu_password_timeout_message),
                    getString(R.string.common_btn_retry),
                    getString(R.string.common_btn_cancel),
                    DIALOG_TAG_ERROR_SET_PASSWORD_TIMEOUT)
            }
            else -> {}
        }
    }

    override fun onECUPasswordViewModelEvent(event: ECUPasswordViewModel.ViewModelEvent)
    {
        // Every event first removes the progress dialog and the bar, so at most one progress
        // indicator runs at a time. The key-exchange event then starts a new bar.
        addDialogEvent(DialogEvent.HideProgress)
        stopProgressMonitoring()

        when(event)
        {
            // The key exchange is done but the set is not yet confirmed, so a 10000 ms bar shows
            // the remaining wait.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordSetEncryptionKeyExchangeCompleted ->
            {
                startProgressMonitoring(CCU_TIMEOUT_SET_ECU_PASSWORD_FOR_PROGRESS)
            }
            // A successful set and an already registered password both move on to the next screen.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordSetSucceeded ->
            {
                eventListener.onECUPasswordSet2Event(ECUPasswordSet2Event.TransitionNext)
            }
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordSetConnectedMachineChanged ->
            {
                addDialogEvent(DialogEvent.ShowAltConnectedMachineChanged)
            }
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordSetFailed ->
            {
                addDialogEvent(DialogEvent.ShowErrorCommFailed)
            }
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordRegistrationStatusGetFailed ->
            {
                addDialogEvent(DialogEvent.ShowErrorCommRetryFailed)
            }
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordRegistered ->
            {
                eventListener.onECUPasswordSet2Event(ECUPasswordSet2Event.TransitionNext)
            }
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordGetStatusConnectedMachineChanged ->
            {
                addDialogEvent(DialogEvent.ShowCfmConnectedMachineChangedRetry)
            }
            // No password is registered, so the user goes back to the previous step.
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordNotRegistered ->
            {
                eventListener.onECUPasswordSet2Event(ECUPasswordSet2Event.TransitionPrevious)
            }
            ECUPasswordViewModel.ViewModelEvent.ECUPasswordSetTimeout ->
            {
                addDialogEvent(DialogEvent.ShowErrorCommTimeout)
            }
            else -> {}
        }
    }

    override fun onDialogResult(tag: String?, result: BaseDialogFragment.Result, data: Bundle?)
    {
        when (tag)
        {
            DIALOG_TAG_ALT_CONNECTED_MACHINE_CHANGED ->
            {
                // The host moves back first, then the view model refreshes the SSID of the machine
                // now connected.
                eventListener.onECUPasswordSet2Event(ECUPasswordSet2Event.TransitionPrevious)
                viewModelECUPassword.updateConnectedMachineSSID()
            }
            DIALOG_TAG_ERROR_SET_PASSWORD_FAILED ->
            {
                eventListener.onECUPasswordSet2Event(ECUPasswordSet2Event.TransitionPrevious)
            }
            DIALOG_TAG_ERROR_SET_PASSWORD_RETRY_FAILED,
            DIALOG_TAG_ERROR_SET_PASSWORD_TIMEOUT,
            DIALOG_TAG_CFM_CONNECTED_MACHINE_CHANGED_RETRY ->
            {
                // Retry re-checks the registration status instead of setting the password again.
                // Any non-Positive result returns.
                if (result == BaseDialogFragment.Result.Positive)
                {
                    startCheckPasswordRegistration()
                }
                else
                {
                    eventListener.onECUPasswordSet2Event(ECUPasswordSet2Event.TransitionReturn)
                }
            }
        }
    }

    override fun needTransitionEvent(): Boolean
    {
        // Returning true makes this fragment take part in transition handling.
        return true
    }

    override fun canBack(): Boolean
    {
        // Back is disabled so the exchange cannot be left midway.
        return false
    }

    override fun handleTransitionEvent(transitionType: ViewUtil.TransitionType) : Boolean
    {
        // Reports every transition type as handled, whatever the type.
        return true
    }

    private fun setupLiveDataObservers()
    {
        viewModelECUPassword.liveDataConnectedVehicleSSID.observe(viewLifecycleOwner, Observer {
            // A null SSID shows as empty text.
            binding.includeConnectedVehicle.textViewConnectedVehicleValue.text = it ?: ""
        })
    }

    private fun startSetPassword()
    {
        // Starts the communication first, then queues the progress dialog. Both happen only once,
        // through the onResume guard.
        viewModelECUPassword.startCommPasswordSet()
        addDialogEvent(DialogEvent.ShowProgress)
    }

    private fun startCheckPasswordRegistration()
    {
        viewModelECUPassword.startCommGetPasswordRegistrationStatus()
        // The status check gets a 5000 ms bar, which is shorter than the 10000 ms bar used after
        // the key exchange.
        startProgressMonitoring(5000)
    }

    private fun startProgressMonitoring(progressMax: Int)
    {
        // If the fragment has no activity, no monitoring starts. Otherwise the setup runs on the
        // UI thread because it changes views.
        activity?.let { activity ->
            activity.runOnUiThread {
                //プログレスバー表示
                binding.progressBarTimeout.max = progressMax
                binding.progressBarTimeout.progress = 0
                binding.progressBarTimeout.isIndeterminate = false
                binding.progressBarTimeout.visibility = View.VISIBLE

                //プログレスバー制御用タイマー起動
                timerStartTime = System.currentTimeMillis()
                // A daemon timer calls the task every 100 ms with no initial delay.
                progressTimer = Timer(true)
                progressTimer?.schedule(GetPeriodicCommTimerTask(), 0, 100)
            }
        }
    }

    private fun stopProgressMonitoring()
    {
        progressTimer?.cancel()
        progressTimer = null
        // This hides the bar directly, so it must run on the UI thread.
        binding.progressBarTimeout.visibility = View.INVISIBLE
    }

    inner class GetPeriodicCommTimerTask : TimerTask() {
        /**
         * Runs on the timer thread and posts the view update to the main looper. For example, 2500
         * ms after the start the progress is 2500, which is a quarter of a 10000 bar.
         */
        override fun run() {
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                binding.progressBarTimeout.progress = (System.currentTimeMillis() - timerStartTime).toInt()
            }
        }
    }

    // The names travel as strings through addDialogEvent and are matched back by name in
    // processDialogEvent, so renaming a value changes that string.
    enum class DialogEvent
    {
        ShowErrorCommFailed,
        ShowErrorCommTimeout,
        ShowErrorCommRetryFailed,
        ShowAltConnectedMachineChanged,
        ShowCfmConnectedMachineChangedRetry,
        ShowProgress,
        HideProgress,
        ;
    }

    private fun addDialogEvent(dialogEvent: DialogEvent)
    {
        // Queues the enum's name, which processDialogEvent turns back into the same value.
        addDialogEvent(dialogEvent.name)
    }
}
