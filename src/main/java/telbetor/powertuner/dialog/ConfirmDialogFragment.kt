/*
 * Builds a two-button confirmation dialog from the values that create stores in the fragment
 * arguments. The listener gets Positive or Negative from the buttons, and Cancel when the dialog
 * is cancelled without a button. Each result carries the arguments bundle, so the caller can read
 * back any extra entries it passed as option and tell which item the confirmation was about.
 */
package telbetor.powertuner.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import telbetor.powertuner.R

class ConfirmDialogFragment: BaseDialogFragment()
{
    private var title: String = ""
    private var msg: String = ""
    private var positiveText: String = ""
    private var negativeText: String = ""

    /**
     * Settings are read from arguments rather than constructor parameters because the fragment
     * framework restores arguments when it recreates the fragment.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            title = it.getString(KEY_TITLE, "")
            msg = it.getString(KEY_MSG, "")
            positiveText = it.getString(KEY_POSITIVE_TEXT, "")
            negativeText = it.getString(KEY_NEGATIVE_TEXT, "")
            // A missing cancelable key reads as false, so back presses and outside taps do not
            // close the dialog unless create asked for that.
            isCancelable = it.getBoolean(KEY_CANCELABLE, false)
        }

        val builder = AlertDialog.Builder(activity as Context)
        // An empty title skips the custom title view entirely, and the icon in the shared title
        // layout is always hidden for confirmations.
        if(title.isNotEmpty())
        {
            val layoutInflater = requireActivity().layoutInflater
            val view = layoutInflater.inflate(R.layout.dialog_title, null)
            view.findViewById<TextView>(R.id.textViewTitle).text = title
            view.findViewById<ImageView>(R.id.imageViewIcon).visibility = View.GONE
            builder.setCustomTitle(view)
        }

        if(msg.isNotEmpty())
        {
            builder.setMessage(msg)
        }

        builder.setPositiveButton(positiveText)
        { _, _ ->
            listener?.onDialogResult(tag, Result.Positive, arguments)
        }
        .setNegativeButton(negativeText)
        { _, _ ->
            listener?.onDialogResult(tag, Result.Negative, arguments)
        }


        return builder.create()
    }

    /**
     * A button press dismisses the dialog rather than cancelling it, so this reports Cancel only
     * for back presses or outside taps on a cancelable dialog.
     */
    override fun onCancel(dialog: DialogInterface)
    {
        super.onCancel(dialog)
        listener?.onDialogResult(tag, Result.Cancel, arguments)
    }

    companion object
    {
        private const val KEY_TITLE: String = "title"
        private const val KEY_MSG: String = "msg"
        private const val KEY_POSITIVE_TEXT: String = "positiveText"
        private const val KEY_NEGATIVE_TEXT: String = "negativeText"
        private const val KEY_CANCELABLE: String = "cancelable"

        fun create(title: String, msg: String, positiveText: String, negativeText: String, cancelable: Boolean = false): ConfirmDialogFragment
        {
            return create(title, msg, positiveText, negativeText, null, cancelable)
        }

        // When option is given, that same bundle is used, and the five keys are written into it.
        // Any caller entries with the same key names are overwritten.
        fun create(title: String, msg: String, positiveText: String, negativeText: String, option: Bundle?, cancelable: Boolean = false): ConfirmDialogFragment
        {
            return ConfirmDialogFragment().apply {
                val args = option ?: Bundle()

                args.putString(KEY_TITLE, title)
                args.putString(KEY_MSG, msg)
                args.putString(KEY_POSITIVE_TEXT, positiveText)
                args.putString(KEY_NEGATIVE_TEXT, negativeText)
                args.putBoolean(KEY_CANCELABLE, cancelable)

                arguments = args
            }
        }
    }
}
