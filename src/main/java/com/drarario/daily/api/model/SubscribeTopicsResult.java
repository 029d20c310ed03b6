/*
 * Maps a response whose data object is a SubscribeTopics.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class SubscribeTopicsResult extends EntityBase {

    @SerializedName(value = "data")
    public SubscribeTopics subScribeTopics;
}
