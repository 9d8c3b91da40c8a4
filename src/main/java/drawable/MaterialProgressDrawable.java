/*
 * Draws an arc that turns and grows and shrinks inside the drawable's bounds. start schedules the
 * frame runnable, which advances the angle and sweep, invalidates, and schedules itself again
 * every FRAME_DELAY ms until stop unschedules it. draw only paints the current angle and sweep.
 * Without a callback host, scheduleSelf and invalidateSelf have no effect.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate circular progress: an arc that turns around the centre while it grows and
 * shrinks.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    /**
     * About 60 frames a second; at 6 degrees a frame the arc turns once in 60 frames, roughly 0.96
     * s.
     */
    private static final long FRAME_DELAY = 16;
    private static final float DEGREES_PER_FRAME = 6f;
    private static final float MIN_SWEEP = 20f;
    private static final float MAX_SWEEP = 280f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final float strokeWidth;

    private boolean running = false;
    private float startAngle = 0f;
    private float sweep = MIN_SWEEP;
    private boolean growing = true;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360f;
            // The sweep moves 4 degrees a frame between 20 and 280, so growing or shrinking takes
            // 65 frames and a full cycle 130, about 2.1 s.
            sweep += growing ? 4f : -4f;
            if (sweep >= MAX_SWEEP) {
                growing = false;
            } else if (sweep <= MIN_SWEEP) {
                growing = true;
            }
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    };

    public MaterialProgressDrawable(int color, float strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = Math.min(bounds.width(), bounds.height());
        float inset = strokeWidth / 2f;
        // The arc sits in the largest centred square, inset by half the stroke so the round caps
        // stay inside the bounds.
        arcBounds.set(bounds.centerX() - size / 2f + inset, bounds.centerY() - size / 2f + inset,
                bounds.centerX() + size / 2f - inset, bounds.centerY() + size / 2f - inset);
        canvas.drawArc(arcBounds, startAngle, sweep, false, paint);
    }

    @Override
    public void start() {
        // The guard keeps a second start from queuing a second frame loop.
        if (!running) {
            running = true;
            scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent, since the arc covers only part of its bounds and the paint may carry alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
