/*
 * Link node whose text is the link; buildRichText emits it with type link or linkother and, when
 * urlInfo is set, its title, desc, cover, from and is_video.
 */
package com.drarario.daily.ui.post.richnode;

import android.text.TextUtils;

import com.drarario.daily.api.model.URLInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RichNodeHttp extends RichNode {

    private static final long serialVersionUID = -5314280933457169806L;

    public static final String TYPE = "link";
    
    public static final String TYPE_OTHER = "linkother";
    
    public boolean isRichNodeHttpType = false;

    public URLInfo urlInfo;

    @Override
    public boolean enable() {
        if (super.enable()) {
            return true;
        }
        return false;
    }

    /**
     * Empty text makes it return null even though the object is still built. Text x with
     * isRichNodeHttpType false and no urlInfo gives {"type":"linkother","link":"x"}.
     */
    @Override
    public String buildRichText() {
        boolean success = true;

        if (TextUtils.isEmpty(text)) {
            success = false;
        }

        JSONObject json = new JSONObject();

        try {
            if (isRichNodeHttpType) {
	    		json.put("type", TYPE);
	    	} else {
	    		json.put("type", TYPE_OTHER);
	    	}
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
