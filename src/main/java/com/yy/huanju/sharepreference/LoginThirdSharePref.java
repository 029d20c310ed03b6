/*
 * Reads and clears the last login type, stored in a separate preferences file. Each call opens
 * that file from the given Context, so there is no init step.
 */
package com.yy.huanju.sharepreference;

import android.content.Context;

/**
 * 第三方登录的信息（登录方式等），登出时清空。
 */
public class LoginThirdSharePref {

    private static final String PREF_NAME = "login_third_pref";
    private static final String KEY_LOGIN_TYPE = "login_type";

    /**
     * 上次登录使用的方式；未记录时为 0。
     */
    public static int getLoginType(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_LOGIN_TYPE, 0);
    }

    public static void clear(Context context) {
        // clear removes every key in this file, not only the login type.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
