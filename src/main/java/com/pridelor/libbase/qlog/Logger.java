/*
 * Static wrappers over android.util.Log: d and logDebug both write at debug level, log writes at
 * info level.
 */
package com.pridelor.libbase.qlog;

import android.util.Log;

public class Logger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
