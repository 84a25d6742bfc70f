/*
 * Packs event parameters into a Bundle of strings and hands each event to the FirebaseAnalytics
 * instance obtained from the given context, so callers need no Firebase setup of their own.
 */
package com.obrobex.baseadlib.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's events to Firebase Analytics.
 */
public class EventLogger {
    /**
     * The single value always goes under the parameter name "value".
     */
    public static void logEvent(Context context, String event, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static void logEvent(Context context, String event, String[] keys, Object[] values) {
        Bundle bundle = new Bundle();
        // Keys and values are paired by position, and the loop stops at the shorter array, so
        // extra entries are dropped. A null keys array sends the event with no parameters. Each
        // value becomes text through String.valueOf, so a null value is sent as "null".
        for (int i = 0; keys != null && i < keys.length && i < values.length; i++) {
            bundle.putString(keys[i], String.valueOf(values[i]));
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    /**
     * Uses the standard "select_content" event with its content_type and item_id parameters.
     */
    public static void logSelectContent(Context context, String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("item_id", itemId);
        FirebaseAnalytics.getInstance(context).logEvent("select_content", bundle);
    }
}
