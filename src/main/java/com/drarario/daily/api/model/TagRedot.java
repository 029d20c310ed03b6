/*
 * Pairs a tag id with a timestamp read from JSON, plus a client-side redotEnable flag that has no
 * JSON mapping.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页标签需要显示小红点（new）的标签
 * 
 */
public class TagRedot implements Serializable {

    private static final long serialVersionUID = 3860261214175129018L;

    // 标签id
    @SerializedName(value = "tag_id")
    public long tagId;

    // 时间戳
    @SerializedName(value = "stamp")
    public long timestamp;

    public boolean redotEnable;
    
    /**
     * Equality looks at tagId alone, so List.contains, indexOf and remove match a record with the
     * same id even when timestamp or redotEnable differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TagRedot) {
            return this.tagId == ((TagRedot) o).tagId;
        }
        return false;
    }

    public String toString() {
        return "\n" + this.tagId + " - " + this.timestamp + " - " + this.redotEnable;
    }

}
