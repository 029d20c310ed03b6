/*
 * Response whose data wraps an optional match. hasMatchResult tells whether "match" was present,
 * since Gson leaves matchUser null when that key is absent or null.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuickMatchUserInfoResult extends EntityBase {

    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {

        public Data() {
            super();
        }

        @SerializedName("match")
        public QuickMatchUserInfo matchUser;

        public boolean hasMatchResult() {
            return matchUser != null;
        }
    }

}
