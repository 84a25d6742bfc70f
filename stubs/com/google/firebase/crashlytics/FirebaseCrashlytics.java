// Stands in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): reports go to Logcat, nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        if (collectionEnabled) {
            Log.i("Crashlytics", message);
        }
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) {
            Log.w("Crashlytics", throwable);
        }
    }

    /**
     * Held only in memory here; Crashlytics keeps this setting across launches.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
