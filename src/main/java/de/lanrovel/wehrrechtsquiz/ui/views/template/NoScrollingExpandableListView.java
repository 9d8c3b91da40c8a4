/*
 * An expandable list that, when its height is WRAP_CONTENT, measures all of its rows and takes
 * their full height instead of scrolling; scroll bars are turned off.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView which grows with its content instead of scrolling
 */
public class NoScrollingExpandableListView extends ExpandableListView {

    public NoScrollingExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableScrollBars();
    }

    private void disableScrollBars() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int width, int height) {
        // The size Integer.MAX_VALUE >> 2 (536870911) fits in a MeasureSpec's size bits, and
        // AT_MOST lets the list report the total height of its rows; any other height spec is
        // passed on unchanged.
        super.onMeasure(width, getLayoutParams().height == LayoutParams.WRAP_CONTENT
                ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : height);
    }
}
