/*
 * Renders ranking entries as rows with position, avatar, rank badge, name and score, plus a header
 * text above the first row only. The row whose user id matches the session user's id is drawn in
 * highlight colors; every other row is reset to the normal colors. The position column gets a
 * width measured from sampleText so that the numbers line up. Rows reuse a RankingViewHolder kept
 * in the view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.model.RankGroup;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TextViewCustomFont;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import imageloader.ImageLoadListener;

import app.quiz.model.RankingEntry;
import app.quiz.settings.SessionManager;
import app.quiz.settings.UrlUtils;
import compat.ColorResolver;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private static final String TAG = "x";

    private final Context context;
    private final List items = new ArrayList<>();
    private final String header;
    private final String sampleText;

    /**
     * The entries are copied into the adapter's own list. sampleText is only measured, never
     * shown.
     */
    public RankingAdapter(Context context, String header, String sampleText, List items) {
        this.items.addAll(items);
        this.context = context;
        this.header = header;
        this.sampleText = sampleText;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public RankingEntry getItem(int position) {
        return (RankingEntry) items.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingEntry item = getItem(position);

        View v = convertView;
        RankingViewHolder holder = null;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_item_ranking_user, null);
            holder = new RankingViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (RankingViewHolder) v.getTag();
        }

        // A recycled view whose tag is null is thrown away and a fresh row is inflated.
        if (holder == null) {
            Log.w(TAG, "holder is null");
            v = LayoutInflater.from(context).inflate(R.layout.list_item_ranking_user, null);
            holder = new RankingViewHolder(v);
            v.setTag(holder);
        }
        // Highlight is applied on every bind, in both directions, so a recycled row cannot keep
        // the session user's colors.
        applyHighlight(holder, v, item.getUser().getId().equals(SessionManager.getInstance().getSession().getUser().getId()));

        // Only position 0 shows the header, but its text is set on every row.
        holder.header.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.header.setText(header);
        holder.position.setText(item.getPosition());
        // Fixed width so that all positions line up
        holder.position.getLayoutParams().width = (int)Math.ceil(holder.position.getPaint().measureText(sampleText));
        holder.name.setText(item.getUser().getName());
        holder.score.setText(item.getScore());

        final TintableRoundedImageView avatarView = holder.avatar;
        // Tinting stays on unless an image from a non-asset path loads.
        avatarView.setTintable(true);
        holder.badge.setImageResource(RankGroup.forGroup(item.getUser().getTargetGroupId()).getIconResId());
        MainApplication.displayImageWithListener(item.getUser().getAvatar(), holder.avatar, new ImageLoadListener() {
            @Override
            public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
                if (!UrlUtils.isAssetPath(imageUri)) {
                    avatarView.setTintable(false);
                }
            }
        });

        return v;
    }

    /**
     * Sets the background and the text colors of position, name and score together, white and grey
     * for normal rows, ranking colors for the highlighted one.
     */
    private void applyHighlight(RankingViewHolder holder, View listItemView, boolean highlight) {
        if (!highlight) {
            listItemView.setBackgroundColor(ColorResolver.getColor(context, R.color.white));
            holder.position.setTextColor(ColorResolver.getColor(context, R.color.text_color_grey));
            holder.name.setTextColor(ColorResolver.getColor(context, R.color.text_color_grey));
            holder.score.setTextColor(ColorResolver.getColor(context, R.color.text_color_grey));
        }
        else {
            listItemView.setBackgroundColor(ColorResolver.getColor(context, R.color.ranking_background));
            holder.position.setTextColor(ColorResolver.getColor(context, R.color.ranking_highlight));
            holder.name.setTextColor(ColorResolver.getColor(context, R.color.ranking_highlight));
            holder.score.setTextColor(ColorResolver.getColor(context, R.color.ranking_highlight));
        }
    }

    /**
     * Looks up all child views once, when the row is inflated.
     */
    private static class RankingViewHolder {
        private final TextViewCustomFont header;
        private final TextViewCustomFont position;
        private final TintableRoundedImageView avatar;
        private final TextViewCustomFont name;
        private final TextViewCustomFont score;
        private final ImageView badge;

        private RankingViewHolder(View convertView) {
            this.header = (TextViewCustomFont) convertView.findViewById(R.id.list_item_ranking_user_header);
            this.position = (TextViewCustomFont) convertView.findViewById(R.id.list_item_ranking_user_position);
            this.avatar = (TintableRoundedImageView) convertView.findViewById(R.id.list_item_ranking_user_avatar);
            this.name = (TextViewCustomFont) convertView.findViewById(R.id.list_item_ranking_user_name);
            this.score = (TextViewCustomFont) convertView.findViewById(R.id.list_item_ranking_user_score);
            this.badge = (ImageView) convertView.findViewById(R.id.list_item_ranking_user_badge_image_view);
        }
    }
}
