/*
 * A ViewPager whose touch handling can be switched off with setNoScroll. While switched off, it
 * neither intercepts nor consumes touches, so swiping cannot change pages.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不可滑动的ViewPager
 */
public class SMViewPager extends ViewPager {

    /**
     * Starts false, so the pager swipes normally until setNoScroll changes it.
     */
    private boolean noScroll = false;

    public SMViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException thrown by ViewPager's touch handling is printed, and the
        // event is reported as unhandled.
        try {
            if (noScroll)
                return false;
            else
                return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (noScroll)
                return false;
            else
                return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
