/*
 * Response wrapper for grouped topics: data holds groups, each with a description and its topics,
 * and insert holds optional InsertTransforms.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewTopicsResult extends EntityBase {
    private static final long serialVersionUID = -563338966839790724L;
    @SerializedName("data")
    public Groups groups;

    @SerializedName("insert")
    public InsertTransforms insertTransforms;

    /**
     * Null check comes first, so a response without the insert key gives false instead of
     * throwing; an empty list also gives false.
     */
    public boolean isInsertTransformEnable() {
        return null != insertTransforms && !insertTransforms.isEmpty();
    }

    public static class Groups implements Serializable {
        /**
         * An array, so it is null rather than empty when the key is missing.
         */
        @SerializedName("groups")
        public Group[] groups;
    }

    public static class Group implements Serializable {

        @SerializedName("desc")
        public String desc;

        @SerializedName("tags")
        public Topics topics;
    }
}
