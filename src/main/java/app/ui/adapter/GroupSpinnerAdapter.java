package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;

import app.quiz.model.Badge;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter holding a list of items represented by a {@link Badge}
 * and sets the proper layout to display.
 */
public class GroupSpinnerAdapter extends BaseAdapter {

    /**
     * Items are copied in the constructor, so later changes to the caller's list are not seen.
     */
    private final List<Badge> items = new ArrayList<>();

    private final LayoutInflater inflater;

    /**
     * Applied only to the icon of the closed spinner view; the two-argument constructor passes
     * true.
     */
    private final boolean enabled;

    /**
     * The constructor of the group spinner adapter.
     *
     * @param context
     *         A context to create the layout inflater.
     * @param items
     *         All groups to display.
     */
    public GroupSpinnerAdapter(Context context, List items) {
        this(context, items, true);
    }

    /**
     * The constructor of the group spinner adapter.
     *
     * @param context
     *         A context to create the layout inflater.
     * @param items
     *         All groups to display.
     * @param enabled
     *         True if the icon of the selected view should be enabled.
     */
    public GroupSpinnerAdapter(Context context, List items, boolean enabled) {
        inflater = LayoutInflater.from(context);
        this.items.addAll(items);
        this.enabled = enabled;
    }

    @Override
    public Badge getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Dropdown rows use their own layout and never touch the icon's enabled state.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflate the view if it's not recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_dropdown, parent, false);
            convertView.setTag(new SpinnerViewHolder(convertView));
        }

        // Fill the view with the data.
        SpinnerViewHolder holder = (SpinnerViewHolder) convertView.getTag();
        Badge item = getItem(position);

        holder.label.setText(item.getTitle());
        // The icon is chosen by badge id, not by position.
        holder.icon.setImageResource(RankGroup.forGroup(item.getId()).getIconResId());

        // Return the view.
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the view if it's not recycled.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            convertView.setTag(new SpinnerViewHolder(convertView));
        }

        // Fill the view with the data.
        SpinnerViewHolder holder = (SpinnerViewHolder) convertView.getTag();
        Badge item = getItem(position);

        holder.label.setText(item.getTitle());
        holder.icon.setImageResource(RankGroup.forGroup(item.getId()).getIconResId());
        // The flag is set on every bind, so a recycled view takes the current value.
        holder.icon.setEnabled(enabled);

        // Return the view.
        return convertView;
    }

    /**
     * A holder holding all needed views for a group element.
     */
    private class SpinnerViewHolder {


        private final ImageView icon;
        private final TextView label;

        private SpinnerViewHolder(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.spinner_item_icon);
            label = (TextView) itemView.findViewById(R.id.spinner_item_text);
        }
    }
}
