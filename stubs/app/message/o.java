// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// a request error.
package app.message;

public class o {
    public final String a;

    public o(String zoneId) {
        a = zoneId;
    }
}
