/*
 * Reports whether a bitmap exists and has not been recycled, so it can still be drawn.
 */
package sports.physical.fitness.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    public static boolean isBitmapUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
