/*
 * Typed float preference for one key. Reads and writes go through whatever SharedPreferences
 * mPrefFile returns at call time, with a default when the key is absent.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;

import sg.bigo.log.Logger;

public class PrefFloatValue extends PrefValue {
    protected float mDefValue;

    public PrefFloatValue(IPrefFile prefFile, String key, float defValue) {
        super(prefFile, key);
        mDefValue = defValue;
    }

    public float get() {
        return get(mDefValue);
    }

    public float get(float defValue) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot get " + mKey + ", null sp");
            return defValue;
        }
        return sp.getFloat(mKey, defValue);
    }

    public void set(float value) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot set " + mKey + ", null sp");
            return;
        }
        // apply() updates the in-memory map at once and writes to disk in the background, so set
        // returns without waiting and reports no disk failure.
        sp.edit().putFloat(mKey, value).apply();
    }
}
