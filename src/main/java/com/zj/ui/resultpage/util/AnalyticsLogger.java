/*
 * Sends analytics event names and exceptions to Firebase Crashlytics through one lazily created
 * instance. In debug mode events go only to logcat and exceptions are only printed. Null or empty
 * event names are dropped before reaching Crashlytics, and anything thrown while logging is caught
 * and printed.
 */
package com.zj.ui.resultpage.util;

import android.util.Log;

import com.zaldadex.workout.commonutils.system.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AnalyticsLogger {

    public static AnalyticsLogger instance;

    public static AnalyticsLogger getInstance() {
        if (instance == null) {
            instance = new AnalyticsLogger();
        }
        return instance;
    }

    public void logEvent(String eventName) {
        try {
            if (AppConfig.isDebugMode()) {
                Log.e("FIREBASE_log", eventName);
            }
            if (eventName == null || eventName.equals("")) {
                return;
            }
            if (AppConfig.isDebugMode()) {
                return;
            }
            FirebaseCrashlytics.getInstance().log(eventName);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void logException(Throwable t) {
        try {
            if (t != null) {
                t.printStackTrace();
            }
            if (t != null) {
                if (!AppConfig.isDebugMode()) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
