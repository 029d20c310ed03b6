/*
 * Image node that counts as enabled once it has a local path, but emits JSON only after an upload
 * has stored a server key in imageInfoKey.
 */
package com.drarario.daily.ui.post.richnode;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RichNodeImg extends RichNode {

    private static final long serialVersionUID = -7479068008637276015L;

    public static final String TYPE = "image";

    public String               image;

    // 上传服务器后的返回值
    public String               imageInfoKey;

    // 本地的文件路径
    public String               path;

    /*
     * [
     * {
     * "type":"text",
     * "text":"posttext_ok"
     * },
     * {
     * "type":"image",
     * "url":"xxxxxx"
     * }
     * ]
     */

    @Override
    public boolean enable() {
        if (!TextUtils.isEmpty(path)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null while imageInfoKey is empty, so buildContentJson skips images that were never
     * uploaded; with key k the result is {"type":"image","url":"k"}.
     */
    @Override
    public String buildRichText() {
        boolean success = true;

        if (TextUtils.isEmpty(imageInfoKey)) {
            return null;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("type", TYPE);
            json.put("url", imageInfoKey);
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }

        return success ? json.toString() : null;
    }

    /**
     * Appends the image fields to the base viewTag and text output used in the debug log.
     */
    @Override
    public String toString() {
        String out = super.toString();
        out += "  " + "imageInfoKey = " + imageInfoKey;
        out += "  " + "image = " + image;
        out += "  " + "path = " + path;
        out += "  ";

        return out;
    }
}
