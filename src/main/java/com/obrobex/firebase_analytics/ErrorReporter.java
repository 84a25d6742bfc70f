/*
 * Forwards a caught throwable with its context to the shared AdErrorReporter for exception
 * logging.
 */
package com.obrobex.firebase_analytics;

import android.content.Context;

import com.obrobex.baseadlib.log.AdErrorReporter;

public class ErrorReporter {
    public static void logError(Context context, Throwable throwable) {
        AdErrorReporter.getInstance().logException(context, throwable);
    }
}
