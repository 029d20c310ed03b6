/*
 * Response whose data object wraps a Users collection under the users key, so the JSON path is
 * data.users.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IMUsersResult extends EntityBase
{
    private static final long serialVersionUID = 6567098414223876889L;

    @SerializedName("data")
    public Data data;            // 数据区

    public static class Data implements Serializable
    {

        @SerializedName("users")
        public Users users;   // 用户队列
    }
}
