/*
 * A RecyclerView smooth scroller with one static speed shared by all instances and a vertical snap
 * preference fixed per instance.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PageSmoothScroller extends androidx.recyclerview.widget.LinearSmoothScroller {
    private int snapPreference;
    private static float millisecondsPerInch;

    public PageSmoothScroller(Context context, int snapPreference) {
        super(context);
        this.snapPreference = snapPreference;
    }

    public static void setMillisecondsPerInch(float speed) {
        millisecondsPerInch = speed;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {

    }

    @Override
    protected int getVerticalSnapPreference() {
        return snapPreference;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Gives milliseconds per pixel: 25 at 400 dpi gives 0.0625. The speed is 0 until
        // setMillisecondsPerInch is called.
        return millisecondsPerInch / displayMetrics.densityDpi;
    }
}
