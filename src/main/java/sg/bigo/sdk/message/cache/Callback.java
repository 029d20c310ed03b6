package sg.bigo.sdk.message.cache;

/**
 * A single no-argument action with no result and no way to report an error.
 */
public interface Callback {
    // Just execute something.
    void execute();
}
