/*
 * Collects the optional fields of one statistics event and flattens them into a string map, adding
 * each field only when it has been set.
 */
package com.drarario.daily.logic.stats;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件参数，build() 生成上报用的参数表（只包含已设置的字段）。
 */
public final class EventStat {
    public long userId;
    /**
     * -1 marks position as unset, so build() only reports positions of 0 or more.
     */
    public int position = -1;
    public String url;
    public String link;
    public String tag;
    public String version;
    public boolean auto;
    public boolean hasCallback;

    public Map<String, String> build() {
        Map<String, String> params = new HashMap<String, String>();
        // uid is written unconditionally, so an unset userId appears as "0".
        params.put("uid", String.valueOf(userId));
        if (position >= 0) {
            params.put("position", String.valueOf(position));
        }
        if (url != null) {
            params.put("url", url);
        }
        if (link != null) {
            params.put("link", link);
        }
        if (tag != null) {
            params.put("tag", tag);
            // auto and callback are reported as "1"/"0" only alongside a non-null tag.
            params.put("auto", auto ? "1" : "0");
            params.put("callback", hasCallback ? "1" : "0");
        }
        if (version != null) {
            params.put("version", version);
        }
        return params;
    }

    @Override
    public String toString() {
        return build().toString();
    }
}
