/*
 * Static pass-throughs to ContextCompat for drawables and colors; getColor does the same as
 * ColorResolver.getColor, and the private constructor keeps the class static-only.
 */
package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Reads drawables and colors of the app's resources on every API level.
 */
public final class DrawableUtils {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    private DrawableUtils() {
    }
}
