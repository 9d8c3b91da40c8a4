/*
 * Draws a MaterialProgressDrawable across the whole view, using a colour and stroke width read
 * from the layout. setCallback(this) together with verifyDrawable lets the drawable's own
 * invalidations redraw this view. The drawable runs while the view is visible and is stopped when
 * it is hidden.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

import drawable.MaterialProgressDrawable;

/**
 * Simple progress bar drawn with material styling
 */
public class MaterialProgressBar extends View {

    private final MaterialProgressDrawable progressDrawable;

    /**
     * Partly transparent black, used when the layout sets no progressColor.
     */
    private int color = 0xAA000000;
    /**
     * Used unchanged when the layout sets no progressStrokeWidth.
     */
    private float strokeWidth = 4;


    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The cast drops the fraction, e.g. 6.75 px becomes 6. The array is recycled here and must not
     * be used afterwards.
     */
    private void readAttributes(TypedArray attrsArray) {
        strokeWidth = (int) attrsArray.getDimension(R.styleable.MaterialProgressBar_progressStrokeWidth, strokeWidth);
        color = attrsArray.getColor(R.styleable.MaterialProgressBar_progressColor, color);
        attrsArray.recycle();
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attrsArray = context.obtainStyledAttributes(attrs,
                StyleableAttributes.MaterialProgressBar);

        readAttributes(attrsArray);

        // The attributes must be read before this point, because the drawable takes colour and
        // width only when it is created; changing the fields afterwards has no effect on it.
        progressDrawable = new MaterialProgressDrawable(color, strokeWidth);
        progressDrawable.setCallback(this);

        // Starts the animation at once when the view is created visible; later changes are handled
        // in onVisibilityChanged.
        if (getVisibility() == VISIBLE) {
            progressDrawable.start();
        }
    }


    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);

        // Drawn after super, so it sits on top of the background.
        progressDrawable.draw(canvas);
    }


    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The drawable always covers the full view, from 0,0 to the new width and height.
        progressDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // The field is only assigned in the constructor, so this guards calls that arrive before
        // that assignment.
        if (progressDrawable != null) {
            // Any visibility other than VISIBLE, whether INVISIBLE or GONE, stops the drawable.
            if (visibility == VISIBLE) {
                progressDrawable.start();
            } else {
                progressDrawable.stop();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(final Drawable drawable) {
        return drawable == progressDrawable || super.verifyDrawable(drawable);
    }

}
