// Stand-in for the AdColony SDK (app.message, obfuscated), which no registry here serves:
// ad options for a rewarded request.
package app.message;

import org.json.JSONObject;

public class c {
    public boolean a;
    public boolean b;
    public final JSONObject c = new JSONObject();
}
