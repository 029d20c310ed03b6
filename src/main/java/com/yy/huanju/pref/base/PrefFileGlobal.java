package com.yy.huanju.pref.base;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefFileGlobal implements IPrefFile {
    private IPrefEnv mPref;
    private String mName;
    public PrefFileGlobal(IPrefEnv pref, String name) {
        mPref = pref;
        mName = name;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        // App id "drarario" and name "launch" give file "g_drarario_launch", which is not keyed by
        // user id.
        String spName = IPrefEnv.GLOBAL_SP_PREFIX + mPref.getAppId() + "_" + mName;
        // Looked up again on every call; nothing is cached here.
        return mPref.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
