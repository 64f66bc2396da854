package telbetor.powertuner.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Engine speed meter of the monitor screen: a 270-degree arc gauge from 0 to MAX_VALUE rpm with
 * the current value filled in and printed in the middle. An invalid meter (no data from the
 * vehicle) shows an empty arc and dashes.
 * MonitorFragment animates it through the "value" property (ObjectAnimator calls setValue(int)).
 */
public class EngineSpeedMeterView extends View {

    /** Full scale of the gauge, rpm. */
    private static final int MAX_VALUE = 15000;
    /** From here up the filled arc turns red, rpm. */
    private static final int RED_ZONE = 12000;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private int value = 0;
    private boolean valid = false;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public EngineSpeedMeterView(Context context) {
        super(context);
        init();
    }

    public EngineSpeedMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EngineSpeedMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.BUTT);
        trackPaint.setColor(Color.rgb(80, 80, 80));

        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeCap(Paint.Cap.BUTT);

        textPaint.setColor(Color.rgb(33, 33, 33));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * The shown engine speed in rpm (negative values show as 0). The animator's property setter.
     */
    public void setValue(int value) {
        this.value = Math.max(value, 0);
        invalidate();
    }

    /**
     * The engine speed the meter shows now, rpm (mid-animation, the value reached so far).
     */
    public int getXValue() {
        return value;
    }

    /**
     * False shows the meter without a value (no monitor data).
     */
    public void setValid(boolean valid) {
        if (this.valid != valid) {
            this.valid = valid;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }

        float stroke = size * 0.08f;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = (size - stroke) / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        trackPaint.setStrokeWidth(stroke);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);

        textPaint.setTextSize(size * 0.2f);

        if (valid) {
            float ratio = Math.min(value, MAX_VALUE) / (float) MAX_VALUE;
            valuePaint.setStrokeWidth(stroke);
            valuePaint.setColor(value >= RED_ZONE ? Color.rgb(230, 40, 40) : Color.rgb(0, 170, 230));
            canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, valuePaint);
            canvas.drawText(String.valueOf(value), cx, cy + textPaint.getTextSize() / 3f, textPaint);
        } else {
            canvas.drawText("- - -", cx, cy + textPaint.getTextSize() / 3f, textPaint);
        }
    }
}
