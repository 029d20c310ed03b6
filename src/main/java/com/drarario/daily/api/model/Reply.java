/*
 * Holds one reply entry read from JSON: the word under wd, extra reply text, a user id and a
 * position.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reply implements Serializable {

    @SerializedName(value = "wd")
    public String word;

    // 追加信息
    @SerializedName(value = "reply")
    public String reply;

    @SerializedName(value = "uid")
    public int uid;

    /**
     * An int field, so it reads 0 when the key is absent.
     */
    @SerializedName(value = "pos")
    public int pos;
}
