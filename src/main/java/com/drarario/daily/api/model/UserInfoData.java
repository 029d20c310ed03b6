/*
 * Gson model of the editable profile, read from camelCase keys. Most values arrive as strings,
 * numeric-looking ones such as age and height included. The region is split into province and
 * city, and the choice fields use UserInfoValue. The three constants are label strings for the
 * gender choices.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfoData implements Serializable {

    /**
     * The "id" key lands in the field ID, held as a String, unlike User.id, which is a long.
     */
    @SerializedName("id")
    public String               ID;
    @SerializedName("displayName")
    public String               displayName;
    @SerializedName("avatar")
    public String               avatar;
    @SerializedName("gender")
    public int                  gender;
    @SerializedName("updateGenderStatus")
    public int                  updateGenderStatus;
    @SerializedName("sign")
    public String               sign;
    /**
     * A plain String here, whereas User maps its "level" key to a UserLevel object.
     */
    @SerializedName("level")
    public String               level;
    @SerializedName("birthday")
    public String               birthday;
    @SerializedName("age")
    public String               age;
    @SerializedName("cover")
    public String               cover;
    @SerializedName("interest")
    public String               interest;
    @SerializedName("lianghao")
    public String               specialID;
    @SerializedName("region")
    public RegionInfo           regionInfo;
    @SerializedName("constellation")
    public String               constellation;
    @SerializedName("height")
    public String               height;
    @SerializedName("emotionStatus")
    public UserInfoValue        emotionStatus;
    @SerializedName("chatObj")
    public UserInfoValue        chatObj;
    @SerializedName("property")
    public ArrayList<UserProperty>      property;
    @SerializedName("identity")
    public ArrayList<UserInfoValue>     identity;

    public static final String  DEFAULT = "保密";
    public static final String  MALE    = "男";
    public static final String  FEMALE  = "女";

    public boolean isUpdateGenderStatus() {
        // Only exactly 1 gives true; a missing key leaves the default 0, which gives false.
        return this.updateGenderStatus == 1;
    }

    /**
     * Nested region object whose province and city are each a RegionValue.
     */
    public static class RegionInfo implements Serializable {

        @SerializedName("province")
        public RegionValue          province;
        @SerializedName("city")
        public RegionValue          city;

    }

    
}
