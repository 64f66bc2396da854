/*
 * Base for rows built in code: a vertical LinearLayout with a background colour and an alpha
 * animation that makes it blink. createView must run before startBlink, because it builds the
 * animator; until then startBlink does nothing. The copy constructor hands an existing layout
 * object to the new instance, so the old and new instances then point at the same LinearLayout.
 */
package telbetor.powertuner.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

open class DynamicLayoutView {

    protected val context: Context

    var layoutView: LinearLayout? = null
        protected set

    private var animator: ObjectAnimator? = null

    /**
     * Setting the colour repaints the layout at once if it exists; createView also applies it to a
     * newly made layout.
     */
    var backColor = Color.rgb(64, 64, 64)
        set(color) {
            field = color
            this.layoutView?.setBackgroundColor(color)
        }

    private fun getParams() : LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    companion object {
        /**
         * These equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
         */
        const val MATCH_PARENT = -1
        const val WRAP_CONTENT = -2
    }

    constructor(context: Context) {
        this.context = context
    }

    constructor(obj: DynamicLayoutView) {
        this.context = obj.context
        // The old instance's blink is ended and its children are removed before its layout is
        // taken over, so the reused view starts empty and fully opaque.
        obj.stopBlink()
        obj.layoutView?.let{
            it.removeAllViews()
            this.layoutView = it
        }
    }

    open fun createView() : View? {
        val itemLayout = layoutView ?: LinearLayout(context)
        layoutView = itemLayout

        itemLayout.layoutParams = getParams()
        itemLayout.orientation = LinearLayout.VERTICAL
        itemLayout.setBackgroundColor(backColor)
        itemLayout.visibility = View.VISIBLE

        // Each call builds a new animator that fades the layout from half to full opacity.
        animator = ObjectAnimator.ofFloat(itemLayout, View.ALPHA, 0.5f, 1.0f)
        animator?.addListener((object : Animator.AnimatorListener{
            override fun onAnimationEnd(animation: Animator) {
                // With REVERSE mode, end() can finish on the start value, so alpha is forced back
                // to fully opaque here.
                itemLayout.alpha = 1.0f
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        }))
        return layoutView
    }

    fun startBlink(interval: Long, iterationCount: Int = -1){
        animator?.apply{
            duration = interval
            // The default -1 equals ValueAnimator.INFINITE, so the blink runs until stopBlink.
            // Each pass between the two alpha values lasts interval milliseconds.
            repeatCount = iterationCount
            repeatMode = ValueAnimator.REVERSE
            start()
        }
    }

    fun stopBlink(){
        if(animator?.isStarted == true){
            animator?.end()
        }
    }
}
