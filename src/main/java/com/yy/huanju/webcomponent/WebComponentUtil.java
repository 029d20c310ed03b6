/*
 * Caps a string at 1024 characters for logging. Null and shorter strings are returned unchanged.
 */
package com.yy.huanju.webcomponent;

public class WebComponentUtil {

    public static final String getLogJsonStr(String jsonStr) {
        // 限制log长度
        if ((jsonStr != null) && (jsonStr.length() > 1024)) {
            return jsonStr.substring(0, 1024);
        }
        return jsonStr;
    }
}
