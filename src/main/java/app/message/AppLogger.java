package app.message;

import android.util.Log;

import app.logging.Logger;

/** The core's log: a line per call, tagged with the module that wrote it. */
public final class AppLogger {
    /** level is an android.util.Log priority; with toAppLog the line also goes to the app's log. */
    public static void log(int module, int level, String message, boolean toAppLog) {
        // The module number is part of the tag, so module 3 logs as AdsCore/3.
        Log.println(level, "AdsCore/" + module, message);
        if (toAppLog) Logger.log("AdsCore", message);
    }
}
