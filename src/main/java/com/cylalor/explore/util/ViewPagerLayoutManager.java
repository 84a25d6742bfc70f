/*
 * Makes a RecyclerView scroll one page at a time and reports page changes to a
 * PageSelectionListener. onAttachedToWindow attaches the inner PageSnapHelper and a child
 * attach-state listener to the RecyclerView. The scroll overrides record the last delta, so a
 * detached child can be reported as released going forward or back. When scrolling goes idle, the
 * view chosen by the snap helper gives the selected page.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PageSnapHelper snapHelper;
    /**
     * The last dx or dy passed to a scroll call. Zero or positive counts as moving to the next
     * page, negative as moving back.
     */
    private int lastScrollDelta;
    private PageSelectionListener pageListener;

    /**
     * onPageSelected receives the page and whether it is the last one. onPageRelease receives the
     * direction and the position of the view that left the window.
     */
    public interface PageSelectionListener {
        void onPageSelected(int pos, boolean toBottom);

        void onPageRelease(boolean isNext, int pos);

        void onInitComplete();
    }

    public ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSnapHelper();
    }

    private void initSnapHelper() {
        snapHelper = new PageSnapHelper();
    }

    private RecyclerView recyclerView;

    /**
     * On detach, the direction comes from the most recent scroll delta: dy -12 gives
     * onPageRelease(false, pos), and a detach before any scroll sees 0 and counts as next.
     */
    private RecyclerView.OnChildAttachStateChangeListener scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (lastScrollDelta >= 0) {
                if (pageListener != null)
                    pageListener.onPageRelease(true, getPosition(view));
            } else {
                if (pageListener != null)
                    pageListener.onPageRelease(false, getPosition(view));
            }
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            if (pageListener != null) {
                // onInitComplete fires only when getChildCount() equals 1, not on every call.
                if (getChildCount() == 1) {
                    pageListener.onInitComplete();
                }
            }
        }
    };

    /**
     * The delta is stored before delegating, so detach callbacks fired while this scroll recycles
     * views already see its direction.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void setPageListener(PageSelectionListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Removing before adding keeps a repeated attach from registering the listener twice.
     */
    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
        this.recyclerView = view;
        this.recyclerView.removeOnChildAttachStateChangeListener(this.scrollListener);
        this.recyclerView.addOnChildAttachStateChangeListener(this.scrollListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only the idle state reports a page. With no snap view, which findCenterView returns for
        // an empty list or when the last item is fully visible, the last index is reported with
        // toBottom true; an empty list therefore gives onPageSelected(-1, true).
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE://滚动停止时调用
                try {
                    android.view.View snapServiceView = snapHelper.findSnapView(this);
                    if (snapServiceView == null) {
                        if (pageListener != null)
                            pageListener.onPageSelected(getItemCount() - 1, true);
                        return;
                    } else {
                        // toBottom is true only when the snapped page is the last item.
                        int pos = getPosition(snapServiceView);
                        if (pageListener != null) {
                            pageListener.onPageSelected(pos, pos == getItemCount() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING://拖动时调用
                try {
                    View snapServiceView = snapHelper.findSnapView(this);
                    if (snapServiceView == null) return;
                    int pos = getPosition(snapServiceView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动时调用
                try {
                    android.view.View snapServiceView = snapHelper.findSnapView(this);
                    if (snapServiceView == null) return;
                    int pos = getPosition(snapServiceView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Snaps the chosen item's start edge to the padded start of the list rather than to its
     * centre. It picks the item by how much of the first visible one is still showing.
     */
    public class PageSnapHelper extends androidx.recyclerview.widget.PagerSnapHelper {
        private OrientationHelper horizontalHelper;
        private OrientationHelper verticalHelper;

        /**
         * Positive when the item starts after the padding and negative when it is partly scrolled
         * off: with padding 0, a start of 120 gives 120 and a start of -300 gives -300.
         */
        private int distanceToStart(android.view.View targetView, OrientationHelper horizontalHelper) {
            return horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // out[0] holds the horizontal distance and out[1] the vertical one. An axis that
            // cannot scroll stays 0, and an exception returns whatever was filled in so far.
            int[] out = new int[2];
            try {
                if (layoutManager.canScrollHorizontally()) {
                    out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
                } else {
                    out[0] = 0;
                }
                if (layoutManager.canScrollVertically()) {
                    out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
                } else {
                    out[1] = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return out;
        }

        @Override
        public View findSnapView(RecyclerView.LayoutManager layoutManager) {
            // Layout managers of any other type use PagerSnapHelper's own choice.
            if (layoutManager instanceof LinearLayoutManager) {
                if (layoutManager.canScrollHorizontally()) {
                    return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
                } else {
                    return findCenterView(layoutManager, getVerticalHelper(layoutManager));
                }
            }
            return super.findSnapView(layoutManager);
        }

        /**
         * Keeps the first visible item when at least half of it is showing, otherwise moves to the
         * next one. With items 1000 tall, a first item ending at 600 stays because 600 >= 500,
         * while one ending at 400 gives the next item. Returns null when nothing is visible or the
         * last item is fully visible. Any exception falls back to PagerSnapHelper's choice.
         */
        private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            try {
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstChild = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    boolean isLastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                            == (layoutManager.getItemCount() - 1);
                    if (firstChild == RecyclerView.NO_POSITION || isLastItem) { //空布局或者已经到达底部
                        return null;
                    }
                    View child = layoutManager.findViewByPosition(firstChild);
                    if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                        return child;
                    } else {
                        if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                                == (layoutManager.getItemCount() - 1)) { //已经到达底部
                            return null;
                        } else {
                            return layoutManager.findViewByPosition(firstChild + 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.findSnapView(layoutManager);
        }

        /**
         * Created on first use and reused afterwards, so it stays bound to the layout manager
         * passed on that first call.
         */
        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }
    }
}
