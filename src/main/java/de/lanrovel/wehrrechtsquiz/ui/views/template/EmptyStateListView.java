/*
 * ListView that wraps every adapter it is given in EmptyStateAdapter, which reports a single row,
 * the empty view, while the real adapter is missing or empty. Empty view access goes through that
 * wrapper, so setAdapter must run before getEmptyView or setEmptyView.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import adapters.ListAdapterWrapper;

/** A ListView showing an empty view whenever the current adapter contains 0 elements. */
public class EmptyStateListView extends ListView {

  /** Wraps the current adapter and supplies the empty state View. */
  private EmptyStateAdapter emptyStateAdapter;

  @Override public void setAdapter(ListAdapter adapter) {
    // Null is wrapped too, and each new wrapper starts without an empty view, so an empty view set
    // earlier has to be set again.
    super.setAdapter(
        emptyStateAdapter = new EmptyStateAdapter(adapter));
  }

  public EmptyStateListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public View getEmptyView() {
    return emptyStateAdapter.getEmptyView();
  }

  @Override public void setEmptyView(View emptyView) {
    emptyStateAdapter.setEmptyView(emptyView);
  }

  public static class EmptyStateAdapter extends ListAdapterWrapper {

    private View emptyView = null;

    public View getEmptyView() {
      return emptyView;
    }

    public void setEmptyView(View emptyView) {
      this.emptyView = emptyView;

      notifyDataSetChanged();
    }

    public EmptyStateAdapter(ListAdapter wrapped) {
      super(wrapped);
    }

    @Override public boolean areAllItemsEnabled() {
      return getWrappedAdapter() != null && super.areAllItemsEnabled();
    }

    @Override public int getCount() {
      // Example: with an empty view set, 0 real items give 1 row and 3 items give 3 rows; without
      // an empty view, a missing adapter gives 0 rows.
      int viewCount = (getEmptyView() != null) ? 1 : 0;
      return getWrappedAdapter() != null ? Math.max(viewCount, super.getCount()) : viewCount;
    }

    @Override public Object getItem(int position) {
      return getWrappedAdapter() != null ? super.getItem(position) : null;
    }

    @Override public long getItemId(int position) {
      // Without a wrapped adapter, the position itself is returned as the id.
      return getWrappedAdapter() != null ? super.getItemId(position) : position;
    }

    @Override public int getItemViewType(int position) {
      Adapter adapter = getWrappedAdapter();
      // IGNORE keeps the ListView from recycling the empty view as a convertView for other rows.
      return adapter != null && !adapter.isEmpty() ? super.getItemViewType(position) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Adapter adapter = getWrappedAdapter();
      if (adapter == null || adapter.isEmpty()) {
        return getEmptyView();
      }
      // The empty view is never handed to the wrapped adapter for reuse.
      return super.getView(position, convertView == getEmptyView() ? null : convertView, parent);
    }

    @Override public int getViewTypeCount() {
      Adapter adapter = getWrappedAdapter();
      // One view type is enough while only the empty view can appear.
      return adapter != null && !adapter.isEmpty() ? super.getViewTypeCount() : 1;
    }

    @Override public boolean hasStableIds() {
      return getWrappedAdapter() != null && super.hasStableIds();
    }

    @Override public boolean isEmpty() {
      // Always false, so the ListView never treats this adapter as empty and shows the empty row
      // itself.
      return false;
    }

    @Override public boolean isEnabled(int position) {
      return getWrappedAdapter() != null && super.isEnabled(position);
    }

    @Override public void registerDataSetObserver(DataSetObserver observer) {
      // Without a wrapped adapter, observers are kept on this adapter alone, so setEmptyView still
      // reaches the list.
      super.registerDataSetObserver(observer);
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
      super.unregisterDataSetObserver(observer);
    }
  }
}
