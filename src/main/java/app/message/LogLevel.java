package app.message;

import android.util.Log;

/** A kind of core log line: its android.util.Log priority, and whether it also goes to the app's log. */
public enum LogLevel {
    /**
     * Plain messages stay in the core's log, while warnings are copied to the app's log too.
     */
    MESSAGES(Log.INFO, false),
    WARNINGS(Log.WARN, true);

    public final int level;
    public final boolean toAppLog;

    LogLevel(int level, boolean toAppLog) {
        this.level = level;
        this.toAppLog = toAppLog;
    }
}
