/*
 * Loads a drawable resource and tints it, or tints a given drawable, returning the wrapped result;
 * a missing resource or a null drawable comes back as null with no tint applied.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTintUtils {

    public static Drawable getTintedDrawable(Context context, int drawableResId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable != null) {
            drawable = tintDrawable(drawable, color);
        }
        return drawable;
    }

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            // mutate() keeps the tint from spreading to other drawables that share the same
            // constant state.
            Drawable d = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTint(d, color);
            return d;
        }

        return drawable;
    }

}
