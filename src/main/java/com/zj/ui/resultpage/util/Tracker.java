package com.zj.ui.resultpage.util;

import android.content.Context;

/**
 * The methods have empty bodies, so calls here record nothing.
 */
public class Tracker {

    public static void logEvent(Context context, String app, String label, String group) {

    }

    public static void setTrackingId(String id) {

    }

    public static void logScreen(String screenName) {

    }
}
