package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

/**
 * The ad library's log: adapter steps and errors go to logcat under one tag.
 */
public class AdErrorReporter {
    private static final String TAG = "AdLib";
    private static AdErrorReporter instance;

    public static synchronized AdErrorReporter getInstance() {
        if (instance == null) {
            instance = new AdErrorReporter();
        }
        return instance;
    }

    public void log(Context context, String message) {
        Log.i(TAG, message);
    }

    public void logException(Context context, Throwable t) {
        Log.e(TAG, t.toString(), t);
    }
}
