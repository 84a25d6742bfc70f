/*
 * Passes a click on to onSafeClick only when more than 1000 ms have passed since the last click it
 * let through, and drops the others.
 */
package sports.physical.fitness.click;

import android.view.View;

import java.util.Calendar;

/**
 * 忽略 1 秒内重复点击的监听器
 */
public abstract class ClickDebounceListener implements View.OnClickListener {
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - lastClickTime > 1000) {
            lastClickTime = time;
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
