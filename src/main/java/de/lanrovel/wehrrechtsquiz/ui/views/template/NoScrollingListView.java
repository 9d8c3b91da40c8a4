package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView which grows with its content
 * e.g. when used as part of a ListView entry it won't cause problems with other views because it will always
 * use full vertical space
 */
public class NoScrollingListView extends ListView {

    public NoScrollingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableScrollBars();
    }

    private void disableScrollBars() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int width, int height) {
        // With WRAP_CONTENT, the list grows to show all rows. Integer.MAX_VALUE >> 2 keeps the
        // size clear of the two mode bits of the MeasureSpec.
        super.onMeasure(width, getLayoutParams().height == LayoutParams.WRAP_CONTENT
                ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : height);
    }
}
