/*
 * Reads a boolean from a JSONObject leniently, trying Boolean, Number and String values in turn; a
 * missing key or any other type gives false.
 */
package com.a.a.a.c;

import org.json.JSONObject;

/**
 * JSON取值工具。
 */
public class JsonUtil {
    /**
     * 读取布尔值: 接受true/false, "true"/"false"(不区分大小写)以及非0数字为true。
     */
    public static boolean getBoolean(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates first, so 0.5 reads as false and 2 reads as true.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            try {
                // A string such as " 7 " trims to 7 and gives true, while "false", "yes" or "1.5"
                // throw here and give false.
                return Integer.parseInt(s) != 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }
}
