/*
 * A view that keeps a boolean checked state and exposes it to its background drawable as
 * state_checked. setChecked updates the state, refreshes the drawable state and notifies the
 * listener. A click goes through performClick, which flips the state first and then runs the
 * normal click handling.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.view.View;

/**
 * On/off switch drawn by its background, which shows the checked state. A click toggles it and
 * tells the listener.
 */
public class SwitchButton extends View {

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean checked = false;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the same value again does nothing, so the listener hears only real changes.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means any OnClickListener already sees the new state.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size of its background drawable, not all the room it is offered.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                             resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged into the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(SwitchButton view, boolean checked);
    }
}
