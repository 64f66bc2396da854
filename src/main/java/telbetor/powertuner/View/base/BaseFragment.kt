/*
 * Provides a base fragment that logs each lifecycle callback, shows message, confirm and
 * single-choice dialogs in its child fragment manager, and reports the window width. Dialog
 * results reach subclasses as event names through addDialogEvent and processDialogEvent. While the
 * fragment is paused, a name is appended to a JSON queue in the default shared preferences, and
 * onResume replays that queue in order and then removes it. The paused flag, set in onPause and
 * cleared in onResume, decides which of the two paths an event takes.
 */
package telbetor.powertuner.View.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import kotlin.collections.ArrayDeque
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.R
import telbetor.powertuner.dialog.ConfirmDialogFragment
import telbetor.powertuner.dialog.MessageDialogFragment
import telbetor.powertuner.dialog.SingleChoiceDialogFragment

abstract class BaseFragment : Fragment() {

    companion object {
        /**
         * The key is constant and the preferences are app-wide, so every BaseFragment instance
         * reads and writes this same queue.
         */
        const val SHARED_PREFERENCE_KEY_DIALOG_EVENT_QUEUE = "SHARED_PREFERENCE_KEY_DIALOG_EVENT_QUEUE"
    }

    /**
     * Simple name of the runtime subclass, so the logs show the concrete fragment.
     */
    protected val TAG = javaClass.simpleName
    /**
     * Starts true, so events added before the first onResume are queued rather than handled at
     * once.
     */
    protected var paused = true

    open fun getTitle(): String {
        return ""
    }

    open fun processDialogEvent(dialogEventName: String) {}
    open fun onBack() {}
    open fun canBack() = true

    open fun needTransitionEvent() = false
    open fun handleTransitionEvent(transitionType: ViewUtil.TransitionType): Boolean { return false }
    open fun cancelTransitionEvent(transitionType: ViewUtil.TransitionType) {}

