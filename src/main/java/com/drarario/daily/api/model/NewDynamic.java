/*
 * Gson model pairing a topic tag with a user for one NewDynamics entry.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewDynamic implements Serializable {
    @SerializedName("tag")
    public TopicTag topicTag;

    @SerializedName("user")
    public User user;
}
