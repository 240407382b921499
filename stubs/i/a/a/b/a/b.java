// Stand-in for part of the AdColony SDK (i.a.a.b.a.b, obfuscated), which no registry here serves:
// JSON helpers and the SDK's shared state.
package i.a.a.b.a;

import app.message.l_2;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
    private static final b INSTANCE = new b();
    private final State state = new State();

    public static b c() {
        return INSTANCE;
    }

    public State b() {
        return state;
    }

    public static boolean a(JSONObject json, String key, String value) {
        return put(json, key, value);
    }

    public static boolean a(JSONObject json, String key, boolean value) {
        return put(json, key, value);
    }

    private static boolean put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Shared state: the loaded ads by id. */
    public static class State {
        public final Map<String, l_2> b_4 = new HashMap<>();
    }
}
