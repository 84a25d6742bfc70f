package com.cylalor.workoutprocesslib.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Tells whether the screen has a display cutout (notch).
 */
public class NotchUtils {
    public static boolean hasNotch(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
