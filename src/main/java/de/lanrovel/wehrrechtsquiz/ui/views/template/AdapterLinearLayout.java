/*
 * Lays out one child view per adapter item in a LinearLayout, without scrolling or view recycling.
 * A private DataSetObserver rebuilds every child on each adapter change. That observer is
 * registered only while the layout is attached, and detaching invalidates the adapter so the
 * observer unregisters itself.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AdapterLinearLayout extends LinearLayout {

  private BaseAdapter adapter;


  private final DataSetObserver adapterObserver = new DataSetObserver() {

    @Override public void onChanged() {
      super.onChanged();
      rebuildViews();
    }

    @Override public void onInvalidated() {
      super.onInvalidated();
      // Paired with onDetachedFromWindow: invalidating the adapter lands here, which removes this
      // observer again.
      adapter.unregisterDataSetObserver(this);
    }
  };

  private void applyLayoutParams() {
    // Replaces any layout params with full width and a fixed height of 2000 pixels.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000);
    setLayoutParams(params);
  }

  protected void rebuildViews() {
    // Each rebuild discards all children and asks the adapter for fresh views, passing no
    // convertView; null views are skipped.
    removeAllViews();
    final BaseAdapter adapter = this.adapter;
    if (adapter == null) {
      return;
    }
    int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      View view = adapter.getView(i, null, this);
      if (view != null) {
        addView(view);
      }
    }
    requestLayout();
  }

  public AdapterLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyLayoutParams();
  }

  public BaseAdapter getAdapter() {
    return adapter;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Listens again after a detach; setAdapter registers only while attached.
    if (adapter != null) {
      adapter.registerDataSetObserver(adapterObserver);
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (adapter != null) {
      adapter.notifyDataSetInvalidated();
    }
  }

  public void setAdapter(BaseAdapter adapter) {
    // Setting the current adapter again, null included, returns early without a rebuild.
    if (this.adapter == adapter) {
      return;
    }

    // The observer is registered on the adapter only while this layout is attached.
    if (this.adapter != null && isAttachedToWindow()) {
      this.adapter.unregisterDataSetObserver(adapterObserver);
    }
    this.adapter = adapter;
    if (adapter != null && isAttachedToWindow()) {
      adapter.registerDataSetObserver(adapterObserver);
    }
    rebuildViews();
  }
}
