/*
 * A single comment on an article, parsed from JSON: text, images in two sizes, audio clips, like
 * count, flags and author fields. The TYPE_ constants and mItemType let one list hold header,
 * empty and item rows side by side. mItemType has no SerializedName, so Gson would match it only
 * by its own field name. The int flags is_up and god are exposed as booleans through isUp and
 * isGod.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文章详情，评论列表，评论类
 */
public class Comment implements Serializable {

    /**
     * The four row-type strings are distinct, so a list adapter can tell header, empty and item
     * rows apart by comparing mItemType.
     */
    public static final String TYPE_HOT_CMT = "comment_hot_head";       // "热门评论" 的类型
    public static final String TYPE_ALL_CMT = "comment_all_head";       // "全部评论" 的类型
    public static final String TYPE_EMPTY_CMT = "comment_empty";        // "无评论" 的类型
    public static final String TYPE_CMT_ITEM = "comment_item";          // "评论Item" 的类型

    private static final long serialVersionUID = -7943682474552005631L;

    @SerializedName(value = "user_id")
    public long userId;

    @SerializedName(value = "comment_ID")
    public long id;

    @SerializedName(value = "comment_img")
    public ArrayList<String> images;       // 评论图片

    @SerializedName(value = "comment_large_img")
    public ArrayList<String> imagesLarge;       // 评论大图

    @SerializedName(value = "comment_content")
    public String content;      // 评论文字

    @SerializedName(value = "comment_date")
    public String date;         // 评论时间

    @SerializedName(value = "comment_post_ID")
    public String postId;           // 评论所属文章ID

    @SerializedName(value = "floor")
    public int floor;           // 楼层

    @SerializedName(value = "ups")
    public int upCnt;           // 评论被点赞的次数

    @SerializedName(value = "is_up")
    public int isUp;            // 用户是否点赞了该评论(0,没点，1,已点)

    @SerializedName(value = "god")
    public int god;

    @SerializedName(value = "post_author_name")
    public String authorName;

    @SerializedName(value = "post_author_avatar")
    public String authorAtatar;

    @SerializedName(value = "post_author_level")
    public String authorlevel;

    @SerializedName(value = "audios")
    public ArrayList<Audio> audios; //    "audios":[voice1]

    public String mItemType;        // Item type

    @SerializedName(value = "user")
    public User user;           // 评论人信息

    /**
     * Only 1 counts as liked; 0, a missing field or any other number gives false.
     */
    public boolean isUp() {
        return (1 == isUp) ? true : false;
    }

    /**
     * Only god == 1 gives true; the field defaults to 0 when absent.
     */
    public boolean isGod() {
        return (1 == god) ? true : false;
    }

    /**
     * True with at least one clip; a null list and an empty list both give false.
     */
    public boolean isAudio() {
        if (audios != null && audios.size() > 0) {
            return true;
        }
        return false;
    }
}
