/*
 * Chains several ListAdapters end to end so they act as one list. Each position is resolved by
 * walking the adapters in order and subtracting each one's count until the position falls inside
 * one. For example, with adapters of 3 and 2 items, position 4 becomes 4 − 3 = 1 in the second
 * adapter. Each child adapter gets its own observer, which forwards change and invalidation events
 * to this adapter's observers. The adapters and observers lists stay index-aligned so that clear
 * can unregister each observer from its own adapter.
 */
package app.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CompositeListAdapter extends BaseAdapter {

    private final List<ListAdapter> adapters = new ArrayList<>();

    private final List<DataSetObserver> observers = new ArrayList<>();

    public CompositeListAdapter() {
    }

    public void addAdapter(ListAdapter adapter) {
        adapters.add(adapter);
        // The new observer sits at the same index as its adapter; clear depends on that pairing.
        observers.add(new ChildDataObserver());
        adapter.registerDataSetObserver(observers.get(observers.size() - 1));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list call isEnabled for each position, which passes the
        // question on to the child adapter that owns it.
        return false;
    }

    public void addView(View view) {
        List<View> placeholder = new ArrayList<>(1);
        placeholder.add(view);
        addViews(placeholder);
    }

    public void addViews(List<View> views) {
        // Plain views are wrapped in an adapter, so they join the same position walk as real
        // adapters.
        addAdapter(new PlaceholderAdapter(views));
    }

    public void clear() {
        for (int i = 0; i < adapters.size(); i++) {
            adapters.get(i).unregisterDataSetObserver(observers.get(i));
        }
        adapters.clear();
        observers.clear();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count) {
                return adapter.getItem(position);
            }
            position -= count;
        }
        // A position beyond the combined count falls out of the loop and gets null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count) {
                return adapter.getItemId(position);
            }
            position -= count;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Shifts each child's view types by the total type count of the adapters before it, so
        // types from different children never collide. For example, if the first adapter has 2
        // types, the second adapter's type 0 is reported as 2.
        int typeBase = 0;
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count) {
                return typeBase + adapter.getItemViewType(position);
            }
            position -= count;
            typeBase += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count) {
                return adapter.getView(position, convertView, parent);
            }
            position -= count;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (ListAdapter adapter : adapters) {
            count += adapter.getViewTypeCount();
        }
        // Kept at 1 or more, because the list needs at least one view type even when no adapters
        // have been added.
        return Math.max(count, 1);
    }

    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count) {
                return adapter.isEnabled(position);
            }
            position -= count;
        }
        return false;
    }

    /**
     * Bridges a child adapter's events to this adapter, so the combined list redraws whenever any
     * part changes.
     */
    private class ChildDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }

}
