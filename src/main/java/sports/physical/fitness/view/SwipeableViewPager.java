/*
 * A ViewPager that ignores swipes until setSwipeable(true) is called.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager
 * 主要功能：执行是否可以滑动
 *
 */
public class SwipeableViewPager extends ViewPager {

    /**
     * Defaults to false, so the pager starts locked.
     */
    private boolean swipeable = false;

    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeable ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeable ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // While locked, it also reports that it cannot scroll horizontally, so enclosing views
        // that ask treat it as fixed.
        return swipeable && super.canScrollHorizontally(direction);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
