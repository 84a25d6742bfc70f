/*
 * Lazily creates one shared instance. log, logEvent and record all end in the same Log.i call
 * under the tag "ResultPageManager".
 */
package sports.physical.fitness.utils;

import android.util.Log;

/**
 * Records the app's page and click breadcrumbs to the log.
 */
public class ResultPageManager {
    private static ResultPageManager instance;

    /**
     * synchronized, so concurrent first calls cannot build two instances.
     */
    public static synchronized ResultPageManager getInstance() {
        if (instance == null) {
            instance = new ResultPageManager();
        }
        return instance;
    }

    public void log(String message) {
        Log.i("ResultPageManager", message);
    }

    public void logEvent(String event) {
        log(event);
    }

    public void record(String event) {
        log(event);
    }
}
