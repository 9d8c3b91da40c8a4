/*
 * Static wrapper that hands color lookup to ContextCompat; the private constructor keeps it from
 * being instantiated.
 */
package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads colors of the app's resources on every API level.
 */
public final class ColorResolver {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    private ColorResolver() {
    }
}
