/*
 * ViewPager whose swiping can be switched off with setCanScroll. When it is disabled, neither
 * touch interception nor touch handling reaches ViewPager, so no drag starts, though pages can
 * still change from code. Swiping is on by default.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class MyViewPager extends ViewPager {

    private boolean canScroll;

    public final void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits, so ViewPager never sees the event while scrolling is disabled.
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        canScroll = true;
    }
}
