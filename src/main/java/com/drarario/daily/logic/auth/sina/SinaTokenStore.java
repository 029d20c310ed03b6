/*
 * Persists a single string, the g field of a b_2, under the access_token key in a private
 * SharedPreferences file, and on load rebuilds a b_2 holding only that field.
 */
package com.drarario.daily.logic.auth.sina;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.b_2;

/**
 * 保存微博授权得到的 access token（SharedPreferences）。
 */
public final class SinaTokenStore {
    private static final String PREFS_NAME = "com_weibo_sdk_android";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private SinaTokenStore() {
    }

    public static void saveToken(Context context, b_2 token) {
        // A null context or token writes nothing; apply() writes to disk in the background but
        // updates the in-memory preferences at once, so an immediate loadToken sees the new value.
        if (context == null || token == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ACCESS_TOKEN, token.g);
        editor.apply();
    }

    /**
     * @return 没有保存过 token 时返回 null
     */
    public static b_2 loadToken(Context context) {
        if (context == null) {
            return null;
        }
        String value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ACCESS_TOKEN, null);
        // An empty stored string counts as absent, the same as no entry at all.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        b_2 token = new b_2();
        token.g = value;
        return token;
    }

}
