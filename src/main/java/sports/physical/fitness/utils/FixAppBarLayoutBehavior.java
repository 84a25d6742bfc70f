/*
 * Extends the AppBarLayout behaviour so that a fling passing through the app bar ends once the bar
 * is fully expanded or fully collapsed. Both nested-scroll callbacks first let the base behaviour
 * move the bar. They then compare the bar's new offset with its edges and stop the target's
 * non-touch nested scroll there.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);

        handleFlingEdge(dy, child, target, type);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        // Uses the unconsumed distance, which is what remains once the target itself can no longer
        // scroll.
        handleFlingEdge(dyUnconsumed, child, target, type);
    }

    // Stops the non-touch nested scroll of the target once the app bar has reached an edge
    private void handleFlingEdge(int dy, AppBarLayout appbar, View target, int type) {
        // Only non-touch (fling) scrolls are handled; touch scrolls are left alone.
        if (type == androidx.core.view.ViewCompat.TYPE_NON_TOUCH) {
            // 0 means fully expanded; minus the total scroll range means fully collapsed.
            int offset = getTopAndBottomOffset();
            //滚动到顶部
            if (dy < 0 && offset == 0) {
                androidx.core.view.ViewCompat.stopNestedScroll(target, androidx.core.view.ViewCompat.TYPE_NON_TOUCH);
            }
            //滚动到底部
            else if (dy > 0 && offset == -appbar.getTotalScrollRange()) {
                // For example, with a total scroll range of 200 px, an offset of -200 while dy is
                // positive stops the fling.
                androidx.core.view.ViewCompat.stopNestedScroll(target, androidx.core.view.ViewCompat.TYPE_NON_TOUCH);
            }
        }

    }
}
