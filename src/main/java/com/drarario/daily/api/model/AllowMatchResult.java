/*
 * Parses a response whose data object holds a match object, and that object carries a string
 * allowMatchStatus flag saying whether matching may go ahead. The nesting from Data to Match
 * mirrors the JSON.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AllowMatchResult extends EntityBase {

    private static final long serialVersionUID = 7240766496327920653L;

    @SerializedName(value = "data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName(value = "match")
        public Match match;
    }

    public static class Match implements Serializable {
        /**
         * 是否进行匹配
         */
        @SerializedName(value = "allowMatchStatus")
        public String status;

        /**
         * Only the exact string "1" allows; null, "0" or " 1" give false. Putting the constant
         * first avoids a null dereference when the key is absent.
         */
        public boolean isAllow() {
            return "1".equals(status);
        }
    }

}
