/*
 * Shows a hint text in place of a selection, taken from the spinner's prompt when it is built.
 * Every adapter handed to setAdapter, null included, is wrapped in HintAdapter. With no real
 * adapter, or for a negative position, HintAdapter returns one inflated row holding the hint.
 * Construction ends by setting a null adapter, so the spinner starts out showing the hint.
 * onMeasure sizes the view from that hint row whenever the selected position is negative, so the
 * empty spinner is still as big as its content.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.ui.adapter.SpinnerAdapterWrapper;

import de.lanrovel.wehrrechtsquiz.R;

/**
 * Simple spinner which displays a given hint
 * If re-set is triggered, it shows this hint
 */
public class HintSpinner extends AppCompatSpinner {

    private void initHint() {
        // The prompt set in the layout becomes the hint; with no prompt the hint is null and the
        // row shows no text.
        setHint((String) getPrompt());
        // Goes through the override below, so the spinner receives a HintAdapter that wraps null
        // and can only show the hint.
        setAdapter((SpinnerAdapter) null);
    }

    @Override
    public void setAdapter(final SpinnerAdapter orig) {
        // Callers reading getAdapter() get this wrapper, not the adapter they passed in; passing
        // null resets the spinner to the hint.
        super.setAdapter(new HintAdapter(orig));
    }

    private class HintAdapter extends SpinnerAdapterWrapper {

        /**
         * getView checks this field, while the other methods check getDelegate().
         */
        private final SpinnerAdapter adapter;

        public HintAdapter(final SpinnerAdapter adapter) {
            super(adapter);
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            if (getDelegate() != null) {
                return super.getCount();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (getDelegate() != null) {
                return super.getItem(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            if (getDelegate() != null) {
                return super.getItemId(position);
            } else {
                return 0;
            }
        }

        @Override
        public View getView(final int position, final View convertView,
                            final ViewGroup parent) {
            // onMeasure asks for the view at getSelectedItemPosition() while it is negative, so
            // this branch builds the hint row for it; convertView is not reused here.
            if (adapter == null || position < 0) {
                final View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.spinner_item, parent, false);
                final TextView text = (TextView) view
                        .findViewById(R.id.spinner_item_text);
                text.setText(hint);
                return view;
            }
            return super.getView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            if (getDelegate() != null) {
                return super.getViewTypeCount();
            } else {
                return 1;
            }
        }

        @Override
        public boolean hasStableIds() {
            if (getDelegate() != null) {
                return super.hasStableIds();
            } else {
                return false;
            }
        }

        @Override
        public boolean isEmpty() {
            // Always false, even when getCount() is 0, so an AdapterView does not swap in its
            // empty view over the hint.
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // With no delegate the observer is dropped, and unregistering below matches that.
            if (getDelegate() != null) {
                super.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (getDelegate() != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }

    /**
     * Read by HintAdapter.getView each time a hint row is inflated.
     */
    private String hint;

    public HintSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An item is selected or there is no adapter: normal measuring. Otherwise the adapter
        // returns the hint row for the negative position, and that row is measured.
        if ((getSelectedItemPosition() >= 0) || (getAdapter() == null)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // nothing selected: measure the hint view instead
            View view = getAdapter().getView(
                    getSelectedItemPosition(), null, this);
            int height = 0;
            int width = 0;
            if (view != null) {
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                // Child size plus padding, e.g. a 80 px tall row with 8 px top and 8 px bottom
                // padding gives 96.
                height = view.getMeasuredHeight() + getPaddingTop()
                        + getPaddingBottom();
                width = view.getMeasuredWidth() + getPaddingLeft()
                        + getPaddingRight();
            }
            int minHeight = Math.max(height, getSuggestedMinimumHeight());
            int minWidth = Math.max(width, getSuggestedMinimumWidth());
            // An EXACTLY spec keeps the parent's size, AT_MOST caps minHeight at the spec size,
            // and UNSPECIFIED keeps minHeight.
            heightMeasureSpec = View.resolveSizeAndState(minHeight,
                    heightMeasureSpec, 0);
            widthMeasureSpec = View.resolveSizeAndState(minWidth,
                    widthMeasureSpec, 0);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only stores the text, with no redraw; it appears the next time a hint row is inflated.
     */
    public void setHint(String hint) {
        this.hint = hint;
    }
}
