/*
 * User data returned by an experience exchange: avatar, display name, id, exp, the gained
 * experience in rexp, level and login type, all mapped by Gson.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExpExchange implements Serializable {

    private static final long serialVersionUID = 2834962481359154336L;

    @SerializedName(value = "avatar")
    public String avatar;
    @SerializedName(value = "display_name")
    public String displayName;
    @SerializedName(value = "ID")
    public long id;
    @SerializedName(value = "exp")
    public int exp;
    @SerializedName(value = "rexp")
    public int rexp;// 用户获得经验
    @SerializedName(value = "level")
    public UserLevel level;
    @SerializedName(value = "login_type")
    public String loginType;

}
