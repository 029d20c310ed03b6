/*
 * Describes one theme: its id and name, the display style for its tags and a red dot value. It
 * also carries a client-side selectTheme marker that isSelectTheme reads.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Theme implements Serializable {

    private static final long serialVersionUID = 3029548311010247206L;

    public static final String VIEW_TYPE_TIMELINE = "timeline"; // 时间线展示样式
    public static final String VIEW_TYPE_WATERFALL = "waterfall"; // 瀑布流展示样式

    public int selectTheme;

    // 主题id
    @SerializedName(value = "theme_id")
    public long id;

    // 主题名称
    @SerializedName(value = "theme_name")
    public String name;

    // 挂载的tag展示样式
    @SerializedName(value = "view")
    public String view;

    // 是否显示主题红点
    @SerializedName(value = "dot")
    public int dot;

    public Theme() {
        this.selectTheme = 0;
    }

    /**
     * Only exactly 1 counts; any other value reads as not selected.
     */
    public boolean isSelectTheme() {
        return this.selectTheme == 1;
    }

    /**
     * Case-insensitive like the style checks in Tag; a null or empty view is neither timeline nor
     * waterfall.
     */
    public boolean typeTimeline() {
        return !TextUtils.isEmpty(this.view) && VIEW_TYPE_TIMELINE.equalsIgnoreCase(this.view);
    }

    public boolean typeWaterfall() {
        return !TextUtils.isEmpty(this.view) && VIEW_TYPE_WATERFALL.equalsIgnoreCase(this.view);
    }
}
