/*
 * Forwards a click to onNoDoubleClick only when more than 500 ms have passed since the last
 * forwarded click.
 */
package com.cylalor.explore.util;

import android.view.View;

import java.util.Calendar;

/**
 * 防止快速双击
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks reset the timer, so a burst of rapid taps cannot keep extending
            // the block.
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
