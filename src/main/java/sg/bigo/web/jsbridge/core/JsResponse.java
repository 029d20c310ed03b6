/*
 * Carries a result code, an optional message and an optional string map, and turns them into the
 * JSON object sent back to page script.
 */
package sg.bigo.web.jsbridge.core;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsResponse {
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    final int code;
    private final String message;
    private final Map<String, String> data;

    public JsResponse(int code) {
        this(code, null);
    }

    public JsResponse(int code, String message) {
        this(code, message, null);
    }

    public JsResponse(int code, String message, Map<String, String> data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_CODE, code);
            json.put(KEY_MESSAGE, message);
            if(data != null && data.size() > 0){
                // data is stored as a JSON string rather than a nested object, and is left out
                // when null or empty; for example {k=v} becomes the string {"k":"v"}.
                json.put(KEY_DATA, new JSONObject(data).toString());
            }
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    public final int getCode() {
        return code;
    }

    private String getMessage(){
        return message;
    }

    private Map<String, String> getData(){
        return data;
    }
}
