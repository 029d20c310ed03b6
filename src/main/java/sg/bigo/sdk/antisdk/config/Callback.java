package sg.bigo.sdk.antisdk.config;

/**
 * In collect mode, its presence in the config decides whether SubmitClient leaves collected data
 * uncleared.
 */
public interface Callback {
    void execute();
}
