/*
 * Forwards each SpinnerAdapter method it declares to a wrapped delegate, so a subclass overrides
 * only the calls it wants to change and inherits the rest. Observer registration also goes to the
 * delegate, so the delegate's data-set change notifications reach whatever view uses the wrapper.
 */
package app.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

public abstract class SpinnerAdapterWrapper implements SpinnerAdapter {

    /**
     * Set once in the constructor and exposed through getDelegate.
     */
    protected final SpinnerAdapter delegate;

    public SpinnerAdapterWrapper(SpinnerAdapter delegate) {
        this.delegate = delegate;
    }

    public SpinnerAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return delegate.getDropDownView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return delegate.getView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // The view types and their count both come from the delegate, so they stay consistent with
        // each other unless a subclass overrides one of them.
        return delegate.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }
}
