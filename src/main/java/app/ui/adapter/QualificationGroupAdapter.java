/*
 * Lists Badge groups with their title and a rank icon, using the same row layout as the
 * qualification list. Each Badge's id both becomes the row id and picks the icon through
 * RankGroup.forGroup. The given list is held by reference, not copied.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;

import app.quiz.model.Badge;

import java.util.List;

public class QualificationGroupAdapter extends BaseAdapter {

    private final List items;

    public QualificationGroupAdapter(List items) {
        this.items = items;
    }

    @Override
    public Badge getItem(int i) {
        return (Badge) items.get(i);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return ((Badge)items.get(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GroupViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.choose_qualification_list_item, viewGroup, false);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        }

        holder = (GroupViewHolder) view.getTag();

        Badge item = (Badge) items.get(i);

        holder.label.setText(item.getTitle());
        // The icon is set on every bind, so a recycled row never keeps another group's icon, and
        // the badge view is never hidden here.
        holder.badge.setImageResource(RankGroup.forGroup(item.getId()).getIconResId());

        return view;
    }

    private class GroupViewHolder {


        private final ImageView badge;
        private final TextView label;

        private GroupViewHolder(View view) {
            this.badge = (ImageView) view.findViewById(R.id.choose_qualification_list_item_badge_icon);
            this.label = (TextView) view.findViewById(R.id.choose_qualification_list_item_text_view);
        }
    }
}
