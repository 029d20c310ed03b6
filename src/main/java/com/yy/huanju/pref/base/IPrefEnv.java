/*
 * Supplies the context, user id and app id, plus file-name prefixes, for preference storage.
 */
package com.yy.huanju.pref.base;

import android.content.Context;

public interface IPrefEnv {
    static final String GLOBAL_SP_PREFIX = "g_";
    static final String USER_SP_PREFIX = "u_";
    public Context getContext();
    public String getUserId();
    public String getAppId();
}
