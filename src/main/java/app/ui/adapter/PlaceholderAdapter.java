package app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A placeholder adapter backed by a list of views. If an element is
 * requested and its view is missing, a view is created and stored, so every
 * created view is reused later. No item is enabled.
 */
class PlaceholderAdapter extends BaseAdapter {

    private final List items;

    /**
     * Create a new adapter, which can generate elements later.
     *
     * @param items
     *         A list of views, missing ones set to null.
     */
    PlaceholderAdapter(List items) {
        // The list is kept, not copied, and getView writes created views back into it.
        this.items = items;
    }

    /**
     * Creates a view for the given position. No creation method is
     * implemented, so this always throws.
     *
     * @param position The position to display.
     * @param parent   The parent of the view to display.
     * @return The view displaying a specific item.
     */
    private View createView(int position, ViewGroup parent) {
        throw new RuntimeException("No creation method implemented!");
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Together with isEnabled, this makes no row clickable or selectable.
        return false;
    }

    @Override
    public View getItem(int position) {
        return (View) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the list never hands one position's view to
        // another. getViewTypeCount returns the count to match, at least 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = (View) items.get(position);

        if (view == null) {
            // A null entry reaches createView, which always throws, so every entry must be filled
            // before it is shown.
            view = createView(position, parent);
            items.set(position, view);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(getCount(), 1);
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }
}
