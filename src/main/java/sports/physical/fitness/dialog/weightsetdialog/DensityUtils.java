/*
 * Converts between dp, sp and pixels using the context's DisplayMetrics, reads screen and system
 * bar sizes, and can rewrite an activity's DisplayMetrics so its layout fits a fixed width in dp.
 * initDensity stores the app's original density values in static fields, and setAdjust uses them
 * either to compute the adjusted values or to restore the originals.
 */
package sports.physical.fitness.dialog.weightsetdialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import sports.physical.fitness.utils.StatusBarUtils;

/**
 * Screen and density helpers.
 */
public class DensityUtils {
    /** Width in dp the screen is laid out for when adjusting is on. */
    private static final float DESIGN_WIDTH_DP = 360f;
    private static float appDensity;
    private static float appScaledDensity;
    private static int appDensityDpi;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest whole pixel. For
        // example, 10 dp at density 2.625 is 26.25, plus 0.5 is 26.75, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float convertDp(Context context, float dp) {
        // Unlike dpToPx, this returns an unrounded float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform has no such resource, and the answer is then
        // false.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Records the app's own density, so that {@link #setAdjust} can restore it. */
    public static void initDensity(Context context) {
        // The values are read from the application context, so they are the app's own and not
        // those of an activity that may already be adjusted.
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        appDensity = dm.density;
        appScaledDensity = dm.scaledDensity;
        appDensityDpi = dm.densityDpi;
    }

    /** Lays the activity out for the design width (adjust) or with the app's own density. */
    public static void setAdjust(Activity activity, boolean adjust) {
        // A density of 0 means initDensity has not stored any values yet, so it runs here first.
        if (appDensity == 0f) initDensity(activity);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (adjust) {
            // For example, a screen 1080 px wide gives 1080 / 360 = density 3.0 and densityDpi
            // 480. scaledDensity keeps the app's font-scale ratio, so a stored ratio of 1.15 gives
            // 3.45.
            float density = dm.widthPixels / DESIGN_WIDTH_DP;
            dm.scaledDensity = density * (appScaledDensity / appDensity);
            // These metrics are changed in place, so only sizes resolved afterwards through this
            // activity's resources use the new values.
            dm.density = density;
            dm.densityDpi = (int) (160 * density);
        } else {
            dm.density = appDensity;
            dm.scaledDensity = appScaledDensity;
            dm.densityDpi = appDensityDpi;
        }
    }
}
