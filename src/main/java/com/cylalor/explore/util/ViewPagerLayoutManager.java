package com.cylalor.explore.util;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pager-style layout manager that reports page changes to a PageSelectionListener once scrolling
 * stops. Pages are snapped by the inner PageSnapHelper.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private PageSnapHelper snapHelper;
    /**
     * Signed delta of the most recent scroll on either axis. Only its sign is read, to tell which
     * direction a view was released in.
     */
    private int lastScrollDelta;
    private PageSelectionListener pageListener;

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

    private RecyclerView.OnChildAttachStateChangeListener scrollListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void a(View view) {
            // Zero or positive counts as moving to the next page. Without a listener the event is
            // silently dropped.
            if (lastScrollDelta >= 0) {
                if (pageListener != null)
                    pageListener.onPageRelease(true, i0(view));
            } else {
                if (pageListener != null)
                    pageListener.onPageRelease(false, i0(view));
            }
        }

        @Override
        public void b(View view) {
            if (pageListener != null) {
                // onInitComplete fires only when K() equals 1, not on every call.
                if (K() == 1) {
                    pageListener.onInitComplete();
                }
            }
        }
    };

    @Override
    public int B1(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Store the delta before delegating, so the direction is already recorded when views are
        // detached during this scroll.
        lastScrollDelta = dx;
        return super.B1(dx, recycler, state);
    }

    public void setPageListener(PageSelectionListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public int z1(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastScrollDelta = dy;
        return super.z1(dy, recycler, state);
    }

    @Override
    public void Z0(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.Z0(recycler, state);
    }

    @Override
    public void I0(RecyclerView view) {
        super.I0(view);
        // The snap helper is attached first, then this manager keeps the view and registers
        // scrollListener on it.
        snapHelper.b(view);
        this.recyclerView = view;
        this.recyclerView.k(this.scrollListener);
    }

    @Override
    public void g1(int state) {
        switch (state) {
            case RecyclerView.SCROLL_STATE_IDLE://滚动停止时调用
                try {
                    // Exceptions from snapping or position lookup are printed and swallowed, so a
                    // failed lookup only skips the callback.
                    android.view.View snapServiceView = snapHelper.g(this);
                    // findCenterView returns null for an empty layout or when the last item is in
                    // view. Either way the last index is reported with toBottom set.
                    if (snapServiceView == null) {
                        if (pageListener != null)
                            pageListener.onPageSelected(Z() - 1, true);
                        return;
                    } else {
                        int pos = i0(snapServiceView);
                        if (pageListener != null) {
                            // toBottom is true only when the snapped page is the last one.
                            pageListener.onPageSelected(pos, pos == Z() - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING://拖动时调用
                try {
                    View snapServiceView = snapHelper.g(this);
                    if (snapServiceView == null) return;
                    int pos = i0(snapServiceView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING://惯性滑动时调用
                try {
                    android.view.View snapServiceView = snapHelper.g(this);
                    if (snapServiceView == null) return;
                    int pos = i0(snapServiceView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Snap helper that aligns the chosen page's start edge instead of its center.
     */
    public class PageSnapHelper extends androidx.recyclerview.widget.p {
        private OrientationHelper horizontalHelper;
        private OrientationHelper verticalHelper;

        private int distanceToStart(android.view.View targetView, OrientationHelper horizontalHelper) {
            // Difference of the two helper values. For example, 250 and 50 give a distance of 200.
            return horizontalHelper.g(targetView) - horizontalHelper.m();
        }

        @Override
        public int[] c(RecyclerView.LayoutManager layoutManager, View targetView) {
            // Index 0 is the horizontal distance and index 1 the vertical. An axis the manager
            // does not use, or a failed lookup, stays 0.
            int[] out = new int[2];
            try {
                if (layoutManager.l()) {
                    out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
                } else {
                    out[0] = 0;
                }
                if (layoutManager.m()) {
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
        public View g(RecyclerView.LayoutManager layoutManager) {
            // Only LinearLayoutManager gets the custom choice. Any other manager uses the default
            // behaviour.
            if (layoutManager instanceof LinearLayoutManager) {
                if (layoutManager.l()) {
                    return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
                } else {
                    return findCenterView(layoutManager, getVerticalHelper(layoutManager));
                }
            }
            return super.g(layoutManager);
        }

        private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            try {
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstChild = ((LinearLayoutManager) layoutManager).e2();
                    boolean isLastItem = ((LinearLayoutManager) layoutManager).f2()
                            == (layoutManager.Z() - 1);
                    // Returning null here is what makes the idle branch report the last page as
                    // reached bottom.
                    if (firstChild == RecyclerView.NO_POSITION || isLastItem) { //空布局或者已经到达底部
                        return null;
                    }
                    View child = layoutManager.D(firstChild);
                    // Keep the first visible child while at least half of it is still showing.
                    // With an extent of 1000, 600 keeps it and 400 moves on to firstChild + 1.
                    if (helper.d(child) >= helper.e(child) / 2 && helper.d(child) > 0) {
                        return child;
                    } else {
                        if (((LinearLayoutManager) layoutManager).f2()
                                == (layoutManager.Z() - 1)) { //已经到达底部
                            return null;
                        } else {
                            return layoutManager.D(firstChild + 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only on an exception or a non-linear manager.
            return super.g(layoutManager);
        }

        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            // Created once from the first manager passed in. Later calls reuse it whatever manager
            // they are given.
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.c(layoutManager);
            }
            return verticalHelper;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.a(layoutManager);
            }
            return horizontalHelper;
        }
    }
}
