/*
 * Describes one home tag: its id, name and display style, optional child tags, and client-side
 * flags for selection and red dots. The view key decides the layout through three case-insensitive
 * style predicates. The id constants name tags that other code compares by value. toString gives a
 * one-line summary for logging.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tag implements Serializable {

    private static final long serialVersionUID = 6492938033911503121L;

    public static final String VIEW_TYPE_TIMELINE = "timeline"; // 时间线展示样式
    public static final String VIEW_TYPE_WATERFALL = "waterfall"; // 瀑布流展示样式
    public static final String VIEW_TYPE_TAG_LIST = "taglist"; // tag列表样式

    public static final long TAG_EMPTY_CODE = 0L; // tag
    public static final long TAG_VIDEO = 911L; // 视频
    public static final long TAG_FU_LI = 47L; // 福利
    public static final long TAG_USER_PUBLISH_PHOTO = 8L; // 用户发布
    public static final long TAG_USER_PUBLISH_PHOTO_LATEST = -8L; // 用户发布(最新)

    public static final long TAG_ORIGINAL_CR = 30L; // 精选

    public static final long TAG_FOLLOW_HOME = -1000L; // 关注首页
    public static final long TAG_FOLLOW_VIDEO = -1001L; // 关注视频页
    public static final long TAG_RECOMMEND = -100L; // 推荐首页
    public static final long TAG_RECOMMENDVIDEO = -101L; // 推荐视页
    public static final long TAG_DYNAMIC = -102L; // 动态
    public static final long TAG_RECOMMEND_XZ = -102L; // 推荐小组

    public static final long TAG_FU_LIAO = 3962L; // 福利

    public static final long TAG_H5_GAME = 626L; // H5

    public static final long XY_JINGXUAN_XIAOBAO = 4672L; // 精选->小宝
    public static final long XY_ZHIBO_LIVESHOW = 4613L; // 直播
    public static final long XY_BAO_JIAN_SHI = 507L; // 包健室
    public static final long XY_CAO_CHANG = 505L; // 草场
    public static final long XY_ZI_LIAO_GUAN = 506L; // 资料馆
    public static final long XY_BAO_ZHAO_QIANG = 8L; // 包照墙
    public static final long XY_YOU_XI_TING = 626L; // 游戏厅

    public boolean selectEnable;

    // 标签id
    @SerializedName(value = "tag_id")
    public long tagId;

    // 标签名称
    @SerializedName(value = "tag_name")
    public String tagName;

    // 标签样式
    @SerializedName(value = "view")
    public String viewType;

    // 标签列表
    @SerializedName(value = "tags")
    public Tags tags;

    /**
     * Client-side red dot flag with no JSON mapping, separate from dot, which isDot reads.
     */
    public boolean redotEnable;
    
    public int dot;

    public Tag() {
        this.selectEnable = false;
    }

    /**
     * equalsIgnoreCase lets "Timeline" or "TIMELINE" match too; a null or empty view returns false
     * for all three style checks.
     */
    public boolean typeTimeline() {
        return !TextUtils.isEmpty(this.viewType) && VIEW_TYPE_TIMELINE.equalsIgnoreCase(this.viewType);
    }

    public boolean typeWaterfall() {
        return !TextUtils.isEmpty(this.viewType) && VIEW_TYPE_WATERFALL.equalsIgnoreCase(this.viewType);
    }

    public boolean typeTagList() {
        return !TextUtils.isEmpty(this.viewType) && VIEW_TYPE_TAG_LIST.equalsIgnoreCase(this.viewType);
    }

    /**
     * Any value other than 1, including 0 and 2, counts as off.
     */
    public boolean isDot(){
    	return 1 == this.dot;
    }
    
    /**
     * Produces a summary such as 47 - name - waterfall - tags = 3, leaving the count blank when
     * tags is null.
     */
    public String toString() {
        String str = this.tagId + " - " + this.tagName + " - " + this.viewType + " - tags = "
                + (this.tags == null ? "" : this.tags.size());
        return str;
    }

}
