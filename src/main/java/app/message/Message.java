package app.message;

import app.ads.core.AdsCore;

import org.json.JSONException;
import org.json.JSONObject;

/** One message of the core's messenger: its type and its payload. */
public class Message {
    public final String type;
    public final JSONObject payload;

    public Message(String type, JSONObject payload) {
        this.type = type;
        // A null payload becomes an empty object, so send and createReply never carry null.
        this.payload = payload != null ? payload : new JSONObject();
    }

    /** A reply goes back under the type with ".reply" appended, carrying the given payload. */
    public Message createReply(JSONObject payload) {
        // For example, a message of type "x" is answered as "x.reply".
        return new Message(type + ".reply", payload);
    }

    public void send() {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type).put("payload", payload);
        } catch (JSONException e) {
            // put only fails on a null name or a non-finite number, so this is not expected and
            // surfaces as an unchecked error.
            throw new IllegalStateException(e);
        }
        // This goes out as {"type": ..., "payload": {...}} through the controller's messenger.
        AdsCore.getController().getMessenger().send(message);
    }
}
