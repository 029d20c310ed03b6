package zendaria.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers for the report and the configuration.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Puts the value unless it is null, an empty string or an empty JSON object, so the report
     * carries only the fields that have content.
     */
    public static void putIfNotEmpty(JSONObject json, String key, Object value) {
        if (json == null || key == null || value == null) {
            return;
        }
        if (value instanceof CharSequence && ((CharSequence) value).length() == 0) {
            return;
        }
        if (value instanceof JSONObject && ((JSONObject) value).length() == 0) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            LogUtils.logError("put2json错误", e);
        }
    }

    /**
     * Flattens one level of a JSON object into a string map (values by their text).
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            map.put(key, value == null || value == JSONObject.NULL ? null : String.valueOf(value));
        }
        return map;
    }
}
