/*
 * Sends log lines to android.util.Log. log() writes debug lines under the fixed TAG, and tag()
 * returns a Tagged object that writes info, error or debug lines under a tag the caller chooses.
 */
package logging.core;

import android.util.Log;

/**
 * The maker's logging facade: plain messages (optionally formatted) under one tag, or per-tag
 * info/error/debug lines.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    public static void log(String message, Object... args) {
        // With no args, the message is logged as it is, so a null becomes "null" and a literal %
        // needs no escaping. With args, the message goes through String.format.
        Log.d(TAG, args.length == 0 ? String.valueOf(message) : String.format(message, args));
    }

    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void info(String message) {
            Log.i(tag, message);
        }

        public void error(String message) {
            Log.e(tag, message);
        }

        public void debug(String message) {
            Log.d(tag, message);
        }
    }
}
