package sg.bigo.sdk.antisdk.config;

import org.json.JSONObject;

import sg.bigo.sdk.antisdk.net.ResultCallback2;

/**
 * In collect mode, SubmitClient hands it the submit body instead of posting it, with the callback
 * that takes the outcome.
 */
public interface Callback {
    void execute(JSONObject json, ResultCallback2 callback);
}
