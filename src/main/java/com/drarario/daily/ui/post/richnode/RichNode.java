/*
 * Base serializable node of a rich post; subclasses override enable and buildRichText to describe
 * themselves as one JSON object string. The base buildRichText returns null, so a plain RichNode
 * adds nothing to the posted content.
 */
package com.drarario.daily.ui.post.richnode;

import android.text.TextUtils;

import java.io.Serializable;

public class RichNode implements Serializable {
    private static final long serialVersionUID = -5018615069710312299L;

    public static final String TYPE_RICH_NODE_IMG = "type_rich_node_img";

    public static final String TYPE_RICH_NODE_TEXT = "type_rich_node_text";

    public static final String TYPE_RICH_NODE_TITLE = "type_rich_node_title";
    
    public static final String TYPE_RICH_NODE_HTTP = "type_rich_node_http";

    /**
     * Defaults to -1; RichTextPostManager matches image nodes to their uploads by this value.
     */
    public int viewTag = -1;

    public String text;
    
    public RichNodeAttribute nodeAttribute;

    public boolean enable() {
        if (!TextUtils.isEmpty(text)) {
            return true;
        }
        return false;
    }

    public String buildRichText() {
        return null;
    }

    @Override
    public String toString() {
        String out = "viewTag = " + viewTag;
        out += "  " + "text = " + text;
        out += "  ";

        return out;
    }
}
