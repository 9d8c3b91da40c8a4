/*
 * Turns off avatar tinting in a PlayerProfileFragment when the image loader finishes an image
 * whose URI is not an asset path. The listener holds the fragment so it can reach avatarView
 * directly.
 */
package app.ui.fragments;

import android.graphics.Bitmap;
import android.view.View;

import imageloader.ImageLoadListener;

import app.quiz.settings.UrlUtils;

class ProfileImageLoadListener extends ImageLoadListener {

    final PlayerProfileFragment fragment;

    ProfileImageLoadListener(PlayerProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (!UrlUtils.isAssetPath(imageUri)) {
            this.fragment.avatarView.setTintable(false);
        }
    }
}
