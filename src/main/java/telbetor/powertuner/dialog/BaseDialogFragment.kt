/*
 * Base class for the app's dialogs. When it attaches, it picks the receiver of results, and
 * subclasses pass button presses and cancels to that listener along with the dialog's tag.
 */
package telbetor.powertuner.dialog

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment: DialogFragment()
{
    interface Callback
    {
        fun onDialogResult(tag: String?, result: Result, data: Bundle?)
    }

    enum class Result
    {
        Positive,
        Negative,
        Neutral,
        Cancel
    }

    protected var listener: Callback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent fragment that implements Callback takes priority over the host context. If
        // neither implements it, results are silently dropped.
        listener = when {
            parentFragment is Callback -> {
                parentFragment as Callback
            }
            context is Callback -> {
                context
            }
            else -> {
                null
            }
        }
    }
}
