package app.message;

/** Receives the custom messages of the type it is registered for, on the main thread. */
public interface CustomMessageReceiver {
    void onCustomMessage(CustomMessage message);
}
