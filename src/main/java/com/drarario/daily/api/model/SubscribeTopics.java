package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds a subscription count together with the subscribed topics list read from the tag key.
 */
public class SubscribeTopics implements Serializable {

    @SerializedName(value = "count")
    public int count;

    @SerializedName(value = "tag")
    public Topics topics;

}
