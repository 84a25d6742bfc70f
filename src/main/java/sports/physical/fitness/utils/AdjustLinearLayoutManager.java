/*
 * Makes RecyclerView smooth scrolls use a PageSmoothScroller built with a settable duration and a
 * speed of 15000 ms per inch, in place of the default scroller.
 */
package sports.physical.fitness.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AdjustLinearLayoutManager extends LinearLayoutManager {
    /**
     * Stays 0 until setScrollDuration is called, and is passed to each new scroller.
     */
    private int scrollDuration;
    private float millisPerInch = 15000;

    public AdjustLinearLayoutManager(Context context) {
        super(context);
    }

    public AdjustLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The speed is set through a static setter, so it is reapplied before every scroller is
        // made.
        PageSmoothScroller.setMillisecondsPerInch(millisPerInch);
        RecyclerView.SmoothScroller smoothScroller = new PageSmoothScroller(recyclerView.getContext(), scrollDuration);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }
}
