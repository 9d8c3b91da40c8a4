/*
 * Draws a circular progress indicator as a custom view. The setters store a value or colour and
 * call invalidate, and onDraw rebuilds the square bounds and paints everything from the stored
 * state on each pass. Setting isSpinning switches onDraw to a loop that advances spinOffset and
 * requests the next animation frame itself.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress wheel: a grey rim, a bar over the first currentValue degrees (0..360), an
 * inner circle and a text in the centre. While spinning, a short bar turns around the rim instead.
 */
public class ProgressWheel extends View {

    /**
     * Length in degrees of the turning bar and its advance per frame; at 6 degrees a frame a full
     * turn takes 60 frames.
     */
    private static final int SPIN_BAR_LENGTH = 60;
    private static final int SPIN_SPEED = 6;

    /** Progress in degrees, 0..360. */
    protected int currentValue = 0;
    protected boolean isSpinning = false;

    private int spinOffset = 0;
    private String text = "";

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(4 * density);
        rimPaint.setColor(0x33000000);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(4 * density);
        barPaint.setColor(0xFF2B477F);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.TRANSPARENT);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public int getProgress() {
        return currentValue;
    }

    /**
     * @param progress degrees, 0..360
     */
    public void setProgress(int progress) {
        // Stored as given, with no clamping to 0..360.
        currentValue = progress;
        invalidate();
    }

    public void setText(String text) {
        this.text = text != null ? text : "";
        invalidate();
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke keeps the ring inside the view, and only the larger of left and top
        // padding is used, on all four sides. Example: at density 1 with no padding, 200x150 px
        // gives inset 2 and bounds from 2,2 to 148,148.
        float inset = rimPaint.getStrokeWidth() / 2 + Math.max(getPaddingLeft(), getPaddingTop());
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);

        canvas.drawOval(bounds, circlePaint);
        // A 360-degree sweep draws the full rim.
        canvas.drawArc(bounds, 360, 360, false, rimPaint);
        if (isSpinning) {
            // Angles count clockwise from three o'clock, so subtracting 90 starts the bar at
            // twelve o'clock.
            canvas.drawArc(bounds, spinOffset - 90, SPIN_BAR_LENGTH, false, barPaint);
            spinOffset = (spinOffset + SPIN_SPEED) % 360;
            // Asks for another frame, so the spin goes on for as long as isSpinning stays true.
            postInvalidateOnAnimation();
        } else {
            canvas.drawArc(bounds, -90, currentValue, false, barPaint);
        }

        // Ascent is negative, so this moves the baseline to centre the text's height on the
        // circle.
        float textY = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), textY, textPaint);
    }
}
