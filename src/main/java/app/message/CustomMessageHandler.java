package app.message;

import app.ads.core.AdsCore;
import org.json.JSONObject;

/**
 * Receives custom messages from the controller and passes each one to the listener registered for its type.
 */
public class CustomMessageHandler implements MessageHandler {
    /**
     * Each new instance registers itself with AdsCore under "CustomMessage.controller_send", so
     * building the handler is enough to start receiving those messages.
     */
    public CustomMessageHandler() {
        AdsCore.registerHandler("CustomMessage.controller_send", this);
    }

    @Override
    public void handle(Message message) {
        final JSONObject data = message.payload;
        // optString returns an empty string when a key is absent, so a missing type or message is
        // looked up and logged as "" rather than failing.
        final String type = data.optString("type");
        final String text = data.optString("message");

        // The listener is always called on the main thread. type and text are read first and
        // captured as finals for the runnable.
        MainThreadDispatcher.post(new Runnable() {
            @Override
            public void run() {
                LogLevel level = LogLevel.MESSAGES;
                AppLogger.log(0, level.level, "Received custom message " + text + " of type " + type, level.toAppLog);
                try {
                    // A type with no registered listener is dropped without error, after only the
                    // log line above.
                    CustomMessageReceiver receiver = AdsCore.getController().customMessageListeners.get(type);
                    if (receiver != null) receiver.onCustomMessage(new CustomMessage(type, text));
                } catch (RuntimeException e) {
                    // failures in the listener are ignored
                }
            }
        });
    }
}
