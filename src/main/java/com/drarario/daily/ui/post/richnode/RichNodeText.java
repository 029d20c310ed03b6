/*
 * Plain text node that becomes one {"type":"text","text":...} object in the posted JSON.
 */
package com.drarario.daily.ui.post.richnode;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RichNodeText extends RichNode {
    private static final long serialVersionUID = 2235775638630282429L;

    public static final String TYPE = "text";

    @Override
    public boolean enable() {
        if (super.enable()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null for empty text, so buildContentJson leaves empty paragraphs out; text hi gives
     * {"type":"text","text":"hi"}.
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
            json.put("text", text);
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }

        return success ? json.toString() : null;
    }
}
