/*
 * Draws one dot per page in a horizontally centred row near the bottom of the view, with the
 * current page in the active colour. Callers set currentPage and pageCount, and these setters do
 * not trigger a redraw themselves.
 */
package telbetor.powertuner.General

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import telbetor.powertuner.R

class TutorialIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    var currentPage = 0
    var pageCount = 0
    var paint = Paint()

    override fun onDraw(canvas: Canvas) {
        val margin = resources.getDimension(R.dimen.tutorial_indicator_margin)
        val radius = resources.getDimension(R.dimen.tutorial_indicator_radius)
        // Dot centres are 2·(margin+radius) apart. With 3 pages and margin+radius = 10, startX is
        // width/2 − 20, giving centres at −20, 0 and +20 from the middle.
        val startX = (width/2F)-((margin+radius)*2F*(pageCount/2F))+(margin+radius)
        val startY = height-resources.getDimension(R.dimen.tutorial_indicator_bottom_margin)

        canvas.save()

        for (x in 0 until pageCount) {
            paint.color = when (x) {
                currentPage -> context.getColor(R.color.tutorial_indicator_active)
                else -> context.getColor(R.color.tutorial_indicator_inactive)
            }

            canvas.drawCircle((startX+((margin+radius)*2)*x),startY,radius,paint)
        }

        canvas.restore()
    }
}
