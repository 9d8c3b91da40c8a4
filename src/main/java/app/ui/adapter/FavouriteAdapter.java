/*
 * Lists friends with an avatar, a rank badge and a star that shows whether the current session
 * user has marked them as a favourite. The star colour is read from the session user each time a
 * row is bound. A tap on the star changes no state here: it only reports to the listener the
 * opposite of the current favourite status. The list of friends can only grow, through addItems,
 * and that call merges without keeping order.
 */
package app.ui.adapter;

import app.quiz.settings.SessionManager;
import app.quiz.settings.UrlUtils;
import app.quiz.model.Friend;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import imageloader.ImageLoadListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteAdapter extends BaseAdapter {

    public interface FavouriteListener {
        void onFavouriteAdded(String friendId);
        void onFavouriteRemoved(String friendId);
    }

    private List<Friend> items = new ArrayList<>();
    private final FavouriteListener listener;

    public FavouriteAdapter(List<Friend> items, FavouriteListener favouriteListener) {
        this.items.addAll(items);
        this.listener = favouriteListener;
    }

    /**
     * A friend the session user already has as a favourite is reported as removed, and any other
     * friend as added. With a null listener the tap does nothing.
     */
    private void toggleFavourite(Friend friend, View view) {
        if (SessionManager.getInstance().getSession().getUser().isFavouriteId(friend.getId())) {
            if (listener != null) {
                listener.onFavouriteRemoved(friend.getId());
            }
        } else {
            if (listener != null) {
                listener.onFavouriteAdded(friend.getId());
            }
        }
    }

    public void addItems(List<Friend> items) {
        // Merges through a HashSet, so friends equal by equals and hashCode appear once. Because
        // HashSet has no fixed order, rows can change places after each call, and so can the
        // header, which goes to whichever friend lands first.
        final Set<Friend> friends = new HashSet<>(items);
        friends.addAll(this.items);
        this.items = new ArrayList<>(friends);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked; a position at or past the size gives null instead of an
        // exception.
        if (items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't stay with a friend when addItems reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FavouriteAdapter.FavouriteViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_favorite, null);
            viewHolder = new FavouriteAdapter.FavouriteViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavouriteAdapter.FavouriteViewHolder) convertView.getTag();
        }
        final Friend friend = items.get(position);
        // Only the first row shows the section header.
        viewHolder.headerText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        viewHolder.nameText.setText(friend.getName());
        // Tinting is switched back on each time a row is bound, because views are reused. The load
        // callback turns it off only for images that don't come from an asset path.
        viewHolder.avatar.setTintable(true);

        MainApplication.displayImageWithListener(friend.getAvatar(), viewHolder.avatar, new ImageLoadListener() {
            @Override
            public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
                if (!UrlUtils.isAssetPath(imageUri)) {
                    viewHolder.avatar.setTintable(false);
                }
            }
        });
        final boolean favourite = SessionManager.getInstance().getSession().getUser().isFavouriteId(friend.getId());
        viewHolder.indicator.setImageResource(favourite ? R.drawable.ico_star_v1_blue : R.drawable.ico_star_v1_grey);
        // The click handler captures this bind's friend; rebinding the view replaces it.
        viewHolder.indicator.setOnClickListener(v -> toggleFavourite(friend, v));
        viewHolder.badge.setImageResource(RankGroup.forGroup(friend.getTargetGroupId()).getIconResId());
        return convertView;
    }


    /**
     * Holds the row's child views, found once at inflation and kept as the view's tag so recycled
     * rows skip the lookups.
     */
    private static class FavouriteViewHolder {

        private final TextView headerText;
        private final TextView nameText;
        private final TintableRoundedImageView avatar;
        private final ImageView indicator;
        private final ImageView badge;

        private FavouriteViewHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.list_item_favorite_header);
            avatar = (TintableRoundedImageView) view.findViewById(R.id.list_item_favorite_image);
            badge = (ImageView) view.findViewById(R.id.badge_image_view);
            nameText = (TextView) view.findViewById(R.id.list_item_favorite_name);
            indicator = (ImageView) view.findViewById(R.id.list_item_favorite_indicator);
        }
    }
}
