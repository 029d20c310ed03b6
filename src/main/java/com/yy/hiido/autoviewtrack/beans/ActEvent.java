/*
 * Captures one UI action as an immutable value and turns it into a JSON object for reporting.
 */
package com.yy.hiido.autoviewtrack.beans;

import com.yy.hiidostatis.defs.obj.IJsonSerialize;
import com.yy.hiidostatis.inner.util.log.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条界面行为事件：所在页面、控件路径的 MD5、事件类型、控件文字、勾选状态与控件路径，
 * 以及事件发生时间（毫秒）。
 */
public class ActEvent implements IJsonSerialize {
    private final String mPage;
    private final String mPathMd5;
    private final String mType;
    private final String mText;
    private final boolean mChecked;
    private final String mPath;
    private final long mTime;

    public ActEvent(String page, String pathMd5, String type, String text, boolean checked, String path) {
        mPage = page;
        mPathMd5 = pathMd5;
        mType = type;
        mText = text;
        mChecked = checked;
        mPath = path;
        // The time is taken when the event is built, not when it is serialized.
        mTime = System.currentTimeMillis();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("page", mPage);
            // Optional fields are left out when null. page and type are always put, but org.json's
            // put drops a key whose value is null.
            if (mPathMd5 != null) {
                obj.put("vid", mPathMd5);
            }
            obj.put("type", mType);
            if (mText != null) {
                obj.put("txt", mText);
            }
            // The checked state is sent as 1 or 0.
            obj.put("check", mChecked ? 1 : 0);
            if (mPath != null) {
                obj.put("path", mPath);
            }
            obj.put("time", mTime);
            return obj;
        } catch (JSONException e) {
            L.error(this, e.getMessage());
            return null;
        }
    }
}
