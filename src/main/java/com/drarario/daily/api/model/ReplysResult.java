/*
 * Maps a response whose data object holds the reply list under list, reached as data.replys after
 * checking data for null.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplysResult extends EntityBase {
    @SerializedName(value = "data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName(value = "list")
        public Replys replys;
    }


}
