/*
 * Response carrying grouped posts under "data", with appendType telling the caller whether to put
 * the groups at the tail, at the head, or after a flush, plus optional insertTransforms. Each is*
 * helper returns false when data or appendType is null or empty. It compares appendType with the
 * constants ignoring case, so an unknown value matches none of the three.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PostGroupsResult extends EntityBase {
    private static final long serialVersionUID = -7477443957455859408L;

    @SerializedName("data")
    public PostGroupsData data;

    public static final class PostGroupsData {
        public static final String TAIL = "tail";
        public static final String HEAD = "head";
        public static final String FLUSH = "flush";

        @SerializedName("groups")
        public PostGroups groups;

        @SerializedName("append")
        public String appendType;

        /**
         * 插入热点转换
         */
        @SerializedName("insert")
        public InsertTransforms insertTransforms;

        public PostGroupsData() {
            super();
        }
    }

    public PostGroupsResult() {
        super();
    }

    /**
     * Example: appendType "TAIL" makes this true and the head and flush checks false.
     */
    public boolean isInsertToTail() {
        return (data != null) && !TextUtils.isEmpty(data.appendType) && PostGroupsData.TAIL.equalsIgnoreCase(data.appendType);
    }

    public boolean isInsertToHead() {
        return (data != null) && !TextUtils.isEmpty(data.appendType) && PostGroupsData.HEAD.equalsIgnoreCase(data.appendType);
    }

    public boolean isInsertAfterFlush() {
        return (data != null) && !TextUtils.isEmpty(data.appendType) && PostGroupsData.FLUSH.equalsIgnoreCase(data.appendType);
    }

    /**
     * insertTransforms.isEmpty() is reached only after both null checks pass.
     */
    public boolean isInsertTransformEnable() {
        return (data != null) && (data.insertTransforms != null) && (!data.insertTransforms.isEmpty());
    }
}
