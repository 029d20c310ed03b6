/*
 * Response whose data object pairs a word, read from the short key wd, with the reply text.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImAutoreplyResult extends EntityBase
{
    @SerializedName("data")
    public Data data;            // 数据区

    public static class Data implements Serializable
    {

        @SerializedName("wd")
        public String sendWord;      // 发送的字
        @SerializedName("reply")
        public String reply;         // 回复的字
    }
}
