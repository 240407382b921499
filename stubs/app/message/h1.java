// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// static helpers.
package app.message;

public class h1 {
    /** Runs the task on the main thread. */
    public static boolean a(Runnable task) {
        return a.MAIN.post(task);
    }

    /** Whether the string is usable (non-empty). */
    public static boolean e(String s) {
        return s != null && !s.isEmpty();
    }
}
