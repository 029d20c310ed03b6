/*
 * Typed int preference for one key. It returns the constructor default, or a per-call default,
 * when the key is absent or the storage is null.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;

import sg.bigo.log.Logger;

public class PrefIntValue extends PrefValue {
    protected int mDefValue;

    public PrefIntValue(IPrefFile prefFile, String key, int defValue) {
        super(prefFile, key);
        mDefValue = defValue;
    }

    public int get() {
        return get(mDefValue);
    }

    public int get(int defValue) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot get " + mKey + ", null sp");
            return defValue;
        }
        // A null file is logged but not thrown, so a caller cannot tell it apart from an absent
        // key.
        return sp.getInt(mKey, defValue);
    }

    public void set(int value) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot set " + mKey + ", null sp");
            return;
        }
        sp.edit().putInt(mKey, value).apply();
    }
}
