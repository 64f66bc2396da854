/*
 * Shows an alert dialog with a title, a message and one filtered text field, and reports the
 * outcome to the listener inherited from BaseDialogFragment. The companion create functions pack
 * every setting into the arguments bundle, and onCreateDialog reads them back each time the dialog
 * is built. Confirmed text is written back into those same arguments under KEY_TEXT, so a rebuilt
 * dialog starts from the last value the user confirmed rather than the value first passed to
 * create.
 */
package telbetor.powertuner.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import telbetor.powertuner.General.FileNameInputFilter
import telbetor.powertuner.R

class TextInputDialogFragment : BaseDialogFragment() {

    private var title = ""
    private var msg = ""
    private var text = ""
    private var positiveText = ""
    private var negativeText = ""
    private var editText : EditText? = null

    companion object {
        fun create( title: String, msg: String, text: String, positiveText: String, negativeText: String) : TextInputDialogFragment {
            // By default the user cannot dismiss the dialog with a back press or an outside tap.
            return create(title, msg, text, positiveText, negativeText, false)
        }

        fun create( title: String, msg: String, text: String, positiveText: String, negativeText: String, cancelable: Boolean) : TextInputDialogFragment {
            val fragment = TextInputDialogFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            bundle.putString(KEY_MSG, msg)
            bundle.putString(KEY_TEXT, text)
            bundle.putString(KEY_POSITIVE_TEXT, positiveText)
            bundle.putString(KEY_NEGATIVE_TEXT, negativeText)
            bundle.putBoolean(KEY_CANCELABLE, cancelable)
            fragment.arguments = bundle;
            return fragment
        }

        const val KEY_TEXT = "text"

        private const val KEY_TITLE = "title"
        private const val KEY_MSG = "msg"
        private const val KEY_POSITIVE_TEXT = "positiveText"
        private const val KEY_NEGATIVE_TEXT = "negativeText"
        private const val KEY_CANCELABLE = "cancelable"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog stays non-cancelable unless the arguments say otherwise. With no arguments,
        // all texts stay empty and the dialog cannot be cancelled.
        isCancelable = false
        arguments?.let {
            title = it.getString(KEY_TITLE,"")
            msg = it.getString(KEY_MSG,"")
            text = it.getString(KEY_TEXT,"")
            positiveText = it.getString(KEY_POSITIVE_TEXT,"")
            negativeText = it.getString(KEY_NEGATIVE_TEXT,"")
            isCancelable = it.getBoolean(KEY_CANCELABLE,false)
        }
        val builder = AlertDialog.Builder(activity as Context)
            .setTitle(title)
            .setPositiveButton(positiveText) { _, _ ->
                editText?.let {
                    text = it.text.toString()
                    arguments?.let {
                        // The key literal "text" equals KEY_TEXT, so onCreateDialog picks this
                        // value up again if the dialog is recreated.
                        it.putString("text", text)
                        arguments = it
                    }
                }
                val extras = Bundle()
                extras.putString(KEY_TEXT, text)
                listener?.onDialogResult(tag, Result.Positive, extras)
            }
            .setNegativeButton(negativeText) { _, _ ->
                listener?.onDialogResult(tag, Result.Negative, null)
            }
            .setOnCancelListener {
                // This is only reached when the dialog was created cancelable, for example through
                // a back press or an outside tap.
                listener?.onDialogResult(tag, Result.Cancel, null)
            }

        val rootView = requireActivity().layoutInflater.inflate(R.layout.dialog_text_input, null)
        val textView = rootView.findViewById<TextView>(R.id.textViewMessage)
        textView.text = msg
        editText = rootView.findViewById(R.id.editTextInput)
        editText?.let {
            it.setText(text)
            // Typed input passes through FileNameInputFilter first and is then capped at 127
            // characters.
            it.filters = arrayOf(FileNameInputFilter(), InputFilter.LengthFilter(127))
            it.inputType = InputType.TYPE_CLASS_TEXT
            it.setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    text = editText?.text.toString()
                    arguments?.let {
                        it.putString("text", text)
                        arguments = it
                    }
                }
                // Returning false lets the default Done handling continue, so the keyboard behaves
                // as usual. The text is saved, but no result is sent until a button is pressed.
                false
            }
        }
        builder.setView(rootView)
        return builder.create()
    }
}
