/*
 * Maps a response whose data object wraps one Topic under result, reached as topicKey.topic after
 * null checks on both levels.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopicKeyResult extends EntityBase {

    @SerializedName(value = "data")
    public TopicKey topicKey;

    public static class TopicKey implements Serializable {

        @SerializedName(value = "result")
        public Topic topic;

    }
}
