/*
 * Typed String preference for one key, read and written through the SharedPreferences that
 * mPrefFile returns on each call.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;

import sg.bigo.log.Logger;

public class PrefStringValue extends PrefValue {
    protected String mDefValue;

    public PrefStringValue(IPrefFile prefFile, String key, String defValue) {
        super(prefFile, key);
        mDefValue = defValue;
    }

    public String get() {
        return get(mDefValue);
    }

    public String get(String defValue) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot get " + mKey + ", null sp");
            return defValue;
        }
        // Returns defValue, which may be null, when the key is absent; a stored string is returned
        // as is.
        return sp.getString(mKey, defValue);
    }

    public void set(String value) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot set " + mKey + ", null sp");
            return;
        }
        // Passing null to putString is treated by SharedPreferences as removing the key, so a
        // later hasSet() returns false.
        sp.edit().putString(mKey, value).apply();
    }
}
