package com.obrobex.firebase_analytics;

import android.content.Context;

import com.obrobex.baseadlib.report.AdErrorReporter;

public class ErrorReporter {
    /**
     * Every throwable goes to the shared AdErrorReporter instance.
     */
    public static void logError(Context context, Throwable th) {
        AdErrorReporter.getInstance().reportException(context, th);
    }
}
