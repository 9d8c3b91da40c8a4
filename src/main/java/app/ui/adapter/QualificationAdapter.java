/*
 * Lists qualification Locations by name, reusing row views through a view holder kept in each
 * view's tag. The adapter keeps the given list itself rather than a copy, so changes to that list
 * show after a refresh. Row ids come from each Location's id.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;

import app.quiz.model.Location;

import java.util.List;

public class QualificationAdapter extends BaseAdapter {

    private final List items;

    public QualificationAdapter(List items) {
        this.items = items;
    }

    @Override
    public Location getItem(int i) {
        return (Location) items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return ((Location)items.get(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        QualificationViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.choose_qualification_list_item, viewGroup, false);
            holder = new QualificationViewHolder(view);
            view.setTag(holder);
        }

        // The holder is always read back from the tag, whether the view was just inflated or
        // recycled.
        holder = (QualificationViewHolder) view.getTag();

        Location item = (Location) items.get(i);

        holder.label.setText(item.getName());
        // The badge icon is hidden on every row, even though the layout is the same one
        // QualificationGroupAdapter uses to show its icons.
        holder.badge.setVisibility(View.GONE);

        return view;
    }

    private class QualificationViewHolder {


        private final ImageView badge;
        private final TextView label;

        private QualificationViewHolder(View view) {
            this.badge = (ImageView) view.findViewById(R.id.choose_qualification_list_item_badge_icon);
            this.label = (TextView) view.findViewById(R.id.choose_qualification_list_item_text_view);
        }
    }
}
