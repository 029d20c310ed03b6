/*
 * Static helpers that copy a JSONObject's entries into a string map, cut a string off before its
 * first dollar sign, and write single values into a JSONObject. Each put helper catches the
 * JSONException that org.json can throw, logs the key, value and message under the fixed tag, and
 * returns normally, so callers learn of a failed write only from the log.
 */
package sg.bigo.web.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
    private static final String TAG = "JSONUtil";

    /**
     * 解析 json 对象为 Map。
     */
    public static Map<String, String> toMap(JSONObject data) throws JSONException {
        // Each value is turned into text with toString, so nested objects and arrays become their
        // JSON text and JSONObject.NULL becomes the text null.
        Map<String, String> arguments = new HashMap<>();
        Iterator<String> argKey = data.keys();
        while (argKey.hasNext()) {
            String key = argKey.next();
            String value = data.get(key).toString();
            arguments.put(key, value);
        }
        return arguments;
    }

    public static String getPrefix(String jsonFuncUrl) throws JSONException {
        if (TextUtils.isEmpty(jsonFuncUrl)) {
            return null;
        }
        // Example: "app$fn" gives index 3 and prefix "app"; "$fn" gives an empty prefix; null,
        // empty input or a string with no dollar sign gives null.
        int dollarIndex = jsonFuncUrl.indexOf("$");
        if (dollarIndex == -1) {
            return null;
        }
        return jsonFuncUrl.substring(0, dollarIndex);
    }

    public static void putBoolean(JSONObject root, String key, boolean value) {
        try {
            root.put(key, value);
        } catch (JSONException e) {
            Log.e("JSONUtil", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }

    private static void putDouble(JSONObject root, String key, double value) {
        try {
            // The double overload rejects NaN and infinite values; that exception lands here and
            // root is left unchanged.
            root.put(key, value);
        } catch (JSONException e) {
            Log.e("JSONUtil", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }

    public static void putInt(JSONObject root, String key, int value) {
        try {
            root.put(key, value);
        } catch (JSONException e) {
            Log.e("JSONUtil", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }

    public static void putLong(JSONObject root, String key, long value) {
        try {
            root.put(key, value);
        } catch (JSONException e) {
            Log.e("JSONUtil", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }

    public static void putValue(JSONObject root, String key, Object value) {
        try {
            root.put(key, value);
        } catch (JSONException e) {
            Log.e("JSONUtil", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }

    private static void putOptional(JSONObject root, String key, Object value) {
        try {
            // putOpt does nothing when the key or value is null, whereas put with a null value
            // removes the key.
            root.putOpt(key, value);
        } catch (JSONException e) {
            Log.e("JSONUtil", "put json data failed,key: " + key + ",value: " + value + ",errMsg: " + e.getMessage());
        }
    }
}
