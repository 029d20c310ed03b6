/*
 * Response whose data object wraps one User under the user key, so the JSON path is data.user, and
 * each level stays null if absent.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeyUserResult extends EntityBase
{

    private static final long serialVersionUID = 7306019441195119372L;

    @SerializedName("data")
    public Data data;            // 数据区

    public static class Data implements Serializable
    {

        @SerializedName("user")
        public User user;
    }
}