    /**
     * While paused, the event is stored in a queue in the shared preferences and handled in onResume;
     * otherwise it is handled right away.
     */
    protected fun addDialogEvent(dialogEventName: String) {
        if (paused) {
            try {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().application)
                val gson = Gson()
                // A missing or empty stored value leaves this new empty deque; otherwise the
                // stored JSON array is parsed back, so the new name goes after those already
                // waiting.
                var queue = ArrayDeque<String>()
                val json = sharedPreferences.getString(SHARED_PREFERENCE_KEY_DIALOG_EVENT_QUEUE, "")
                if (json?.isNotEmpty() == true) {
                    val type = object : TypeToken<ArrayDeque<String>>() {}.type
                    queue = gson.fromJson(json, type)
                }
                queue.add(dialogEventName)
                // commit writes synchronously, so the queue is stored before this call returns;
                // for example, adding "A" then "B" while paused stores ["A","B"].
                sharedPreferences
                        .edit()
                        .putString(SHARED_PREFERENCE_KEY_DIALOG_EVENT_QUEUE, gson.toJson(queue))
                        .commit()
            } catch (e: Exception) {
                // If reading, parsing or writing fails, the error is only logged and the event is
                // dropped.
                AppUtil.logE(TAG, "onDialogEvent", e)
            }
        } else {
            processDialogEvent(dialogEventName)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppUtil.logD(TAG, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtil.logD(TAG, "onCreate")

        // Only a fresh creation clears the stored queue; after a recreation with saved state the
        // queue is kept for onResume to replay.
        if (savedInstanceState == null) {
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().application)
            sharedPreferences.edit().remove(SHARED_PREFERENCE_KEY_DIALOG_EVENT_QUEUE).commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtil.logD(TAG, "onViewCreated")
    }

    override fun onStart() {
        super.onStart()
        AppUtil.logD(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        AppUtil.logD(TAG, "onResume")
        // Cleared before draining, so any event that processDialogEvent adds during the replay is
        // handled at once instead of being queued again.
        paused = false

        // Handle the dialog events queued while paused, then clear the queue
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().application)
        try {
            val gson = Gson()
            val json = sharedPreferences.getString(SHARED_PREFERENCE_KEY_DIALOG_EVENT_QUEUE, "")
            if (json?.isNotEmpty() == true) {
                val type = object : TypeToken<ArrayDeque<String>>() {}.type
                val queue: ArrayDeque<String> = gson.fromJson(json, type)
                while (queue.isNotEmpty()) {
                    // Taking from the front while addDialogEvent appends at the back keeps arrival
                    // order: ["A","B"] runs A, then B.
                    val dialogEventName = queue.removeAt(0)
                    processDialogEvent(dialogEventName)
                }
            }
        } catch (e: Exception) {
            AppUtil.logE(TAG, "Dialog Queue Error", e)
        } finally {
            // Runs even when parsing or a handler throws, so a bad stored value does not carry
            // over to later resumes; any events not yet handled are discarded with it.
            sharedPreferences.edit().remove(SHARED_PREFERENCE_KEY_DIALOG_EVENT_QUEUE).commit()
        }
    }

    override fun onPause() {
        super.onPause()
        AppUtil.logD(TAG, "onPause")
        paused = true
    }

    override fun onStop() {
        super.onStop()
        AppUtil.logD(TAG, "onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppUtil.logD(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtil.logD(TAG, "onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        AppUtil.logD(TAG, "onDetach")
    }

    protected fun showMessageDialog(type: MessageDialogFragment.MessageType, title: String, message: String, tag: String) {
        MessageDialogFragment.create(type, title, message, getString(R.string.common_btn_ok))
                .show(childFragmentManager, tag)
    }
    protected fun showConfirmDialog(title: String, message: String, positive: String, negative: String, tag: String) {
        ConfirmDialogFragment.create(title, message, positive, negative)
                .show(childFragmentManager, tag)
    }

    protected fun showOkCancelDialog(title: String, msg: String, tag: String) {
        // Wraps showConfirmDialog, using the app's OK and Cancel strings as the positive and
        // negative labels.
        val buttonPositive = getString(R.string.common_btn_ok)
        val buttonNegative = getString(R.string.common_btn_cancel)
        showConfirmDialog(title, msg, buttonPositive, buttonNegative, tag)
    }

    protected fun showSingleChoiceDialog(title: String, items: Array<String>, defaultIndex: Int, tag: String) {
        val buttonPositive = getString(R.string.common_btn_ok)
        val buttonNegative = getString(R.string.common_btn_cancel)
        showSingleChoiceDialog(title, items, defaultIndex, buttonPositive, buttonNegative, tag)
    }

    protected fun showSingleChoiceDialog(title: String, items: Array<String>, defaultIndex: Int, btnPositive: String, btnNegative: String, tag: String) {
        // 如果有前一个同名的dialog, 先把它dismiss
        val lastDialog = childFragmentManager.findFragmentByTag(tag)
        if (lastDialog != null) {
            if (lastDialog is DialogFragment) {
                lastDialog.dismiss()
            } else {
                // A fragment under the same tag that is not a dialog is removed with a plain
                // transaction instead.
                childFragmentManager.beginTransaction().remove(lastDialog).commit()
            }
        }
        // The new dialog takes the same tag, so the next call with that tag finds and replaces it.
        SingleChoiceDialogFragment.create(title, items, defaultIndex, btnPositive, btnNegative)
                .show(childFragmentManager, tag)
    }

    /**
     * Width in pixels, which needs an attached activity because requireActivity throws otherwise.
     */
    protected val windowWidth: Int
        get() {
            // From API 30 the current window bounds are used; older versions read the real metrics
            // of the default display, which give the full display size.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().getSystemService(WindowManager::class.java).currentWindowMetrics
                windowMetrics.bounds.width()
            } else {
                val displayMetrics = DisplayMetrics()
                requireActivity().windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
        }
}
