/*
 * Typed long preference for one key; get() uses the constructor default and get(long) lets a call
 * override it.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;

import sg.bigo.log.Logger;

public class PrefLongValue extends PrefValue {
    protected long mDefValue;

    public PrefLongValue(IPrefFile prefFile, String key, long defValue) {
        super(prefFile, key);
        mDefValue = defValue;
    }

    public long get() {
        return get(mDefValue);
    }

    public long get(long defValue) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot get " + mKey + ", null sp");
            return defValue;
        }
        return sp.getLong(mKey, defValue);
    }

    public void set(long value) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot set " + mKey + ", null sp");
            return;
        }
        // A null file makes set a logged no-op, so the value is not stored and a later get() still
        // returns the default.
        sp.edit().putLong(mKey, value).apply();
    }
}
