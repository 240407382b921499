package app.message;

/** A custom message from the controller: its type and its text. */
public class CustomMessage {
    public final String type;
    public final String message;

    /**
     * Both fields are stored as given, including null; nothing is checked.
     */
    public CustomMessage(String type, String message) {
        this.type = type;
        this.message = message;
    }
}
