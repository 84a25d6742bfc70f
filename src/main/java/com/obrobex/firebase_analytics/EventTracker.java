/*
 * Gatekeeper for all analytics sends. Both send methods consult the optional static filter and
 * reach EventLogger only when no filter is set or it reports enabled. logSelectContent also
 * truncates the name and value, and it notifies ActionTracker.listener before the filter check, so
 * the listener still sees events while logging is disabled.
 */
package com.obrobex.firebase_analytics;

import android.content.Context;

import com.obrobex.baseadlib.analytics.EventLogger;

public class EventTracker {
    /**
     * Null means every event is sent; setFilter(null) restores that.
     */
    private static EventFilter filter;

    public interface EventFilter {
        boolean isEnabled();
    }

    public static void sendEvent(Context context, String event, String[] keys, Object[] values) {
        // Copied once so the check and the send use the same filter even if setFilter runs
        // meanwhile.
        EventFilter eventFilter = filter;
        if (eventFilter == null || eventFilter.isEnabled()) {
            EventLogger.logEvent(context, event, keys, values);
        }
    }

    public static void logSelectContent(Context context, String name, String value) {
        ActionListener actionListener = ActionTracker.listener;
        if (actionListener != null) {
            // The listener gets the same truncated strings as the logger.
            actionListener.onEvent("select_content", truncateName(name), truncateValue(value));
        }
        EventFilter eventFilter = filter;
        if (eventFilter == null || eventFilter.isEnabled()) {
            EventLogger.logSelectContent(context, truncateName(name), truncateValue(value));
        }
    }

    public static void setFilter(EventFilter eventFilter) {
        filter = eventFilter;
    }

    // Keeps at most the first 40 characters.
    public static String truncateName(String text) {
        if (text == null) {
            return null;
        }
        // Null passes through; min caps the end index at the length, so "abc" comes back whole
        // instead of throwing.
        return text.substring(0, Math.min(40, text.length()));
    }

    // Keeps at most the first 100 characters.
    public static String truncateValue(String text) {
        if (text == null) {
            return null;
        }
        // A 150-character value keeps characters 0 to 99.
        return text.substring(0, Math.min(100, text.length()));
    }
}
