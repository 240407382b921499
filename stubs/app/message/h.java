// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// app options, kept as JSON.
package app.message;

import org.json.JSONObject;

public class h {
    public final JSONObject d = new JSONObject();
}
