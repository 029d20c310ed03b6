package com.drarario.daily.util;

import com.google.gson.e_2;

public final class GsonHolder {
    private static e_2 gson = new e_2();

    /**
     * 获得Gson
     */
    public static e_2 getGson(){
        return gson;
    }
}
