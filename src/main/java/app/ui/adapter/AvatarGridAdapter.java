/*
 * Shows a grid of avatar images from Link entries and marks one as selected. getView reuses a cell
 * only when it is an AvatarGridItemView, decides selection from selectedUrl, and loads each image
 * with a listener that repaints it as a grey silhouette. Neither addAvatars nor setSelectedUrl
 * refreshes the grid, so the caller must call notifyDataSetChanged afterwards for the change to
 * appear.
 */
package app.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.lanrovel.wehrrechtsquiz.R;
import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.ui.views.template.AvatarGridItemView;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TintableRoundedImageView;

import app.api.ApiEndpoints;
import app.quiz.model.Link;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class AvatarGridAdapter extends BaseAdapter {

    /**
     * Only grows, through addAvatars; duplicates are not filtered out.
     */
    private final List<Link> avatars = new ArrayList<>();

    private String selectedUrl;

    /**
     * Add new avatars.
     *
     * @param avatars
     *         The new avatars to add.
     */
    public void addAvatars(List avatars) {
        this.avatars.addAll(avatars);
    }

    /**
     * Set the selected avatar url. An avatar is shown as selected when this
     * url ends with its url; without a url the first avatar is selected.
     *
     * @param avatarURL
     *         The avatar url.
     */
    public void setSelectedUrl(String avatarURL) {
        selectedUrl = avatarURL;
    }

    @Override
    public int getCount() {
        return avatars.size();
    }

    @Override
    public Object getItem(int position) {
        return avatars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hashCode of the Link's id, so two ids with equal hash codes get the same
        // row id.
        return avatars.get(position).getId().hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AvatarGridItemView avatarGridItemView = convertView instanceof AvatarGridItemView ?
                (AvatarGridItemView) convertView :
                (AvatarGridItemView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.avatar_grid_item, parent, false);
        final TintableRoundedImageView image =
                (TintableRoundedImageView) avatarGridItemView.findViewById(R.id.avatar_item_image);
        final TintableRoundedImageView overlay =
                (TintableRoundedImageView) avatarGridItemView.findViewById(R.id.avatar_item_selected);

        // With no selectedUrl only position 0 is selected. Otherwise the match is by suffix: a
        // selectedUrl "/media/a7.png" selects an avatar whose URL is "a7.png", and also one whose
        // URL is "7.png", so more than one cell can show as selected.
        if ((selectedUrl == null && position == 0) ||
            (selectedUrl != null && selectedUrl.endsWith(avatars.get(position).getURL()))) {
            avatarGridItemView.setStateSelected(true);
            overlay.setImageDrawable(
                    ContextCompat.getDrawable(parent.getContext(), R.drawable.actionbar_crossing));
            image.setTintable(true);
            image.setBorderColor(ContextCompat.getColor(parent.getContext(), R.color.bw_blue_100));
            overlay.setTintable(true);
        } else {
            // Every property set in the selected branch is reset here, so a recycled cell from a
            // selected position does not stay marked.
            avatarGridItemView.setStateSelected(false);
            overlay.setImageDrawable(null);
            image.setTintable(false);
            image.setBorderColor(Color.BLACK);
            overlay.setTintable(false);
        }
        // The avatar's stored URL is resolved through ApiEndpoints before loading; the listener
        // runs for selected and unselected cells alike.
        MainApplication.displayImageWithListener(ApiEndpoints.resolveUrl(avatars.get(position).getURL()), image, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // A blank bitmap with the loaded image's width, height and config receives the
                // tinted copy.
                final Bitmap destination = Bitmap.createBitmap(loadedImage.getWidth(),
                                                               loadedImage.getHeight(),
                                                               loadedImage.getConfig());
                // With SRC_IN, each drawn pixel takes the grey_light colour while keeping the
                // source alpha: opaque pixels turn grey, transparent ones stay transparent. The
                // result replaces the loaded bitmap in the view.
                final PorterDuffColorFilter filter =
                        new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), R.color.grey_light),
                                                   PorterDuff.Mode.SRC_IN);
                final Paint paint = new Paint();
                paint.setColorFilter(filter);

                final Canvas canvas = new Canvas(destination);
                canvas.drawBitmap(loadedImage, 0, 0, paint);

                ((ImageView) view).setImageBitmap(destination);
            }
        });
        return avatarGridItemView;
    }
}
