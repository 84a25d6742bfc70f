/*
 * Tracks a horizontal drag from the touch-down point and shifts every child by that distance. On
 * release it either commits, sliding the children a full width and calling the listener, or snaps
 * them back.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Swipe-to-finish bar: dragging the content more than half the width to the end side calls the
 * listener once; reset() brings the content back.
 */
public class SwipeView extends FrameLayout {
    private SwipeListener swipeListener;
    private float downX;
    private boolean done;

    public interface SwipeListener {
        void onNextStep();
    }

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a committed swipe, all touches are consumed and ignored until reset.
        if (done) return true;
        // Only rightward drag counts; a move to the left of the down point gives 0.
        float dx = Math.max(0, event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveContent(dx);
                break;
            case MotionEvent.ACTION_UP:
                // The drag must be strictly more than half: on a 400 px wide view, 201 px commits
                // and 200 px springs back.
                if (dx > getWidth() / 2f) {
                    done = true;
                    moveContent(getWidth());
                    if (swipeListener != null) swipeListener.onNextStep();
                } else {
                    moveContent(0);
                }
                break;
            default:
                // Cancel and any other action snap the content back.
                moveContent(0);
        }
        return true;
    }

    private void moveContent(float x) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationX(x);
    }

    public void reset() {
        done = false;
        moveContent(0);
    }
}
