/*
 * Holds one feed post as Gson decodes it from JSON, plus fields with no SerializedName (dateMills,
 * videolink, isStickTop, extraInfo, isShareLocal, htmlTitle, userAgent) that only match a JSON key
 * spelled exactly like the field or are set in code. The server's integer flags (liked, isUp,
 * canShare, native_adv, tagFollow) are read through boolean helpers that treat only the value 1 as
 * true. Every type* method checks isStickTop first; when it is set, the "zhiding" marker that
 * buildZhidingType prepends is stripped before comparing. Expiry arrives in seconds and is scaled
 * to milliseconds in expireMills() before isExpired compares it with the clock.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.drarario.daily.util.StringUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Post implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized posts readable across builds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = -6392062715827094376L;

    /**
     * push通知到postId
     */
    public static final long PUSHID = -10000L;

    /**
     * 首页顶部头条话题卡片
     */
    public static final long TOPHEADERPOST = -10001L;

    /**
     * Mapped from the upper-case key "ID"; Gson leaves it 0 when the key is absent.
     */
    @SerializedName("ID")
    public long id;

    @SerializedName("post_title")
    public String title;

    @SerializedName("post_excerpt")
    public String excerpt;

    @SerializedName("share_excerpt")
    public String shareExcerpt;

    @SerializedName("post_url")
    public String url;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("post_content")
    public String content;

    @SerializedName("post_date")
    public String date;

    /**
     * Read from the key "date", which is separate from "post_date" above, so the two strings can
     * differ.
     */
    @SerializedName("date")
    public String dateTimeLabel;

    /**
     * Has no SerializedName, so it stays 0 unless the JSON has a key literally named "dateMills"
     * or code sets it.
     */
    public long dateMills;

    /** 热推插入内容 */
    @SerializedName("ad")
    public InsertTransforms insertTransforms;

    /**
     * Despite the name, this holds seconds; callers should use expireMills(), which multiplies by
     * 1000.
     */
    @SerializedName("post_expire_timestamp")
    public long expireMills;

    public String videolink;

    @SerializedName("post_image")
    public String image;

    /** 2倍以上图片 */
    @SerializedName("post_image_h_x")
    public String imageHX;

    @SerializedName("post_image_2x1")
    public String image2X1;

    @SerializedName("post_image_4x3")
    public String image4X3;

    /** 中图 */
    @SerializedName("post_image_medium")
    public String imageMedium;

    /** 小图 */
    @SerializedName("post_image_small")
    public String imageSmall;

    /** 图片格式, gif */
    @SerializedName("image_format")
    public String imageFormat;

    /**
     * Both dimensions default to 0 when the server omits them, so divide by them only after
     * checking.
     */
    @SerializedName("image_width")
    public int imageWidth;

    @SerializedName("image_height")
    public int imageHeight;

    /** 标签id */
    @SerializedName("tag_id")
    public int tagId;

    /** 标签名 */
    @SerializedName("tag")
    public String tagName;

    @SerializedName("tag_cover")
    public String tagCover;

    /** 标签是否已经关注，是->1 否->0 */
    @SerializedName("tag_following")
    public int tagFollow;

    @SerializedName("comment_count")
    public int commentCnt;

    /**
     * 赞数量
     */
    @SerializedName("like_count")
    public int likeCnt;

    /**
     * 上（正）
     */
    @SerializedName("ups")
    public int upCnt;

    @SerializedName("views")
    public int readCnt;

    /** 0->未点赞 | 1->已点赞 */
    @SerializedName("liked")
    public int liked;

    /** 是否上（正）过 */
    @SerializedName("is_up")
    public int isUp;

    /** 是否允许分享 */
    @SerializedName("can_share")
    public int canShare;

    /** 是否允许广告 */
    @SerializedName("native_adv")
    public int native_adv;

    /** 发表者id */
    @SerializedName("post_author_id")
    public long authorId;

    @SerializedName("post_author_name")
    public String authorName;

    @SerializedName("post_author_avatar")
    public String authorAvatar;

    @SerializedName("post_author_level")
    public UserLevel authorLevel;

    @SerializedName("location")
    public String location;

    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    /**
     * The type string drives every type* check; it may be null, which those checks guard against
     * with TextUtils.isEmpty.
     */
    @SerializedName("post_type")
    public String type;

    /**
     * Local flag, not tied to any JSON key name used by the server; turning it on makes the type*
     * methods strip the "zhiding" marker from type.
     */
    public boolean isStickTop;

    /**
     * 推荐语
     */
    @SerializedName("reason")
    public String recommendReason;

    /**
     * 来源特殊
     */
    @SerializedName("tactics")
    public String tactics;

    /**
     * 活动
     */
    @SerializedName("activity")
    public Active active;

    /**
     * 话题来源
     */
    @SerializedName("video_from")
    public String videofrom;

    /**
     * 小组件
     */
    @SerializedName("xiaozu")
    public Topic xiaozu;

    /**
     * Typed as Object, so Java serialization of a Post fails with NotSerializableException if the
     * value placed here is not Serializable.
     */
    public Object extraInfo;

    /**
     * 是否是分享前本地自动保存的数据
     */
    public boolean isShareLocal;

    /**
     * 二级tag
     */
    @SerializedName("themes")
    public PostThemes postThemes;

    @SerializedName("gold_rule")
    public GoldRule goldRule;

    public Post() {
        super();
    }

    /**
     * Prints only id and title, each followed by a newline.
     */
    @Override
    public String toString() {
        String str = "";
        str = str + "postId: " + id + "\n";
        str = str + "postTitle: " + title + "\n";
        return str;
    }

    public boolean withAttachTopic() {
        return topicAttach != null;
    }

    /**
     * Returns "" rather than null when no topic is attached, so callers can pass the result on
     * without a null check.
     */
    public String topicAttachCover() {
        return topicAttach != null ? topicAttach.cover : "";
    }

    /**
     * Needs both a non-empty name and a positive id; for example name "news" with tagId 0 gives
     * false.
     */
    public boolean tagEnable() {
        return !TextUtils.isEmpty(tagName) && tagId > 0;
    }

    public boolean tagFollowing() {
        return 1 == tagFollow;
    }

    /**
     * Falls back to level 0 when the server sent no level object.
     */
    public int authorLevel() {
        return authorLevel == null ? 0 : authorLevel.level;
    }

    /**
     * Requires a positive authorId and a name that StringUtils.isBlank rejects.
     */
    public boolean withUser() {
        return !StringUtils.isBlank(authorName) && authorId > 0;
    }

    public boolean isLiked() {
        return 1 == liked;
    }

    public boolean isUp() {
        return 1 == isUp;
    }

    public boolean canShare() {
        return 1 == canShare;
    }

    public boolean canNativeAd() {
        return 1 == native_adv;
    }

    /**
     * Case-insensitive match on "photo" or "image"; a null type gives false because
     * equalsIgnoreCase(null) returns false.
     */
    public boolean fromUser() {
        return "photo".equalsIgnoreCase(type) || "image".equalsIgnoreCase(type);
    }

    /**
     * An activity object with id 0 or less counts as no activity.
     */
    public boolean fromActivite() {
        return active != null && active.id > 0;
    }

    public boolean isStickTop() {
        return isStickTop;
    }

    public String url() {
        return url;
    }

    public boolean slinkEnable() {
        return !TextUtils.isEmpty(slink);
    }

    public String slink() {
        return slink;
    }

    public boolean videolinkEnable() {
        return !TextUtils.isEmpty(videolink);
    }

    public String videolink() {
        return videolink;
    }

    /**
     * Checks both that the comments object exists and that its isEmpty() reports false.
     */
    public boolean hasGodComment() {
        return comments != null && !comments.isEmpty();
    }

    public boolean withAttachUser() {
        return (user != null);
    }

    public boolean withAttachXiaozu() {
        return (xiaozu != null);
    }

    /**
     * Prepends the marker without checking type: "video" becomes "zhidingvideo", and a null type
     * becomes "zhidingnull".
     */
    public String buildZhidingType() {
        return "zhiding" + type;
    }

    /**
     * Returns a stripped copy and leaves the field unchanged; every occurrence is removed, so
     * "zhidingvideo" gives "video". Requires type to be non-null.
     */
    public String eraseZhidingTypeTemporary() {
        return type.replace("zhiding", "");
    }

    /**
     * With isStickTop false the raw type must equal "article", so "zhidingarticle" gives false;
     * with isStickTop true the same value is stripped to "article" and gives true.
     */
    public boolean typeArticle() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && "article".equalsIgnoreCase(type);
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && "article".equalsIgnoreCase(t);
        }
    }

    public boolean typeMusic() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && "music".equalsIgnoreCase(type);
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && "music".equalsIgnoreCase(t);
        }
    }

    /**
     * In the branch where the post is not stuck to the top, this relies on fromUser, which accepts
     * the same two values "photo" and "image".
     */
    public boolean typeImage() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && fromUser();
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && ("photo".equalsIgnoreCase(t) || "image".equalsIgnoreCase(t));
        }
    }

    /**
     * Uses case-sensitive startsWith, unlike the equalsIgnoreCase checks nearby: "tiezi3" matches
     * but "Tiezi" does not.
     */
    public boolean typeImages() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && type.startsWith("tiezi");
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && t.startsWith("tiezi");
        }
    }

    /**
     * Prefix match like typeImages, so any type beginning with "repost" qualifies.
     */
    public boolean typeRepost() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && type.startsWith("repost");
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && t.startsWith("repost");
        }
    }

    public boolean typeAlbum() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && "album".equalsIgnoreCase(type);
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && "album".equalsIgnoreCase(t);
        }
    }

    public boolean typeVideo() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && "video".equalsIgnoreCase(type);
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && "video".equalsIgnoreCase(t);
        }
    }

    public boolean typeAudio() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && "audio".equalsIgnoreCase(type);
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && "audio".equalsIgnoreCase(t);
        }
    }

    /**
     * Looks at type; isGifImage below looks at imageFormat instead, so the two can disagree for
     * the same post.
     */
    public boolean typeGIF() {
        if (!isStickTop()) {
            return (!TextUtils.isEmpty(type)) && "gif".equalsIgnoreCase(type);
        } else {
            String t = eraseZhidingTypeTemporary();
            return (!TextUtils.isEmpty(t)) && "gif".equalsIgnoreCase(t);
        }
    }

    public boolean isGifImage() {
        return !TextUtils.isEmpty(imageFormat) && "gif".equalsIgnoreCase(imageFormat);
    }

    /**
     * True only for an imageFormat of "large", compared ignoring case.
     */
    public boolean isLargeImage() {
        return !TextUtils.isEmpty(imageFormat) && "large".equalsIgnoreCase(imageFormat);
    }

    @SerializedName("meta")
    public PostExtra metaExtra;

    /**
     * A nested Post of the same class, so a repost carries its own type, images and flags.
     */
    @SerializedName("repost")
    public Post repost;

    @SerializedName("god_comments")
    public Comments comments;

    @SerializedName("shulink")
    public String slink;

    @SerializedName("post_tag")
    public Topic topicAttach;

    @SerializedName("post_author")
    public User user;

    public String htmlTitle;

    public String userAgent;

    /**
     * Converts seconds to milliseconds: 1700000000 becomes 1700000000000. A value of 0 stays 0.
     */
    public long expireMills() {
        return expireMills * 1000L;
    }

    /**
     * A difference of exactly 0 counts as expired, and an unset expiry of 0 makes every post
     * expired.
     */
    public boolean isExpired() {
        long r = expireMills() - System.currentTimeMillis();
        return (r <= 0);
    }

}
