package com.obrobex.firebase_analytics;

import android.content.Context;

import com.obrobex.baseadlib.analytics.EventLogger;

public class EventTracker {
    private static EventFilter filter;

    public interface EventFilter {
        boolean isEnabled();
    }

    public static void sendEvent(Context context, String str, String[] strArr, Object[] objArr) {
        EventFilter eventFilter = filter;
        // With no filter set, every event is sent.
        if (eventFilter == null || eventFilter.isEnabled()) {
            EventLogger.logEvent(context, str, strArr, objArr);
        }
    }

    /**
     * The listener is notified before the filter check, so it receives select_content events even
     * when the filter disables logging; both paths get the same truncated strings.
     */
    public static void logSelectContent(Context context, String str, String str2) {
        ActionListener actionListener = ActionTracker.listener;
        if (actionListener != null) {
            actionListener.onEvent("select_content", truncateName(str), truncateValue(str2));
        }
        EventFilter eventFilter = filter;
        if (eventFilter == null || eventFilter.isEnabled()) {
            EventLogger.logSelectContent(context, truncateName(str), truncateValue(str2));
        }
    }

    public static void setFilter(EventFilter eventFilter) {
        filter = eventFilter;
    }

    // Keeps at most the first 40 characters.
    public static String truncateName(String str) {
        // Null passes through unchanged rather than becoming an empty string.
        if (str == null) {
            return null;
        }
        return str.substring(0, Math.min(40, str.length()));
    }

    // Keeps at most the first 100 characters.
    public static String truncateValue(String str) {
        if (str == null) {
            return null;
        }
        return str.substring(0, Math.min(100, str.length()));
    }
}
