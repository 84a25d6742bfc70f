/*
 * Adjusts a RecyclerView so it decides by itself whether to take over a touch gesture. It ignores
 * children's requests to block interception and tracks one active pointer and its start point.
 * Before a drag begins, it intercepts a move only when the move passes the touch slop along an
 * axis the layout manager can scroll and that axis dominates. The local touchSlop follows the slop
 * mode chosen through setScrollingTouchSlop.
 */
package com.cylalor.explore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 主要处理嵌套滑动冲突问题，让recyclerview滑动体验符合普通列表
 */
public class MyRecyclerView extends RecyclerView {

    /**
     * Pointer whose movement is measured. It is set on down, on a new pointer, and when the
     * tracked pointer lifts.
     */
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default slop, kept until setScrollingTouchSlop picks another mode.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * With the request dropped, a child cannot stop onInterceptTouchEvent below from running on
     * later moves.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 忽略子控件禁止拦截的请求，不向父控件传递
    }

    private int lastDownX;
    private int lastDownY;
    private int touchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = androidx.core.view.MotionEventCompat.getActionMasked(event);
        final int actionIndex = androidx.core.view.MotionEventCompat.getActionIndex(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, 0);

                // Adding 0.5 before the cast rounds a non-negative coordinate to the nearest
                // pixel.
                lastDownX = (int) (event.getX() + 0.5f);
                lastDownY = (int) (event.getY() + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger becomes the tracked one, and the start point moves to it.
                activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, actionIndex);
                lastDownX = (int) (androidx.core.view.MotionEventCompat.getX(event, actionIndex) + 0.5f);
                lastDownY = (int) (androidx.core.view.MotionEventCompat.getY(event, actionIndex) + 0.5f);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (androidx.core.view.MotionEventCompat.getPointerId(event, actionIndex) == activePointerId) {
                    // When the tracked finger lifts, tracking passes to index 0 or 1, whichever is
                    // not lifting. The start point is reset so the jump is not read as movement.
                    final int newIndex = actionIndex == 0 ? 1 : 0;
                    activePointerId = androidx.core.view.MotionEventCompat.getPointerId(event, newIndex);
                    lastDownX = (int) (androidx.core.view.MotionEventCompat.getX(event, newIndex) + 0.5f);
                    lastDownY = (int) (androidx.core.view.MotionEventCompat.getY(event, newIndex) + 0.5f);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int index = androidx.core.view.MotionEventCompat.findPointerIndex(event, activePointerId);
                // The tracked pointer is absent from this event, so nothing is intercepted.
                if (index < 0) {
                    return false;
                }

                final int x = (int) (androidx.core.view.MotionEventCompat.getX(event, index) + 0.5f);
                final int y = (int) (androidx.core.view.MotionEventCompat.getY(event, index) + 0.5f);

                // Once a drag is under way, the decision is left to RecyclerView.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    boolean hScroll = false, vScroll = false, requestIntercept = false;

                    final int dx = x - lastDownX;
                    final int dy = y - lastDownY;
                    boolean canScrollHorizontally = getLayoutManager().canScrollHorizontally();
                    boolean canScrollVertically = getLayoutManager().canScrollVertically();
                    // Example with a horizontal-only layout and touchSlop 8: dx 20 and dy 30 fail
                    // here, since |dx| < |dy| and vertical scrolling is off. vScroll is also
                    // false, so the move is not taken. When both axes scroll, any axis that passes
                    // the slop counts.
                    hScroll = canScrollHorizontally && Math.abs(dx) > touchSlop && (Math.abs(dx) >= Math.abs(dy) || canScrollVertically);
                    vScroll = canScrollVertically && Math.abs(dy) > touchSlop && (Math.abs(dy) >= Math.abs(dx) || canScrollHorizontally);

                    requestIntercept = vScroll || hScroll;
                    // RecyclerView is asked only when an axis qualified, so it can still refuse.
                    return requestIntercept && super.onInterceptTouchEvent(event);
                }else{
                    return super.onInterceptTouchEvent(event);
                }

        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 根据滑动灵敏度类型更新touchSlop
     */
    @Override
    public void setScrollingTouchSlop(int scrollingTouchSlop) {

        super.setScrollingTouchSlop(scrollingTouchSlop);
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Any other value leaves touchSlop as it was.
        switch (scrollingTouchSlop) {
            case TOUCH_SLOP_DEFAULT:
                touchSlop = vc.getScaledTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                touchSlop = androidx.core.view.ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                break;
            default:
        }
    }
}
