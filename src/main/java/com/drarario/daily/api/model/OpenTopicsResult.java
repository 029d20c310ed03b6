/*
 * Response wrapper for open topics: data holds a support string and the topic list.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

public class OpenTopicsResult extends EntityBase {
    private static final long serialVersionUID = 2991255476852597250L;

    @SerializedName("data")
    public OpenTopicsData data;

    public static final class OpenTopicsData {

        /**
         * Stored as a raw string with no interpretation here.
         */
        @SerializedName("support")
        public String support;

        @SerializedName("result")
        public Topics result;

    }
}
