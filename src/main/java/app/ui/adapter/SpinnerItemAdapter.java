/*
 * Backs a spinner with its own copy of a list of locations, showing each location's name. The
 * closed view and the drop-down rows use different layouts but share one holder type for the
 * label. Item ids are the locations' own ids, not positions.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import java.util.ArrayList;
import java.util.List;

import app.quiz.model.Location;

public class SpinnerItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Location> items = new ArrayList<>();

    public SpinnerItemAdapter(Context context, List<Location> items) {
        this.inflater = LayoutInflater.from(context);
        this.items.addAll(items);
    }

    @Override
    public Location getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        View itemView = view;
        SpinnerViewHolder viewHolder;
        if (itemView == null) {
            // Passing the parent with attach set to false gives the row layout params that fit the
            // parent without adding it to the parent yet.
            itemView = inflater.inflate(R.layout.spinner_item_dropdown, parent, false);
            viewHolder = new SpinnerViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        // The holder is always read back from the tag, so any recycled view handed in must come
        // from this method and carry its tag.
        viewHolder = (SpinnerViewHolder) itemView.getTag();
        viewHolder.label.setText(getItem(position).getName());
        return itemView;
    }

    @Override
    public long getItemId(int position) {
        // A spinner's selected item id is therefore the location's id.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = view;
        SpinnerViewHolder viewHolder;
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.spinner_item, parent, false);
            viewHolder = new SpinnerViewHolder(itemView);
            itemView.setTag(viewHolder);
        }
        // The same tag rule holds here: a reused view must have been inflated by getView so that
        // its holder is present.
        viewHolder = (SpinnerViewHolder) itemView.getTag();
        viewHolder.label.setText(getItem(position).getName());
        return itemView;
    }

    /**
     * Holds the single label view of a spinner row, found once when the row is inflated.
     */
    private class SpinnerViewHolder {

        private final TextView label;

        private SpinnerViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.spinner_item_text);
        }
    }

}
