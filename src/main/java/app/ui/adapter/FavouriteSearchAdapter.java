/*
 * Shows Friend search results with avatar, rank badge, name and a star that marks whether the
 * session user already has them as a favourite. A tap on the star reads the current favourite
 * state from SessionManager and calls the listener's remove or add method. The adapter does not
 * change the star itself; it changes only when the row is drawn again. addItems and mergeUnique
 * refresh the list, while clear empties it without notifying.
 */
package app.ui.adapter;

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

import app.quiz.model.Friend;
import app.quiz.settings.SessionManager;
import app.quiz.settings.UrlUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FavouriteSearchAdapter extends BaseAdapter {

	public interface FavouriteListener {
		public void onAddFavourite(String userId);
		public void onRemoveFavourite(String userId);
	}

	private final List items;
	private final FavouriteListener listener;

	/**
	 * The users are copied into a new ArrayList, so later changes to the caller's list do not
	 * reach the adapter. A null listener is allowed; star taps are then ignored.
	 */
	public FavouriteSearchAdapter(List users, FavouriteListener listener) {
		items = new ArrayList(users);
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private void onFavouriteClicked(Friend user, View view) {
		if (SessionManager.getInstance().getSession().getUser().isFavouriteId(user.getId())) {
			if (listener != null) {
				listener.onRemoveFavourite(user.getId());
			}
		}
		else {
			if (listener != null) {
				listener.onAddFavourite(user.getId());
			}
		}
	}

	public void addItems(List list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
	}

	/**
	 * Duplicates are removed through Friend's equals and hashCode. For example, items [a, b]
	 * merged with [b, c] leave a, b and c once each. The new order follows HashSet iteration, not
	 * the earlier list order.
	 */
	public void mergeUnique(List friends) {
		Set merged = new HashSet(friends);
		merged.addAll(items);
		items.clear();
		items.addAll(merged);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// There is no view holder, so every bind looks the child views up again with
			// findViewById.
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_search, parent, false);
		}

		final TintableRoundedImageView avatar = (TintableRoundedImageView)view.findViewById(R.id.favourite_list_item_image);
		TextView name = (TextView)view.findViewById(R.id.favourite_list_item_name);

		final Friend user = (Friend)items.get(position);

		// Tinting is switched on before each load and switched off only once an image from a
		// non-asset path arrives, so asset images stay tinted.
		avatar.setTintable(true);
		MainApplication.displayImageWithListener(user.getAvatar(), avatar, new ImageLoadListener() {
			@Override
			public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
				if (!UrlUtils.isAssetPath(imageUri)) {
					avatar.setTintable(false);
				}
			}
		});

		ImageView badge = (ImageView) view.findViewById(R.id.badge_image_view);
		badge.setImageResource(RankGroup.forGroup(user.getTargetGroupId()).getIconResId());

		// String.valueOf turns a null name into the text "null" rather than failing.
		name.setText(String.valueOf(user.getName()));
		ImageView favourite = (ImageView)view.findViewById(R.id.favourite_list_item_favourite_indicator);
		favourite.setImageResource(SessionManager.getInstance().getSession().getUser().isFavouriteId(user.getId()) ? R.drawable.ico_star_v1_blue : R.drawable.ico_star_v1_grey);
		favourite.setOnClickListener(v -> onFavouriteClicked(user, v));
		return view;
	}
}
