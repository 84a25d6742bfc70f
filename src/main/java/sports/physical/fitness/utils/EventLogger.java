/*
 * Forwards an event name and value to ActionTracker; an Exception from the tracker is printed and
 * swallowed, so it never reaches the caller.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import com.obrobex.firebase_analytics.ActionTracker;

/**
 * Event log utility class
 */
public class EventLogger {

    /**
     * Send events
     */
    public static void logEvent(Context context, String event, String value) {
        try {
            ActionTracker.trackEvent(context, event, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
