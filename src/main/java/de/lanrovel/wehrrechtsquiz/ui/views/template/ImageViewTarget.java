/*
 * Reports a fixed width and height to Universal Image Loader, taken from an integer array
 * resource, instead of the image view's measured size.
 */
package de.lanrovel.wehrrechtsquiz.ui.views.template;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Image target that asks the image loader for a fixed size, read from an integer array resource
 * holding width and height in pixels.
 */
public class ImageViewTarget extends ImageViewAware {

  private final int width;
  private final int height;

  public ImageViewTarget(ImageView imageView, int sizeArrayRes) {
    super(imageView);
    // The array needs at least two entries, width first; a shorter one throws
    // ArrayIndexOutOfBoundsException here.
    int[] size = imageView.getResources().getIntArray(sizeArrayRes);
    width = size[0];
    height = size[1];
  }

  @Override public int getWidth() {
    return width;
  }

  @Override public int getHeight() {
    return height;
  }
}
