/*
 * Gson model of the message summary: the user's avatar URL and the count read from news_num.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageStat implements Serializable {
    private static final long serialVersionUID = -6952642221348003840L;

    @SerializedName("avatar")
    public String userAvatar;

    /**
     * Stays 0 when news_num is absent.
     */
    @SerializedName("news_num")
    public int count;

}
