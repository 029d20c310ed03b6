/*
 * Response wrapper that adds the Actives collection, read from the data key, to the status fields
 * inherited from EntityBase.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐热门列表
 */
public class ActivesResult extends EntityBase {

    private static final long serialVersionUID = 4976507402055474388L;

    @SerializedName(value = "data")
    public Actives actives;
}
