// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// the banner listener base.
package app.message;

public abstract class g {
    /** Request filled: the banner is ready. */
    public void a(f banner) {
    }
}
