/*
 * Smooth scroller that always brings the target to the start edge of the list, both vertically and
 * horizontally.
 */
package sports.physical.fitness.utils;

import android.content.Context;

public class UnboundedLayoutManager extends androidx.recyclerview.widget.LinearSmoothScroller {
    public UnboundedLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        // -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target's top with the
        // parent's top.
        return -1;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        // The same for horizontal scrolling, aligning the target with the parent's start edge.
        return -1;
    }
}
