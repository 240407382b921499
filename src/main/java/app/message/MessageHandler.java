package app.message;

/** Handles the messages of the type it is registered for with AdsCore. */
public interface MessageHandler {
    void handle(Message message);
}
