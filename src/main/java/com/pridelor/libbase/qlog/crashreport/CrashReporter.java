package com.pridelor.libbase.qlog.crashreport;

import android.util.Log;

/**
 * Records a caught error in the log.
 */
public class CrashReporter {
    public static void report(Throwable throwable) {
        Log.e("CrashReporter", "caught", throwable);
    }
}
