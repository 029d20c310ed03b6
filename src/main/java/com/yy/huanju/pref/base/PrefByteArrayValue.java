/*
 * Stores a byte array under one key as a Base64 string and decodes it back on read. A default
 * array is used when nothing is stored.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;
import android.util.Base64;

import sg.bigo.log.Logger;

public class PrefByteArrayValue extends PrefValue {
    private static final String TAG = "PrefByteArrayValue";

    protected byte[] mDefValue;

    public PrefByteArrayValue(IPrefFile prefFile, String key, byte[] defValue) {
        super(prefFile, key);
        mDefValue = defValue;
    }

    public byte[] get() {
        return get(mDefValue);
    }

    public byte[] get(byte[] defValue) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot get " + mKey + ", null sp");
            return defValue;
        }

        byte[] ret;
        try {
            String defValueString = null;
            // The default is encoded so that a missing key decodes back to defValue's bytes, as a
            // new array rather than the same object.
            if (defValue != null) {
                defValueString = Base64.encodeToString(defValue, Base64.DEFAULT);
            }
            String strValue = sp.getString(mKey, defValueString);
            ret = Base64.decode(strValue, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
            ret = defValue;
        }
        return ret;
    }

    public void set(byte[] value) {
        SharedPreferences sp = mPrefFile.getSharedPreferences();
        if (sp == null) {
            Logger.error("huanju-pref", "cannot set " + mKey + ", null sp");
            return;
        }
        try {
            String b64Str = Base64.encodeToString(value, Base64.DEFAULT);
            sp.edit().putString(mKey, b64Str).apply();
        } catch (Exception e) {
            Logger.error(TAG, e.getLocalizedMessage());
        }
    }

}
