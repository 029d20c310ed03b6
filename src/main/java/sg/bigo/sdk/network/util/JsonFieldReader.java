package sg.bigo.sdk.network.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON text on every call and returns the value under paramName cast to the caller's
 * type, or null when the text is null, malformed or lacks the key.
 */
public final class JsonFieldReader {
    @SuppressWarnings("unchecked")
    public static <T> T getJsonValue(String jsonData, String paramName) {
        Object value = null;
        try {
            if (jsonData != null) {
                JSONObject json = new JSONObject(jsonData);
                if (json.has(paramName)) {
                    value = json.get(paramName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        if (value != null) {
            // The cast is unchecked, so a mismatched type shows up as a ClassCastException where
            // the caller assigns the result.
            return (T) value;
        }
        return null;
    }
}
