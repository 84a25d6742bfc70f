/*
 * Reports at most one horizontal scroll direction per drag for the module at the given position.
 * It arms a flag when dragging starts and clears it on the first horizontal movement.
 */
package com.cylalor.explore.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener {

    boolean scrolling = false;
    private Context context;

    private int position;

    public ScrollVisibilityListener(Context context, int position) {
        this.context = context;
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrolling = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A positive dx, moving toward items on the right, is reported as a left scroll. Purely
        // vertical movement (dx 0) leaves the flag armed.
        if (dx > 0 && scrolling) {
            scrolling = false;

            if (context != null) {
                ExploreAnalytics.trackModuleScrollLeft(context, position);
            }
        } else if (dx < 0 && scrolling) {
            scrolling = false;

            if (context != null) {
                ExploreAnalytics.trackModuleScrollRight(context, position);
            }
        }
    }
}
