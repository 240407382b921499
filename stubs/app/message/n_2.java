// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// the reward listener.
package app.message;

public interface n_2 {
    /** Reward for a rewarded ad in the given zone. */
    default void a(String zoneId, boolean success) {
    }
}
