package app.logging;

import android.util.Log;

/** The app's debug log. */
public final class Logger {
    /**
     * Always logs at debug priority; the tag and message pass through unchanged.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
