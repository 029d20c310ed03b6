package com.yy.huanju.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * url util
 */
public class UrlUtils {

    private static final String TAG = "UrlUtils";

    /**
     * append params (all & one method)
     *
     * @param url    base url to append
     * @param params appended parameters
     * @return new url
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // With no params the url is only trimmed; when params are appended the url goes through
        // Uri unchanged and is not trimmed.
        if (params == null || params.isEmpty()) {
            return url.trim();
        }

        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Parameter order follows the map's iteration order, and an existing query is kept, so a
        // key already in the url appears twice.
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key)){
                continue;
            }
            // appendQueryParameter percent-encodes the key and value.
            builder.appendQueryParameter(key, params.get(key));
        }
        return builder.build().toString();
    }

    /**
     * append one param
     *
     * @param url   base url to append
     * @param name  appended parameter name
     * @param value appended parameter value
     * @return new url
     */
    public static String appendParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (TextUtils.isEmpty(name)) {
            return url.trim();
        }
        Map<String, String> map = new HashMap<>();
        map.put(name, value);
        return appendParams(url, map);
    }

    /**
     * determine whether the url contain parameter
     *
     * @param url url to determine
     * @return whether the url contain parameter
     */
    public static boolean isUrlHaveParam(String url) {
        try {
            // A null, relative or unknown-protocol string makes URL throw, and the method then
            // returns false.
            URL urlObj = new URL(url);
            String query = urlObj.getQuery();
            return !TextUtils.isEmpty(query);
        } catch (Exception e) {
            Log.w(TAG, "isHaveParamUrl: ", e);
        }

        return false;
    }
}
