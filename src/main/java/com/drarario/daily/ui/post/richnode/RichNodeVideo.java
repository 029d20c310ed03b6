/*
 * Video link node; buildRichText emits type video with the link from text and, when urlInfo is
 * set, its title, desc, cover, from and is_video.
 */
package com.drarario.daily.ui.post.richnode;

import android.text.TextUtils;

import com.drarario.daily.api.model.URLInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RichNodeVideo extends RichNode {
    /**
     * Fixed so that saved drafts holding video nodes stay readable. Changing it makes old drafts
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1062780290134401409L;

    public static final String TYPE = "video";

    public boolean isRichNodeVideoType = false;

    public URLInfo urlInfo;

    @Override
    public boolean enable() {
        if (super.enable()) {
            return true;
        }
        return false;
    }

    /**
     * Unlike RichNodeHttp, the type written is always video. Empty text gives null, and text v
     * with no urlInfo gives {"type":"video","link":"v"}.
     */
    @Override
    public String buildRichText() {
        boolean success = true;

        if (TextUtils.isEmpty(text)) {
            success = false;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("type", TYPE);
            json.put("link", text);
            if (null != urlInfo) {
                json.put("title", urlInfo.title);
                json.put("desc", urlInfo.desc);
                json.put("cover", urlInfo.cover);
                json.put("from", urlInfo.from);
                json.put("is_video", urlInfo.isVideo);
            }
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }

        return success ? json.toString() : null;
    }
}
