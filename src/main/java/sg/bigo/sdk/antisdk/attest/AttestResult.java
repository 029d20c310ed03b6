package sg.bigo.sdk.antisdk.attest;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The verdicts read from a SafetyNet attestation payload (the JWS body). A verdict missing from
 * the payload counts as not passed.
 */
public final class AttestResult {

    public final boolean ctsPassed;
    public final boolean integrityPassed;

    private AttestResult(boolean ctsPassed, boolean integrityPassed) {
        this.ctsPassed = ctsPassed;
        this.integrityPassed = integrityPassed;
    }

    /**
     * Returns null when the message is empty or is not a JSON object.
     */
    public static AttestResult parse(String message) {
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(message);
            return new AttestResult(json.optBoolean("ctsProfileMatch", false),
                    json.optBoolean("basicIntegrity", false));
        } catch (JSONException e) {
            return null;
        }
    }
}
