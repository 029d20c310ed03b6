/*
 * Gson-mapped meta block of a post, reached from Post.metaExtra, holding media details such as
 * frame, duration, direct link, audios and image lists. The type string drives all the predicates:
 * enableChange accepts a positive id with any non-empty type except article, photo or image, and
 * enableMaterialsGet accepts only photo or image. userCRImagesAdapterType builds a key from type
 * plus a bucket for how many images there are.
 */
package com.drarario.daily.api.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PostExtra implements Serializable {
    private static final long serialVersionUID = 4136808277386211660L;

    @SerializedName("post_id")
    public long id;

    @SerializedName("type")
    public String type;

    @SerializedName("frame")
    public String frame;

    @SerializedName("duration")
    public String duration;

    @SerializedName("direct_link")
    public String directUrl;

    @SerializedName("audios")
    public ArrayList<Audio> audios;

    @SerializedName("images")
    public ArrayList<String> images;

    @SerializedName("images_format")
    public ArrayList<String> imagesFormat;// 图片类型

    /**
     * True when the meta carries at least one image address.
     */
    public boolean hasImages() {
        return images != null && !images.isEmpty();
    }

    /**
     * True when the meta carries a non-empty direct play address.
     */
    public boolean hasDirectUrl() {
        return directUrl != null && directUrl.length() > 0;
    }

    /**
     * Example: id 5 with type "video" gives true; id 5 with "Photo" gives false; id 0 gives false
     * for any type.
     */
    public boolean enableChange() {
        boolean parsed = id > 0;
        boolean isNeedParse = (!TextUtils.isEmpty(type));
        boolean isTypeArticle =
                isNeedParse ? "article".equalsIgnoreCase(type) : false;
        boolean isImage = false;
        boolean isPhoto = false;
        if (isNeedParse) {
            isPhoto = "photo".equalsIgnoreCase(type);
            isImage = "image".equalsIgnoreCase(type);
            isImage = isPhoto || isImage;
        }
        return parsed && isNeedParse && (!isTypeArticle) && (!isImage);
    }

    /**
     * Ignores id, unlike enableChange, so it can be true before the id is known.
     */
    public boolean enableMaterialsGet() {
        boolean isNeedParse = (!TextUtils.isEmpty(type));
        boolean isImage = false;
        if (isNeedParse) {
            boolean isPhoto = "photo".equalsIgnoreCase(type);
            boolean newTypeImage = "image".equalsIgnoreCase(type);
            isImage = isPhoto || newTypeImage;
        }
        return isNeedParse && isImage;
    }

    /**
     * Requires type equal to "tiezi" ignoring case, which is stricter than typeImages' prefix
     * test; since enableChange is also required, id must be positive.
     */
    public boolean isUserCRImagesTiezi() {
        return enableChange() && (!TextUtils.isEmpty(this.type)) && "tiezi".equalsIgnoreCase(this.type);
    }

    /**
     * 类型加图片数量标识（0、1或N）
     */
    public String userCRImagesAdapterType() {
        // Example: type "tiezi" with 3 images gives "tieziN", and with one image gives "tiezi1". A
        // null type gives "null0" because StringBuilder appends the text "null".
        StringBuilder t = new StringBuilder();
        t.append(this.type);
        if (images == null || images.isEmpty()) {
            t.append("0");
        } else if (1 == images.size()) {
            t.append("1");
        } else {
            t.append("N");
        }
        return t.toString();
    }

    public boolean typeVideo() {
        return (!TextUtils.isEmpty(this.type)) && "video".equalsIgnoreCase(this.type);
    }

    public boolean typeAudio() {
        return (!TextUtils.isEmpty(this.type)) && "audio".equalsIgnoreCase(this.type);
    }

    public boolean typeArticle() {
        return (!TextUtils.isEmpty(this.type)) && "article".equalsIgnoreCase(this.type);
    }

    public boolean typeImages() {
        return (!TextUtils.isEmpty(this.type)) && this.type.startsWith("tiezi");
    }

    public boolean typeAlbum() {
        return (!TextUtils.isEmpty(this.type)) && "album".equalsIgnoreCase(this.type);
    }

    public PostExtra() {
        super();
    }
}
