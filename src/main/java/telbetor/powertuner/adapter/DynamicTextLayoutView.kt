package telbetor.powertuner.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A DynamicLayoutView row holding one text view, for tree lists (FAQ, mapping tips).
 * The display level indents the text and picks the row's back colour; the text shows an
 * expand / collapse arrow at its end as expandedIconStatus says.
 */
open class DynamicTextLayoutView : DynamicLayoutView {

    enum class ExpandedIconStatus {
        None,
        Expand,
        Collapse,
    }

    var textView: TextView? = null
        protected set

    /** Tree level the row shows (1 = first level under the root). */
    val displayLevel: Int

    /** Extra start padding per level below the first. */
    var levelMarginPix: Int
        protected set

    /** Padding on every side of the text (the start padding when levels don't indent). */
    var defaultPaddingPix: Int
        protected set

    /** Minimum height of a text row (a touch target). */
    var textItemHeightPix: Int
        protected set

    /** Background resource of a text view: the theme's touch ripple (0 when the theme has none). */
    val rippleEffectID: Int

    /**
     * True: the start padding grows by level, (displayLevel - 1) * levelMarginPix + defaultPaddingPix.
     * False: defaultPaddingPix on every side.
     */
    open var enablePaddingByLevel: Boolean = false
        set(value) {
            field = value
            textView?.let {
                val start = if (value) maxOf(displayLevel - 1, 0) * levelMarginPix + defaultPaddingPix else defaultPaddingPix
                it.setPaddingRelative(start, defaultPaddingPix, defaultPaddingPix, defaultPaddingPix)
            }
        }

    /**
     * True applies the level's back colour now. False keeps the colour the row has, so a colour
     * set by the caller stays.
     */
    var enableChangeBackColorByLevel: Boolean = false
        set(value) {
            field = value
            if (value) {
                backColor = backColorOfLevel(displayLevel)
            }
        }

    var expandedIconStatus: ExpandedIconStatus = ExpandedIconStatus.None
        set(value) {
            field = value
            applyExpandedIcon()
        }

    constructor(context: Context, level: Int) : super(context) {
        displayLevel = level
        levelMarginPix = dpToPix(16)
        defaultPaddingPix = dpToPix(8)
        textItemHeightPix = dpToPix(48)
        rippleEffectID = resolveRipple()
    }

    /**
     * Takes over the other row's layout and text view (see DynamicLayoutView(obj)); createView
     * adds the text view again.
     */
    constructor(obj: DynamicTextLayoutView, level: Int) : super(obj) {
        textView = obj.textView
        displayLevel = level
        levelMarginPix = obj.levelMarginPix
        defaultPaddingPix = dpToPix(8)
        textItemHeightPix = obj.textItemHeightPix
        rippleEffectID = obj.rippleEffectID
    }

    private fun getParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    override fun createView(): View? {
        val itemLayout = super.createView() as? LinearLayout ?: return null
        val itemTextView = textView ?: TextView(context)
        textView = itemTextView

        itemTextView.layoutParams = getParams()
        itemTextView.minHeight = textItemHeightPix
        itemTextView.gravity = Gravity.CENTER_VERTICAL
        itemTextView.setTextColor(Color.WHITE)
        itemTextView.setBackgroundResource(rippleEffectID)
        itemTextView.visibility = View.VISIBLE
        itemLayout.addView(itemTextView)

        enablePaddingByLevel = true
        enableChangeBackColorByLevel = true
        applyExpandedIcon()
        return itemLayout
    }

    /**
     * Builds the row and shows text in it. Null when no layout was built.
     */
    fun createView(text: String?): View? {
        return when (val view = createView()) {
            null -> null
            else -> {
                textView?.text = text
                view
            }
        }
    }

    /**
     * Sets the default padding (in dp) and lays the text out with it again.
     */
    fun setDefaualtPadding(paddingDp: Int) {
        defaultPaddingPix = dpToPix(paddingDp)
        enablePaddingByLevel = enablePaddingByLevel
    }

    private fun applyExpandedIcon() {
        val icon = when (expandedIconStatus) {
            ExpandedIconStatus.Expand -> android.R.drawable.arrow_up_float
            ExpandedIconStatus.Collapse -> android.R.drawable.arrow_down_float
            ExpandedIconStatus.None -> 0
        }
        textView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
    }

    private fun backColorOfLevel(level: Int): Int = when {
        level <= 1 -> Color.rgb(48, 48, 48)
        level == 2 -> Color.rgb(64, 64, 64)
        else -> Color.rgb(80, 80, 80)
    }

    protected fun dpToPix(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics
        ).toInt()
    }

    private fun resolveRipple(): Int {
        val outValue = TypedValue()
        return if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            outValue.resourceId
        } else {
            0
        }
    }
}
