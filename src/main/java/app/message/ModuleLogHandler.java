package app.message;

import android.util.Log;

import org.json.JSONObject;

/** Logs a message received from a module. */
public final class ModuleLogHandler implements MessageHandler {
    @Override
    public void handle(Message message) {
        JSONObject data = message.payload;
        // A payload without "module" logs under module 0, and a missing "message" logs as an empty
        // string. The level is always Log.DEBUG.
        AppLogger.log(data.optInt("module"), Log.DEBUG, data.optString("message"), false);
    }
}
