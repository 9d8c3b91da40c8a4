/*
 * Routes the loader's completion and failure events to onImageLoaded and onImageLoadFailed, which
 * are empty by default, so a subclass can override either set of names. Other events keep
 * SimpleImageLoadingListener's empty handling.
 */
package imageloader;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Image loading listener whose users override only the events they need, either under the image
 * loader's names or as onImageLoaded / onImageLoadFailed.
 */
public abstract class ImageLoadListener extends SimpleImageLoadingListener {

    public void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
    }

    public void onImageLoadFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A subclass that overrides onLoadingComplete without calling super bypasses
        // onImageLoaded.
        onImageLoaded(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        onImageLoadFailed(imageUri, view, failReason);
    }
}
