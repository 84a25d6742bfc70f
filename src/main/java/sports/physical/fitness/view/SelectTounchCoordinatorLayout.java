/*
 * A CoordinatorLayout whose own onTouchEvent reports every touch as unhandled, because
 * touchDisabled starts true and no member of the class changes it.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SelectTounchCoordinatorLayout extends CoordinatorLayout {

    /**
     * While true, touches that reach this layout itself are not consumed; children still receive
     * touches through dispatch.
     */
    private boolean touchDisabled = true;

    public SelectTounchCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectTounchCoordinatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchDisabled ? false : super.onTouchEvent(event);
    }
}
