/*
 * Gson model of the two push switches, tag_push and action_push, each exposed as a boolean that is
 * true only for the value 1.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OptionPush implements Serializable {
    private static final long serialVersionUID = 8195565567061783350L;

    @SerializedName("tag_push")
    public int tagPush;

    @SerializedName("action_push")
    public int actionPush;

    /**
     * pushUpdate reads tag_push.
     */
    public boolean pushUpdate() {
        return 1 == tagPush;
    }

    public boolean pushAction() {
        return 1 == actionPush;
    }
}
