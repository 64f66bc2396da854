/*
 * Shows a single-choice radio list in an AlertDialog with a styled custom title, up to three
 * buttons and an optional checkbox, and reports the outcome through the inherited listener. Every
 * create overload funnels into the eight-argument version. Missing texts become empty strings, and
 * a missing cancelable becomes false. onCreateDialog unpacks the arguments into fields, and an
 * empty negative, neutral or checkbox text leaves that control out. Tapping a row only updates
 * selectedIndex and the arguments. The positive button then returns that index, the item array
 * and, when a checkbox exists, its state.
 */
package telbetor.powertuner.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import telbetor.powertuner.R

class SingleChoiceDialogFragment : BaseDialogFragment() {

    private var title: String = ""
    private var items: Array<String>? = null
    private var selectedIndex: Int = 0
    private var positiveText: String = ""
    private var negativeText: String = ""
    private var neutralText:  String = ""
    private var checkBoxText: String = ""

    companion object {
        private const val KEY_TITLE        = "title"
        /**
         * Public so the receiver can read the returned item array from the positive result Bundle.
         */
        const val KEY_ITEMS = "items"
        const val KEY_SELECTED_INDEX = "selectedIndex"
        private const val KEY_POSITIVE_TEXT  = "positiveText"
        private const val KEY_NEGATIVE_TEXT  = "negativeText"
        private const val KEY_NEUTRAL_TEXT  = "neutralText"
        private const val KEY_CHECKBOX_TEXT  = "checkBoxText"
        private const val KEY_CANCELABLE   = "cancelable"
        /**
         * Public because it names the checkbox state in the positive result, present only when a
         * checkbox was shown.
         */
        const val KEY_CHECKBOX_STATE  = "checkBoxState"

        /**
         * The shortest form, with no neutral button, no checkbox and a non-cancelable dialog.
         */
        fun create(title: String, items: Array<String>, selectedIndex: Int, positiveText: String, negativeText: String): SingleChoiceDialogFragment
        {
            return create(title, items, selectedIndex, positiveText, negativeText, "", "")
        }

        fun create(title: String, items: Array<String>, selectedIndex: Int, positiveText: String, negativeText: String, neutralText: String): SingleChoiceDialogFragment
        {
            return create(title, items, selectedIndex, positiveText, negativeText, neutralText, "")
        }

        fun create(title: String, items: Array<String>, selectedIndex: Int, positiveText: String, negativeText: String, neutralText: String, checkBoxText: String): SingleChoiceDialogFragment
        {
            return create(title, items, selectedIndex, positiveText, negativeText, neutralText, checkBoxText, false)
        }

        fun create(title: String, items: Array<String>, selectedIndex: Int, positiveText: String, negativeText: String, cancelable: Boolean): SingleChoiceDialogFragment
        {
            return create(title, items, selectedIndex, positiveText, negativeText, "", "", cancelable)
        }

        fun create(title: String, items: Array<String>, selectedIndex: Int, positiveText: String, negativeText: String, neutralText: String, cancelable: Boolean): SingleChoiceDialogFragment
        {
            return create(title, items, selectedIndex, positiveText, negativeText, neutralText, "", cancelable)
        }

        /**
         * All other overloads end here. An empty neutralText or checkBoxText means that control is
         * omitted.
         */
        fun create(title: String, items: Array<String>, selectedIndex: Int, positiveText: String, negativeText: String, neutralText: String, checkBoxText: String, cancelable: Boolean): SingleChoiceDialogFragment
        {
            return SingleChoiceDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putStringArray(KEY_ITEMS, items)
                    putInt(KEY_SELECTED_INDEX, selectedIndex)
                    putString(KEY_POSITIVE_TEXT, positiveText)
                    putString(KEY_NEGATIVE_TEXT, negativeText)
                    putString(KEY_NEUTRAL_TEXT, neutralText)
                    putString(KEY_CHECKBOX_TEXT, checkBoxText)
                    putBoolean(KEY_CANCELABLE, cancelable)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // Set before reading arguments so the dialog stays non-cancelable when arguments are null.
        // Otherwise KEY_CANCELABLE below overrides it.
        isCancelable = false

        arguments?.let {
            title = it.getString(KEY_TITLE, "")
            items = it.getStringArray(KEY_ITEMS)
            selectedIndex = it.getInt(KEY_SELECTED_INDEX)
            positiveText = it.getString(KEY_POSITIVE_TEXT, "")
            negativeText = it.getString(KEY_NEGATIVE_TEXT, "")
            neutralText = it.getString(KEY_NEUTRAL_TEXT, "")
            checkBoxText = it.getString(KEY_CHECKBOX_TEXT, "")
            isCancelable = it.getBoolean(KEY_CANCELABLE, false)
        }

        val builder = AlertDialog.Builder(activity)
        var checkBox: CheckBox? = null
        // The checkbox layout is inflated only for non-empty text. Otherwise the builder gets no
        // custom view and checkBox stays null, which keeps KEY_CHECKBOX_STATE out of the result.
        if (checkBoxText.isNotEmpty()) {
            requireActivity().layoutInflater.inflate(R.layout.dialog_singlechoice_with_check, null).apply {
                checkBox = findViewById(R.id.checkBox)
                checkBox?.text = checkBoxText
                builder.setView(this)
            }
        }

        // A TextView used as a custom title. If context is null, the text is still set but the
        // size, color and padding styling is skipped.
        val titleView = TextView(context).apply {
            text = title
            this@SingleChoiceDialogFragment.context?.let {
                // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size
                // from being scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, it.resources.getDimensionPixelSize(R.dimen.common_font_medium).toFloat())
                setTextColor(ContextCompat.getColor(it, R.color.text_base_color))
                val padding = it.resources.getDimensionPixelOffset(R.dimen.common_margin_medium)
                setPadding(padding, padding, padding, padding)
            }
        }
        // A tap on a single-choice row neither closes the dialog nor reports a result; the choice
        // is sent only when the positive button is pressed.
        builder
                .setCustomTitle(titleView)
                .setSingleChoiceItems(items, selectedIndex) { _, which ->
                    this@SingleChoiceDialogFragment.selectedIndex = which
                    // Keep the current selection in the arguments so it survives recreation
                    arguments?.let {args ->
                        args.putInt(KEY_SELECTED_INDEX, this@SingleChoiceDialogFragment.selectedIndex)
                        this@SingleChoiceDialogFragment.arguments = args
                    }
                }
                .setPositiveButton(positiveText) { _, _ ->
                    val data = Bundle().apply {
                        // The last tapped row, or the initial index if none was tapped. Opened
                        // with 2, tapping row 0 and pressing positive returns 0.
                        putInt(KEY_SELECTED_INDEX, this@SingleChoiceDialogFragment.selectedIndex)
                        // The items are returned alongside the index so the receiver can map the
                        // index back to its text.
                        putStringArray(KEY_ITEMS, this@SingleChoiceDialogFragment.items)
                        // Without a checkbox the key is absent, so a receiver calling getBoolean
                        // with a default gets false.
                        checkBox?.let {
                            putBoolean(KEY_CHECKBOX_STATE, it.isChecked)
                        }
                    }
                    listener?.onDialogResult(this@SingleChoiceDialogFragment.tag, BaseDialogFragment.Result.Positive, data)
                }
                .setOnCancelListener {
                    listener?.onDialogResult(this@SingleChoiceDialogFragment.tag, BaseDialogFragment.Result.Cancel, null)
                }

        // The negative button is added only for non-empty text. The cancelable overloads without
        // neutralText still pass negativeText through unchanged.
        if (negativeText.isNotEmpty()) {
            builder.setNegativeButton(negativeText) { _, _ ->
                listener?.onDialogResult(this@SingleChoiceDialogFragment.tag, BaseDialogFragment.Result.Negative, null)
            }
        }

        // Overloads that take no neutralText pass an empty string, so no neutral button appears
        // for them.
        if (neutralText.isNotEmpty()) {
            builder.setNeutralButton(neutralText) { _, _ ->
                listener?.onDialogResult(this@SingleChoiceDialogFragment.tag, BaseDialogFragment.Result.Neutral, null)
            }
        }

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface)
    {
        super.onCancel(dialog)
        // Reachable only when KEY_CANCELABLE was true, because isCancelable false blocks back
        // press and outside-touch cancellation.
        listener?.onDialogResult(this@SingleChoiceDialogFragment.tag, BaseDialogFragment.Result.Cancel, null)
    }
}
