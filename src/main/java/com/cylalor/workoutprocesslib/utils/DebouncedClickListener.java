/*
 * Click listener that forwards a click to onSafeClick only when more than 500 ms of wall-clock
 * time have passed since the last forwarded click. Clicks inside that window are dropped.
 */
package com.cylalor.workoutprocesslib.utils;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTimeStamp = Calendar.getInstance().getTimeInMillis();
        if (currentTimeStamp - lastClickTime > 500) {
            lastClickTime = currentTimeStamp;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
