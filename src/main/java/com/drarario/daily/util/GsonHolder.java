/*
 * Holds one shared Gson instance, created at class load, for reuse.
 */
package com.drarario.daily.util;

import com.google.gson.Gson;

public final class GsonHolder {
    private static Gson gson = new Gson();

    /**
     * 获得Gson
     */
    public static Gson getGson(){
        return gson;
    }
}
