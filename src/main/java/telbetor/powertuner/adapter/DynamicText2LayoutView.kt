/*
 * Extends the single-text row with a second TextView placed below the first in the vertical
 * layout. Both texts use the base text colour, padding can step inward by nesting level, and the
 * second view can get side and bottom margins. createView builds on the parent's view and then
 * adds textView2; the two-argument createView also fills in both texts. The copy constructor
 * reuses another instance's textView2, so the same TextView object is shown again.
 */
package telbetor.powertuner.adapter

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import telbetor.powertuner.R

open class DynamicText2LayoutView : DynamicTextLayoutView {

    var textView2: TextView? = null
        protected set

    private var hasMargin : Boolean = false

    /**
     * Until textView2 exists, the setter does nothing, not even storing the flag. That is why
     * createView sets it only after creating that view.
     */
    override var enablePaddingByLevel: Boolean = false
        set(bool) {
            textView2?.let {
                field = bool
                super.enablePaddingByLevel = bool
                // Start padding grows with level. For example, displayLevel 3, levelMarginPix 20
                // and defaultPaddingPix 8 give 2*20+8 = 48 px.
                if (field) it.setPadding((displayLevel - 1) * levelMarginPix + defaultPaddingPix, defaultPaddingPix, defaultPaddingPix, defaultPaddingPix)
                else if (!field) it.setPadding(defaultPaddingPix, defaultPaddingPix, defaultPaddingPix, defaultPaddingPix)
            }
        }

    constructor(context: Context, level: Int, hasMargin: Boolean) : super(context, level){
        this.hasMargin = hasMargin
    }

    constructor(obj: DynamicText2LayoutView, level: Int, hasMargin: Boolean) : super(obj, level) {
        this.textView2 = obj.textView2
        this.hasMargin = hasMargin
    }

    private fun getParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(DynamicLayoutView.MATCH_PARENT, DynamicLayoutView.WRAP_CONTENT)
    }

    override fun createView(): View? {
        // If the parent view is not a LinearLayout, this is null, and textView2 is configured but
        // never added anywhere.
        val itemLayout = super.createView() as? LinearLayout ?: null
        val itemTextView2 = textView2 ?: TextView(context)
        textView2 = itemTextView2

        itemTextView2.layoutParams = getParams()
        itemTextView2.minHeight = textItemHeightPix
        itemTextView2.gravity = Gravity.CENTER_VERTICAL
        itemTextView2.setTextColor(context.getColor(R.color.text_base_color))
        textView?.setTextColor(context.getColor(R.color.text_base_color))
        enablePaddingByLevel = true

        enableChangeBackColorByLevel = true
        itemTextView2.setBackgroundResource(rippleEffectID)

        textView2?.visibility = View.VISIBLE
        itemLayout?.addView(textView2)
        if(hasMargin == true){
            // The params read back here are the LinearLayout.LayoutParams set above, so the cast
            // holds; updateViewLayout then applies the edited margins.
            val childParams2 = textView2?.layoutParams as LinearLayout.LayoutParams
            childParams2.marginStart = context.resources.getDimensionPixelOffset(R.dimen.common_margin_medium)
            childParams2.marginEnd = context.resources.getDimensionPixelOffset(R.dimen.common_margin_medium)
            childParams2.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.common_margin_medium)
            itemLayout?.updateViewLayout(textView2, childParams2)
        }
        return itemLayout
    }

    fun createView(text1: String?, text2: SpannableString?): View?{
        return when(val view = createView()){
            // Texts are set only when a view was built; a null result is returned as it is.
            null -> null
            else -> {
                textView?.text = text1
                textView2?.text = text2
                view
            }
        }
    }
}
