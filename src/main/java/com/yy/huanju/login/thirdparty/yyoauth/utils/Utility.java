/*
 * Parses an authorization callback URL into a Bundle of string parameters, taking both the query
 * and the fragment.
 */
package com.yy.huanju.login.thirdparty.yyoauth.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 授权回调地址的解析。
 */
public class Utility {

    /**
     * 取出回调地址查询串与 # 片段中的全部参数。
     */
    public static Bundle parseUrl(String url) {
        Bundle values = new Bundle();
        if (TextUtils.isEmpty(url)) {
            return values;
        }
        Uri uri = Uri.parse(url);
        decode(uri.getEncodedQuery(), values);
        // The fragment is decoded after the query, so a key present in both ends up with the
        // fragment's value.
        decode(uri.getEncodedFragment(), values);
        return values;
    }

    private static void decode(String encoded, Bundle out) {
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            // A pair without '=' maps to an empty value and empty segments are skipped: "a=1&&b"
            // gives a="1" and b="".
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            out.putString(Uri.decode(key), Uri.decode(value));
        }
    }
}
