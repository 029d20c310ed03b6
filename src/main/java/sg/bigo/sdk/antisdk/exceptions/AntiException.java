package sg.bigo.sdk.antisdk.exceptions;

/**
 * An error inside the anti SDK itself (a worker missing, a native library not loaded). It is
 * recorded by the exception collector rather than thrown to the host app.
 */
public class AntiException extends Exception {
    public AntiException(String message) {
        super(message);
    }
}
