package telbetor.powertuner.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import telbetor.powertuner.model.FAQData

/**
 * A DynamicTextLayoutView row with one button below the text for each next action of the node
 * (a jump to another FAQ item). buttonMap has one ButtonData per shown button, keyed like the
 * map given to createView: level, then item id. Callers add click handlers to ButtonData.listener.
 */
open class DynamicTextWithButtonLayoutView : DynamicTextLayoutView {

    class ButtonData(val button: Button) {
        /** Every handler added here runs when the button is clicked. */
        val listener = ViewClickEventListener()
    }

    /** The next actions the buttons stand for, in display order. */
    private val nextActionItems: List<FAQData.NextActionItem>

    private val mutableButtonMap = mutableMapOf<Int, MutableMap<Int, ButtonData>>()

    val buttonMap: Map<Int, Map<Int, ButtonData>>
        get() = mutableButtonMap

    constructor(context: Context, level: Int, nextActionItems: List<FAQData.NextActionItem>) : super(context, level) {
        this.nextActionItems = nextActionItems
    }

    constructor(obj: DynamicTextLayoutView, level: Int, nextActionItems: List<FAQData.NextActionItem>) : super(obj, level) {
        this.nextActionItems = nextActionItems
    }

    /**
     * Builds the row with text and a button for each next action whose target is found in
     * targetMap (level -> item id -> node; the button shows the target's text). Null when no
     * layout was built.
     */
    fun createView(text: String?, targetMap: Map<Int, Map<Int, FAQData?>>): View? {
        val itemLayout = createView(text) as? LinearLayout ?: return null
        mutableButtonMap.clear()

        for (item in nextActionItems) {
            val target = targetMap[item.level]?.get(item.id) ?: continue
            // A next action listed twice keeps its first button.
            if (mutableButtonMap[item.level]?.containsKey(item.id) == true) continue

            val button = Button(context)
            button.text = target.itemText
            button.isAllCaps = false
            val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            val margin = dpToPix(8)
            params.setMargins(margin, 0, margin, margin)
            button.layoutParams = params

            val buttonData = ButtonData(button)
            button.setOnClickListener(buttonData.listener)
            itemLayout.addView(button)

            mutableButtonMap.getOrPut(item.level) { mutableMapOf() }[item.id] = buttonData
        }
        return itemLayout
    }
}
