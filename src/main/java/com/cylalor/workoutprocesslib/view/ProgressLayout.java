/*
 * Runs a one-second loop on the view's own message queue while started. Each step adds one to the
 * progress, but only if auto progress is on and the bar is below its maximum.
 */
package com.cylalor.workoutprocesslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of an exercise. While started with auto progress on, it moves one step
 * a second by itself up to its maximum.
 */
public class ProgressLayout extends ProgressBar {
    private boolean autoProgress;
    private boolean running;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            if (autoProgress && getProgress() < getMax()) setProgress(getProgress() + 1);
            // Reposts even at the maximum or with auto progress off, so the loop lasts until stop.
            postDelayed(this, 1000);
        }
    };

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setAutoProgress(boolean autoProgress) {
        this.autoProgress = autoProgress;
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    public void setCurrentProgress(int progress) {
        setProgress(progress);
    }

    public void start() {
        if (running) return;
        running = true;
        // The first step waits a full second, so a start at 0 shows 1 only after one second.
        postDelayed(step, 1000);
    }

    public void stop() {
        running = false;
        removeCallbacks(step);
    }

    public boolean isRunning() {
        return running;
    }
}
