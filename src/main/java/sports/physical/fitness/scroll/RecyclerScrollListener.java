/*
 * Forwards RecyclerView scroll events to a ScrollCallback and, when scrolling stops, reports the
 * item the SnapHelper snapped to as the selected page. lastPosition keeps repeated stops on the
 * same item from reporting it twice.
 */
package sports.physical.fitness.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * @Description 滑动监听
 */

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    private ScrollCallback callback;
    /**
     * Starts at -1 so the first idle stop always reports, even at position 0.
     */
    private int lastPosition = -1;

    private SnapHelper snapHelper;

    public RecyclerScrollListener(SnapHelper snapHelper, ScrollCallback callback) {
        this.snapHelper = snapHelper;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int position;
        // The snapped view is looked up on every state change; with no snap view the position
        // falls back to 0.
        View centerView = snapHelper.findSnapView(layoutManager);
        if (centerView != null) {
            position = layoutManager.getPosition(centerView);
        } else {
            position = 0;
        }
        if (callback != null) {
            callback.onScrollStateChanged(recyclerView, newState);
            // Only an idle state counts as a page change, and lastPosition updates only while a
            // callback is set.
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                if(lastPosition != position) {
                    lastPosition = position;
                    callback.onPageSelected(position);
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if(callback != null) {
            callback.onScrolled(recyclerView, dx, dy);
        }
    }

    public interface ScrollCallback {

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onPageSelected(int position);

    }
}
