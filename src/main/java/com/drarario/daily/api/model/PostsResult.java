/*
 * Response whose data holds a Posts list, an appendType choosing tail, head or flush placement,
 * and optional insertTransforms. The is* helpers are false when data or appendType is null or
 * empty, and they compare appendType with the constants ignoring case. Unlike PostGroupsResult,
 * PostsData is declared as a non-static inner class.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class PostsResult extends EntityBase {
    private static final long serialVersionUID = 2363451507583592148L;

    public final class PostsData {
        public static final String TAIL = "tail";
        public static final String HEAD = "head";
        public static final String FLUSH = "flush";

        // 话题列表
        @SerializedName("posts")
        public Posts posts;

        @SerializedName("append")
        public String appendType;

        /**
         * 插入热点转换
         */
        @SerializedName("insert")
        public InsertTransforms insertTransforms;

        public PostsData() {
            super();
        }
    }

    @SerializedName("data")
    public PostsData data;

    public PostsResult() {
        super();
    }

    /**
     * Example: appendType "Tail" gives true here; "middle" gives false in all three checks.
     */
    public boolean isInsertToTail() {
        return (data != null) && !TextUtils.isEmpty(data.appendType) && PostsData.TAIL.equalsIgnoreCase(data.appendType);
    }

    public boolean isInsertToHead() {
        return (data != null) && !TextUtils.isEmpty(data.appendType) && PostsData.HEAD.equalsIgnoreCase(data.appendType);
    }

    public boolean isInsertAfterFlush() {
        return (data != null) && !TextUtils.isEmpty(data.appendType) && PostsData.FLUSH.equalsIgnoreCase(data.appendType);
    }

    /**
     * Needs data, insertTransforms and a false isEmpty() to all hold.
     */
    public boolean isInsertTransformEnable() {
        return (data != null) && (data.insertTransforms != null) && (!data.insertTransforms.isEmpty());
    }

}
