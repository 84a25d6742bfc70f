package sports.physical.fitness.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;

/**
 * Window and status-bar styling of the screens.
 */
public class ActivityStyleUtils {

    /** Transparent status bar over the content, light icons. */
    public static void setTransparentStatusBar(Activity activity) {
        StatusBarUtils.setStatusBarColor(activity, Color.TRANSPARENT, true);
    }

    public static void applyStyle(Activity activity) {
        setTransparentStatusBar(activity);
    }

    /** Transparent status bar; dark icons when lightBar. */
    public static void applyStyle(Activity activity, boolean lightBar) {
        StatusBarUtils.setStatusBarColor(activity, Color.TRANSPARENT, !lightBar);
    }

    public static void applyImmersiveStyle(Activity activity, boolean lightBar) {
        applyStyle(activity, lightBar);
    }

    public static void initStatusBar(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void setupWindowStyle(Activity activity) {
        setTransparentStatusBar(activity);
    }

    public static void applyFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The picker's fields are set by scrolling only, without the keyboard. */
    public static void applyStyle(Activity activity, DatePicker datePicker) {
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /** Whether the point (in the parent's coordinates) lies inside the view. */
    public static boolean isTouchInView(View view, int x, int y) {
        return view != null && x >= view.getLeft() + view.getTranslationX() && x <= view.getRight() + view.getTranslationX()
                && y >= view.getTop() + view.getTranslationY() && y <= view.getBottom() + view.getTranslationY();
    }
}
