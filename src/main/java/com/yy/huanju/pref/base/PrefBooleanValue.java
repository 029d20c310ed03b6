/*
 * Typed boolean preference bound to one key in a file from IPrefFile. It falls back to a default
 * when the key or the storage is missing.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;

import sg.bigo.log.Logger;

public class PrefBooleanValue extends PrefValue {
    protected boolean mDefValue;

    public PrefBooleanValue(IPrefFile prefFile, String key, boolean defValue) {
        super(prefFile, key);
        mDefValue = defValue;
    }

    public boolean get() {
        return get(mDefValue);
    }

    /**
     * Re-fetches the SharedPreferences on every call, so whichever file mPrefFile resolves at that
     * moment is used. A null file is logged and defValue is returned.
     */
    public boolean get(boolean defValue) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot get " + mKey + ", null sp");
            return defValue;
        }
        return sp.getBoolean(mKey, defValue);
    }

    public void set(boolean value) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot set " + mKey + ", null sp");
            return;
        }
        sp.edit().putBoolean(mKey, value).apply();
    }
}
