// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// the interstitial listener.
package app.message;

public interface m_2 {
    /** Request filled. */
    void e(l_2 ad);

    /** Opened. */
    void d(l_2 ad);

    /** Closed. */
    void b(l_2 ad);

    /** Request not filled. */
    void a(o error);

    /** Clicked. */
    default void a(l_2 ad) {
    }

    /** Expiring. */
    default void c(l_2 ad) {
    }
}
