/*
 * Maps a response whose data object holds a menu array of RemoteMenu items, so callers reach the
 * list through data.menus after checking both levels for null.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RemoteMenuResult extends EntityBase {
    private static final long serialVersionUID = -8809555210649391563L;

    @SerializedName(value = "data")
    public Data data;

    /**
     * Nested type that mirrors the JSON, where the menu array sits one level below data.
     */
    public static class Data implements Serializable {
        @SerializedName(value = "menu")
        public ArrayList<RemoteMenu> menus;
    }
}
