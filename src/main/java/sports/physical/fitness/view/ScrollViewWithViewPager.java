/*
 * A ScrollView that decides, on each move, whether its parent may take over a gesture, judging
 * direction from raw screen coordinates. Horizontal drags, and vertical drags it can still scroll,
 * keep the parent out. A vertical drag past the top or bottom edge hands the gesture back to the
 * parent. Every event still goes through normal ScrollView dispatch.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewWithViewPager extends ScrollView {

    public ScrollViewWithViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewWithViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Raw position of the previous event, updated on each move so deltas are measured per event
     * rather than from the start of the touch.
     */
    int lastX, lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case  MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = Math.abs(x - lastX);
                int deltaY = Math.abs(y - lastY);
                // 这里是够拦截的判断依据是左右滑动，读者可根据自己的逻辑进行是否拦截
                if (deltaX > deltaY + 10) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (deltaY > deltaX + 10) {
                    //下拉的时候，只有ScrollView到达顶部时才拦截事件
                    if (y > lastY) {
                        if (getScrollY() == 0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    } else {
                        // The bottom counts as reached when the scroll offset plus the visible
                        // height covers the single child's height.
                        if (getScrollY() + getMeasuredHeight() >= getChildAt(0).getHeight()) {
                            //只有ScrollView到达底部时才拦截事件
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }

                lastX = x;
                lastY = y;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
