/*
 * Holds one active entry as Gson parses it from JSON: id, title, description, image, post count,
 * sort order and an attached set of materials. It is Serializable, so it can be passed whole
 * between components.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Active implements Serializable {

    private static final long serialVersionUID = 2337202565949065359L;

    @SerializedName(value = "ID")
    public long id;            // active id
    @SerializedName(value = "title")
    public String title;       // active 名称
    @SerializedName(value = "desc")
    public String desc;        // 描述文字
    @SerializedName(value = "img")
    public String img;         // 图片
    @SerializedName(value = "posts_num")
    public int postsnum;         // 文章数
    @SerializedName(value = "order")
    public int order;         // 排序
    @SerializedName(value = "links")
    public ActiveMaterials activeMaterials;

    /**
     * True only when the links object is present and reports itself not empty. A null
     * activeMaterials counts as empty, so callers need no separate null check.
     */
    public boolean hasHotMaterials() {
        return !((activeMaterials == null) || activeMaterials.isEmpty());
    }
}
