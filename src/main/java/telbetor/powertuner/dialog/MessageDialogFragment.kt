/*
 * Builds a one-button message dialog, either alert or info, whose settings live in the fragment
 * arguments. When checkbox text is given, a layout with a checkbox becomes the dialog's view. The
 * positive button then reports a fresh bundle holding only the checkbox state instead of the
 * arguments. Cancel always reports the arguments.
 */
package telbetor.powertuner.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import telbetor.powertuner.R

class MessageDialogFragment: BaseDialogFragment()
{
    enum class MessageType
    {
        ALERT,
        INFO
    }

    private var type: MessageType = MessageType.ALERT
    private var title: String = ""
    private var msg: String = ""
    private var btnText: String = ""
    private var checkBoxText: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.let {
            // The type is stored by ordinal, so reordering MessageType changes what saved
            // arguments map to. A missing key reads as 0, which is ALERT.
            type = MessageType.values()[it.getInt(KEY_TYPE)]
            title = it.getString(KEY_TITLE, "")
            msg = it.getString(KEY_MSG, "")
            btnText = it.getString(KEY_BTN_TEXT, "")
            checkBoxText = it.getString(KEY_CHECKBOX_TEXT, "")
        }

        val builder = AlertDialog.Builder(activity as Context)

        // checkBox stays null when there is no checkbox text. The button handler captures this
        // variable and reads the box state at click time.
        var checkBox: CheckBox? = null

        if (checkBoxText.isNotEmpty())
        {
            val layoutInflater = requireActivity().layoutInflater
            val view = layoutInflater.inflate(R.layout.dialog_singlechoice_with_check, null)
            checkBox = view.findViewById<View>(R.id.checkBox) as CheckBox
            checkBox.text = checkBoxText
            builder.setView(view)
        }


        if(title.isNotEmpty())
        {
            val layoutInflater = requireActivity().layoutInflater
            val view = layoutInflater.inflate(R.layout.dialog_title, null)
            view.findViewById<TextView>(R.id.textViewTitle).text = title
            // The title icon is shown only for ALERT messages and hidden for INFO.
            view.findViewById<ImageView>(R.id.imageViewIcon).visibility =
                if(type == MessageType.ALERT)
                {
                    View.VISIBLE
                }
                else
                {
                    View.GONE
                }
            builder.setCustomTitle(view)
        }

        if(msg.isNotEmpty())
        {
            builder.setMessage(msg)
        }

        // Example: with checkbox text set and the box ticked, the listener receives Positive and a
        // bundle whose KEY_CHECKBOX_STATE entry is true. Entries passed through option are not
        // part of that bundle.
        builder.setPositiveButton(btnText) { _, _ ->
            if (checkBoxText.isEmpty())
            {
                listener?.onDialogResult(tag, Result.Positive, arguments)
            }
            else
            {
                val data=  Bundle()
                checkBox?.let {
                    data.putBoolean(KEY_CHECKBOX_STATE, it.isChecked)
                }
                listener?.onDialogResult(tag, Result.Positive, data)
            }
        }

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface)
    {
        super.onCancel(dialog)
        listener?.onDialogResult(tag, Result.Cancel, arguments)
    }

    companion object
    {
        private const val KEY_TYPE: String = "type"
        private const val KEY_TITLE: String = "title"
        private const val KEY_MSG: String = "msg"
        private const val KEY_BTN_TEXT: String = "btnText"
        private const val KEY_CHECKBOX_TEXT: String = "checkBoxText"
        const val KEY_CHECKBOX_STATE: String = "checkBoxState"

        // An empty checkBoxText, the default, means no checkbox is shown and the button returns
        // the arguments.
        @JvmOverloads
        fun create(type: MessageType, title: String, msg: String, btnText: String, checkBoxText: String = ""): MessageDialogFragment
        {
            return create(type, title, msg, btnText, null, checkBoxText)
        }

        @JvmOverloads
        fun create(type: MessageType, title: String, msg: String, btnText: String, option: Bundle?, checkBoxText: String = ""): MessageDialogFragment
        {
            return MessageDialogFragment().apply {
                // The option bundle, when given, is written into directly, so caller entries named
                // like these keys are overwritten.
                val args = option ?: Bundle()

                args.putInt(KEY_TYPE, type.ordinal)
                args.putString(KEY_TITLE, title)
                args.putString(KEY_MSG, msg)
                args.putString(KEY_CHECKBOX_TEXT, checkBoxText)
                args.putString(KEY_BTN_TEXT, btnText)

                arguments = args
            }
        }
    }
}
