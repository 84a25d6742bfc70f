/*
 * Turns durations into display strings. One form is a clock string from milliseconds; the other is
 * a worded form from seconds, with units from string resources.
 */
package com.cylalor.workoutprocesslib.utils;

import android.content.Context;

import com.cylalor.workoutprocesslib.R;

import java.util.Locale;

public class TimeFormatter {

    /**
     * Truncates to whole seconds, and shows hours only when nonzero, without padding. For example,
     * 3,725,000 ms is 3725 s, which formats as "1:02:05"; 65,000 ms formats as "01:05".
     */
    public static String formatClock(long val) {
        long total = val / 1000;

        long hour = total / (60 * 60);
        long minute;
        long second;

        StringBuilder builder = new StringBuilder();

        if (hour > 0) {
            builder.append(hour);
            builder.append(":");
            total %= (60 * 60);
        }

        minute = total / 60;
        second = total % 60;

        return builder.append(String.format(Locale.ENGLISH, "%02d:%02d", minute, second)).toString();
    }

    /**
     * Chooses one of three forms by size. For example, 45 gives "45" plus the seconds string; 125
     * gives "2" minute "5" seconds; 3725 gives "1 hour 2" plus the minute string.
     */
    public static String formatDurationText(Context context, long durationSecond) {
        StringBuilder builder = new StringBuilder();

        // 少于 1 min
        if (durationSecond < 60) {
            builder.append(String.valueOf(durationSecond));
            builder.append(" " + context.getString(R.string.wp_seconds));
            return builder.toString();
        }
        // 少于 1 hour
        if (durationSecond < 3600) {
            builder.append(String.valueOf(durationSecond / 60));
            builder.append(" " + context.getString(R.string.wp_minute));
            durationSecond = durationSecond % 60;
            if (durationSecond > 0) {
                builder.append(" ");
                builder.append(String.valueOf(durationSecond));
                builder.append(" " + context.getString(R.string.wp_seconds));
            }
            return builder.toString();
        }
        // 大于 1 hour
        builder.append(String.valueOf(durationSecond / 3600));
        // The hour unit is a literal English word, not a resource. In this branch leftover seconds
        // are dropped.
        builder.append(" hour");
        long minutes = durationSecond % 3600 / 60;
        if (minutes > 0) {
            builder.append(" ");
            builder.append(String.valueOf(minutes));
            builder.append(" " + context.getString(R.string.wp_minute));
        }
        return builder.toString();

    }

}
