/*
 * A rounded image view that can lay a colour filter over its image, picked from a colour state
 * list for the current drawable state. Both tintColors and tintable come from the layout. Each
 * state change re-applies the colour, and setTintable switches the filter on or off right away.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.joooonho.SelectableRoundedImageView;

import de.lanrovel.wehrrechtsquiz.R;

import styleable.StyleableAttributes;

/**
 * Tintable imageview
 * Shows a color overlay depending on the drawable state if tintable is set
 */

public class TintableRoundedImageView extends SelectableRoundedImageView {

    /**
     * Boxed and unboxed in updateTint. Until the constructor assigns it, the tintColors null check
     * in drawableStateChanged keeps updateTint from running.
     */
    private Boolean tintable;
    private final ColorStateList tintColors;

    public TintableRoundedImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void updateTint() {
        // Colour 0 when no state in the list matches or the layout sets no tint colours.
        final int color = tintColors == null ? 0 : tintColors.getColorForState(getDrawableState(), 0);
        if (tintable) {
            // ImageView.setColorFilter(int) uses SRC_ATOP, so the colour covers the image's
            // non-transparent pixels.
            setColorFilter(color);
        } else {
            clearColorFilter();
        }
    }

    public TintableRoundedImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute, so a theme style can supply
        // tintColors and tintable too.
        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.TintableRoundedImageView, defStyle, 0);
        tintColors = a.getColorStateList(R.styleable.TintableRoundedImageView_tintColors);
        tintable = a.getBoolean(R.styleable.TintableRoundedImageView_tintable, false);
        a.recycle();

    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A list with no state-specific colours gives the same colour in every state, so it is not
        // re-applied.
        if (tintColors != null && tintColors.isStateful()) {
            updateTint();
        }
    }

    public void setTintable(boolean tintable) {
        this.tintable = tintable;
        updateTint();
        // Redraws so the new filter state shows at once.
        invalidate();
    }

}
