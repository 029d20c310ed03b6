/*
 * Base for typed preferences: it holds the file provider and key, and offers the presence check
 * and removal shared by every subtype.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;

import sg.bigo.log.Logger;

public abstract class PrefValue {
    IPrefFile mPrefFile;
    String mKey;
    public PrefValue(IPrefFile prefFile, String key) {
        mPrefFile = prefFile;
        mKey = key;
    }

    public boolean hasSet() {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot check " + mKey + ", null sp");
            return false;
        }
        return sp.contains(mKey);
    }

    public void clear() {
        // sp may be null here, but hasSet() then returns false, so the removal line never
        // dereferences it.
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (hasSet()) {
            sp.edit().remove(mKey).apply();
        }
    }

}
