/*
 * Static entry points that turn app actions into analytics events with fixed names and values.
 * Most methods go through EventTracker.logSelectContent, which notifies the shared listener and
 * applies the filter. trackLevelEnd instead sends a "level_end" event through
 * EventTracker.sendEvent and skips the listener.
 */
package com.obrobex.firebase_analytics;

import android.content.Context;

public class ActionTracker {
    /**
     * Shared callback, null when nobody listens; EventTracker and AnalyticsEvents read it on each
     * call.
     */
    public static ActionListener listener;

    public static void trackClick(Context context, String value) {
        EventTracker.logSelectContent(context, "click", value);
    }

    /**
     * The three reminder methods share the name "reminder" and differ only by value.
     */
    public static void trackReminderClick(Context context) {
        EventTracker.logSelectContent(context, "reminder", "reminder_click");
    }

    // The level name packs the three numbers into one value, computed in int arithmetic.
    public static void trackLevelEnd(Context context, int i, int i2, int i3) {
        // For example i=2, i2=3, i3=4 gives 2003004; the fields stay separable only while i2 and
        // i3 are within 0..999.
        EventTracker.sendEvent(context, "level_end", new String[]{"level_name", "success"}, new Object[]{Long.valueOf((long) (i * 1000000 + i2 * 1000 + i3)), "complete"});
    }

    public static void trackExerciseComplete(Context context, String value) {
        EventTracker.logSelectContent(context, "exercise_complete", value);
    }

    /**
     * Name and value are cut to 40 and 100 characters downstream.
     */
    public static void trackEvent(Context context, String name, String value) {
        EventTracker.logSelectContent(context, name, value);
    }

    public static void trackPageView(Context context, String value) {
        EventTracker.logSelectContent(context, "PV", value);
    }

    public static void trackExerciseQuit(Context context, String value) {
        EventTracker.logSelectContent(context, "exercise_quit", value);
    }

    public static void trackReminderShow(Context context) {
        EventTracker.logSelectContent(context, "reminder", "reminder_show");
    }

    public static void trackReminderSnooze(Context context) {
        EventTracker.logSelectContent(context, "reminder", "reminder_snooze");
    }
}
