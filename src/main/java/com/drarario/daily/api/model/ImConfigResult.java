/*
 * Response whose data object carries a single integer config value, which reads as 0 when the key
 * is absent.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImConfigResult extends EntityBase
{
    @SerializedName("data")
    public Data data;            // 数据区

    public static class Data implements Serializable
    {

        @SerializedName("config")
        public int config;
    }
}
