/*
 * Shows a non-cancelable determinate progress dialog with a bar, a percent label and a
 * progress/max label, which the owner updates through updateProgress. An optional cancel button in
 * the layout reports Cancel with null data but does not close the dialog, so the owner has to
 * dismiss it.
 */
package telbetor.powertuner.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import telbetor.powertuner.R

class DeterminateProgressDialogFragment: BaseDialogFragment()
{
    private var title: String = ""
    private var hasCancelButton: Boolean = false

    private var progressBar: ProgressBar? = null
    private var textViewPercent: TextView? = null
    private var textViewValue: TextView? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            title = it.getString(KEY_TITLE, "")
            hasCancelButton = it.getBoolean(KEY_HAS_CANCEL_BUTTON, false)
        }

        val builder = AlertDialog.Builder(activity as Context)
        val layoutInflater = requireActivity().layoutInflater

        val view = layoutInflater.inflate(R.layout.dialog_progress_determinate, null)
        progressBar = view.findViewById(R.id.progressBar)
        textViewPercent = view.findViewById(R.id.textViewPercent)
        textViewValue = view.findViewById(R.id.textViewValue)
        // The views are kept in fields so that later updateProgress calls can reach them, and this
        // call resets the labels to 0% and 0/0.
        updateProgress(0, 0)

        val buttonProgressCancel: Button = view.findViewById<View>(R.id.buttonProgressCancel) as Button
        if (hasCancelButton)
        {
            buttonProgressCancel.visibility = View.VISIBLE
            buttonProgressCancel.setOnClickListener {
                listener?.onDialogResult(tag, Result.Cancel, null)
            }
        }
        else
        {
            buttonProgressCancel.visibility = View.GONE
        }

        builder.setTitle(title)
            .setView(view)

        return builder.create()
    }

    /**
     * Before onCreateDialog has run, the view fields are null and every assignment is skipped, so
     * updates sent that early are lost.
     */
    fun updateProgress(max: Int, progress: Int)
    {
        progressBar?.max = max
        progressBar?.progress = progress
        // Integer division truncates, so max 3 and progress 2 give 200/3 = 66%. A max of 0 is
        // handled separately to avoid dividing by zero.
        if(max != 0) textViewPercent?.text = String.format("%d%%", progress*100/max)
        else textViewPercent?.text = String.format("%d%%", 0)
        textViewValue?.text = String.format("%d/%d", progress, max)
    }

    companion object
    {
        private const val KEY_TITLE: String = "title"
        private const val KEY_HAS_CANCEL_BUTTON: String = "hasCancelButton"

        fun create(title: String, hasCancelButton: Boolean): DeterminateProgressDialogFragment
        {
            return DeterminateProgressDialogFragment().apply {
                val args = Bundle()

                args.putString(KEY_TITLE, title)
                args.putBoolean(KEY_HAS_CANCEL_BUTTON, hasCancelButton)

                arguments = args
                // Cancelability is set on the fragment directly, not stored in arguments, so back
                // presses and outside taps cannot close this dialog.
                isCancelable = false
            }
        }
    }
}
