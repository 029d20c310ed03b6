/*
 * Gson-mapped serializable user entry with two long ids, a nickname, an avatar and an integer
 * gender.
 */
package com.drarario.daily.api.model.hello;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendUser implements Serializable {

    /**
     * Both helloUid and uid are longs, while RecommendRoomResult reads helloUid as an int.
     */
    @SerializedName(value = "helloUid")
    public long helloUid;

    @SerializedName(value = "uid")
    public long uid;

    @SerializedName(value = "nickname")
    public String nickName;

    @SerializedName(value = "avatar")
    public String avatar;

    @SerializedName(value = "gender")
    public int gender;
}
