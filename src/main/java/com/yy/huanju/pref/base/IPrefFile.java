/*
 * Yields the SharedPreferences backing a value; the value classes treat null as unavailable
 * storage.
 */
package com.yy.huanju.pref.base;

import android.content.SharedPreferences;

public interface IPrefFile {
    public SharedPreferences getSharedPreferences();
}
