package app.ads.core;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.message.CustomMessageHandler;
import app.message.CustomMessageReceiver;
import app.message.Message;
import app.message.MessageHandler;
import app.message.ModuleLogHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK core's message hub. A message is a JSON object {"type": ..., "payload": {...}}; the
 * messenger hands it to the handler registered for its type. The controller is made on first use,
 * together with the two handlers the core always has.
 */
public final class AdsCore {

    /**
     * A concurrent map, so registration and sending can run on different threads.
     */
    static final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    static Controller controller;

    public static void registerHandler(String type, MessageHandler handler) {
        // Replaces any handler already registered for the type.
        handlers.put(type, handler);
    }

    /**
     * Synchronized, so two first callers cannot build two controllers and register the handlers
     * twice.
     */
    public static synchronized Controller getController() {
        if (controller == null) {
            controller = new Controller();
            new CustomMessageHandler();
            // Registered here, so "Module.log" has a handler only after the first getController
            // call.
            registerHandler("Module.log", new ModuleLogHandler());
        }
        return controller;
    }

    /**
     * A failed put, such as one with a null key, is logged and the object is left without the key;
     * nothing is thrown.
     */
    public static void putString(JSONObject object, String key, String value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.e("AdsCore", "put " + key, e);
        }
    }

    public static void putBoolean(JSONObject object, String key, boolean value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.e("AdsCore", "put " + key, e);
        }
    }

    /** Holds the app's custom message receivers, by message type, and the messenger. */
    public static final class Controller {
        public final Map<String, CustomMessageReceiver> customMessageListeners = new ConcurrentHashMap<>();
        final Messenger messenger = new Messenger();

        public Messenger getMessenger() {
            return messenger;
        }
    }

    /** Delivers a message to its type's handler; a type with no handler is dropped. */
    public static final class Messenger {
        public void send(JSONObject message) {
            // optString never returns null, so a missing type becomes an empty string and the
            // lookup cannot throw.
            String type = message.optString("type");
            MessageHandler handler = handlers.get(type);
            // A message without a payload object reaches its handler with a null payload.
            if (handler != null) handler.handle(new Message(type, message.optJSONObject("payload")));
        }
    }
}
