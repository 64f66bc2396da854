/*
 * Shows a list of string items on a NumberPicker wheel inside an AlertDialog and reports the
 * chosen index through the listener inherited from BaseDialogFragment. The companion create packs
 * every setting into the fragment's arguments Bundle, and onCreateDialog reads them back into the
 * private fields before building the dialog. The positive button returns the wheel position under
 * KEY_SELECTED_INDEX. Negative and cancel return null data. Each result carries the fragment tag,
 * so one listener can tell dialogs apart.
 */
package telbetor.powertuner.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.NumberPicker

import telbetor.powertuner.R

class NumberPickerDialogFragment : BaseDialogFragment() {

    private var title: String = ""
    private var message: String = ""
    private var items: Array<String>? = null
    private var selectedIndex: Int = 0
    private var positiveText: String = ""
    private var negativeText: String = ""

    companion object {
        private const val KEY_TITLE        = "title"
        private const val KEY_MESSAGE      = "message"
        private const val KEY_ITEMS        = "items"
        /**
         * Public, unlike the other keys, so the receiver of the positive result can read the
         * chosen index from its Bundle with the same key.
         */
        const val KEY_SELECTED_INDEX = "selectedIndex"
        private const val KEY_POSITIVE_TEXT  = "positiveText"
        private const val KEY_NEGATIVE_TEXT  = "negativeText"

        fun create(title: String, message: String, items: Array<String>, selectedIndex: Int, positiveText: String, negativeText: String): NumberPickerDialogFragment
        {
            return NumberPickerDialogFragment().apply {
                // Settings go into arguments rather than constructor parameters because the
                // arguments Bundle is restored when the system recreates the fragment.
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_MESSAGE, message)
                    putStringArray(KEY_ITEMS, items)
                    putInt(KEY_SELECTED_INDEX, selectedIndex)
                    putString(KEY_POSITIVE_TEXT, positiveText)
                    putString(KEY_NEGATIVE_TEXT, negativeText)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        arguments?.let {
            title = it.getString(KEY_TITLE, "")
            message = it.getString(KEY_MESSAGE, "")
            items = it.getStringArray(KEY_ITEMS)
            // A missing key yields 0, which selects the first item.
            selectedIndex = it.getInt(KEY_SELECTED_INDEX)
            positiveText = it.getString(KEY_POSITIVE_TEXT, "")
            negativeText = it.getString(KEY_NEGATIVE_TEXT, "")
        }

        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_number_picker, null)
        val numberPicker = view.findViewById<NumberPicker>(R.id.numberPicker).apply {
            minValue = 0
            // The range runs from 0 to size minus one, so each wheel value is an index into items;
            // three items give 0..2. Items must be present in the arguments, or the non-null
            // assertion throws here.
            maxValue = items!!.size-1
            displayedValues = items
            value = selectedIndex
        }

        val builder = AlertDialog.Builder(activity)
        builder
                .setView(view)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText) { _: DialogInterface, _: Int ->
                    val data = Bundle().apply {
                        // Reads the wheel's position when the button is clicked, so the result
                        // reflects scrolling rather than the initial selectedIndex.
                        putInt(KEY_SELECTED_INDEX, numberPicker.value)
                    }
                    listener?.onDialogResult(this@NumberPickerDialogFragment.tag, BaseDialogFragment.Result.Positive, data)
                }
                .setNegativeButton(negativeText) { _: DialogInterface, _: Int ->
                    listener?.onDialogResult(this@NumberPickerDialogFragment.tag, BaseDialogFragment.Result.Negative, null)
                }
                .setOnCancelListener {
                    listener?.onDialogResult(this@NumberPickerDialogFragment.tag, BaseDialogFragment.Result.Cancel, null)
                }

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface)
    {
        super.onCancel(dialog)
        // Reports Cancel when the dialog is cancelled rather than closed by a button, for example
        // by back press or an outside touch.
        listener?.onDialogResult(this@NumberPickerDialogFragment.tag, BaseDialogFragment.Result.Cancel, null)
    }
}
