/*
 * Status-bar helpers for activities: reading the system status bar height, detecting MIUI from
 * build properties, and setting system UI visibility flags and the status bar colour by API level.
 * The visibility calls replace all flags rather than adding to them, so the last call made decides
 * the result.
 */
package sports.physical.fitness.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import java.io.IOException;

import com.cylalor.workoutprocesslib.model.BuildPropReader;
import sports.physical.fitness.R;

public class StatusBarUtils {
    /**
     * Bottom padding applied to the content view in applyStatusBarStyle; it stays 0 unless other
     * code assigns it.
     */
    public static int navBarHeight;

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // Looks up the platform's status_bar_height dimension by name; 0 is returned when the
        // identifier is not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * True if any of three MIUI build properties is present; a failure to read the properties
     * counts as not MIUI.
     */
    public static boolean isMiui() {
        try {
            final BuildPropReader reader = BuildPropReader.open();
            return (reader.getProperty("ro.miui.ui.version.code", null) != null)
                    || (reader.getProperty("ro.miui.ui.version.name", null) != null)
                    || (reader.getProperty("ro.miui.internal.storage", null) != null);
        } catch (IOException e) {
            return false;
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isMiui()) {
                // Content lays out under the status bar. This is skipped on MIUI.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                activity.getWindow().setStatusBarColor(color);
            }
        }

        // This block runs independently of the MIUI check above, so on MIUI with API 23+ and dark
        // false the light-icon flags are still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!dark) {
                // This replaces the earlier flags, dropping LAYOUT_STABLE, and gives dark status
                // bar icons.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    public static void setLightStatusBar(boolean useLightStatusBarAnimation, Activity activity) {
        applyStatusBarStyle(useLightStatusBarAnimation, activity, true);
    }

    /**
     * From API 23 the two booleans choose one of four flag sets. enableFlags adds
     * LAYOUT_FULLSCREEN, and the other flag picks LIGHT_STATUS_BAR (dark icons) over
     * LAYOUT_STABLE.
     */
    public static void applyStatusBarStyle(boolean useLightStatusBarAnimation, Activity activity, boolean enableFlags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (enableFlags) {
                if (useLightStatusBarAnimation) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else {
                if (useLightStatusBarAnimation) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
            activity.getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, navBarHeight);
        } else {
            // Below API 23 it falls back to a black status bar with dark set, so the light-icon
            // branch is not taken; on pre-Lollipop or MIUI nothing changes.
            setStatusBarColor(activity, activity.getResources().getColor(R.color.black), true);
        }

    }
}
