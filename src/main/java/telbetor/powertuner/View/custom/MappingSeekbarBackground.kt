/*
 * Draws a scale behind a seekbar: lineCount vertical ticks spread evenly across the padded width,
 * plus one horizontal line through the vertical centre. Tick colour, stroke width and count come
 * from XML attributes at inflation, and setLineCount changes the count later and schedules a
 * redraw.
 */
package telbetor.powertuner.View.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import telbetor.powertuner.R

class MappingSeekbarBackground(context: Context, attributeSet: AttributeSet): View(context, attributeSet) {

    private var lineColor = Color.WHITE
    private var lineWidth = 1.0f
    private var lineCount = 0
    private val paint: Paint

    companion object {
        const val longLineRatio = 1.0f
        const val shortLineRatio = 0.8f
    }

    init {
        // Attributes are read by index in the styleable array: 0 as the colour, 1 as the tick
        // count, 2 as a pixel dimension for the stroke width.
        val styledAttributes = context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.MappingSeekbarBackground,
            0, 0)
        lineColor = styledAttributes.getColor(0, Color.WHITE)
        lineWidth = styledAttributes.getDimension(2, 1.0f)
        lineCount = styledAttributes.getInteger(1, 0)
        styledAttributes.recycle()

        paint = Paint().apply {
            strokeWidth = lineWidth
            color = lineColor
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        for(i in 0 until lineCount) {
            // The spacing is the padded width divided by lineCount-1. For example, width 100,
            // padding 10 on each side and 5 ticks give 80/4 = 20, so ticks sit at 10, 30, 50, 70
            // and 90. With one tick the divisor is held at 1, so that tick sits at paddingStart.
            val startX = paddingStart + ((width - paddingStart - paddingEnd) / (lineCount-1).coerceAtLeast(1).toFloat()) * i
            // The first and last ticks span the full height and the inner ones 80% of it, all
            // centred vertically.
            val ratio = if(i == 0 || i == lineCount-1) longLineRatio else shortLineRatio
            val lineLength = height * ratio

            canvas.drawLine(startX, height/2.0f - lineLength/2.0f, startX, height/2.0f + lineLength/2.0f, paint)
        }
        // The centre line is drawn even when lineCount is 0.
        canvas.drawLine(paddingStart.toFloat(), height/2.0f, (width - paddingEnd).toFloat(), height/2.0f, paint)
    }

    fun setLineCount(lineCount: Int) {
        this.lineCount = lineCount
        this.invalidate()
    }

}
