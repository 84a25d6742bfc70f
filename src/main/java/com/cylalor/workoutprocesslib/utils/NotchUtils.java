package com.cylalor.workoutprocesslib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Tells whether the screen has a display cutout (notch), and whether coach tips can be spoken.
 */
public class NotchUtils {
    public static boolean hasNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Coach tips ship in English only. */
    public static boolean isCoachTipSupported(Context context) {
        return LocaleUtils.isEnglish(context);
    }
}
