/*
 * Response wrapper for a page of messages: data holds a flag string and the message list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class MessagesResult extends EntityBase {
    private static final long serialVersionUID = 2355431478001560946L;

    @SerializedName("data")
    public MessagesData data;

    public static final class MessagesData {

        /**
         * Read as a raw string with no parsing here.
         */
        @SerializedName("flag")
        public String flag;

        @SerializedName("message")
        public Messages message;

    }

}
