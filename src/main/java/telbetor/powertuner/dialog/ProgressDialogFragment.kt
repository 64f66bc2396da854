/*
 * Shows a message in an inflated progress layout that the user cannot dismiss by back press or
 * outside touch, with an optional button that reports Result.Cancel through the inherited
 * listener. create stores the message and the button flag in the arguments Bundle, and
 * onCreateDialog reads them back each time the dialog is built.
 */
package telbetor.powertuner.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import telbetor.powertuner.R

class ProgressDialogFragment : BaseDialogFragment() {

    private var msg: String = ""
    private var hasCancelButton: Boolean = false

    companion object {
        private const val KEY_MSG = "msg"
        private const val KEY_HAS_CANCEL_BUTTON = "hasCancelButton"

        fun create(msg: String, hasCancelButton: Boolean = false): ProgressDialogFragment
        {
            return ProgressDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_MSG, msg)
                    putBoolean(KEY_HAS_CANCEL_BUTTON, hasCancelButton)
                }
                // Set on the fragment so back press and outside touches cannot close it; the
                // optional button is then the user's only control.
                isCancelable = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        arguments?.let {
            msg = it.getString(KEY_MSG, "")
            hasCancelButton = it.getBoolean(KEY_HAS_CANCEL_BUTTON, false)
        }

        val builder = AlertDialog.Builder(activity)
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_progress, null)
        view.findViewById<TextView>(R.id.textViewProgressMsg).apply {
            text = msg
        }
        view.findViewById<Button>(R.id.buttonProgressCancel).apply {
            if (hasCancelButton) {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The click only reports Cancel; nothing in this method dismisses the dialog.
                    listener?.onDialogResult(this@ProgressDialogFragment.tag, BaseDialogFragment.Result.Cancel, null)
                }
            } else {
                // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
                visibility = View.GONE
            }
        }
        builder.setView(view)
                .setCancelable(false)

        return builder.create()
    }
}
