package com.yy.hiidostatis.defs.obj;

import org.json.JSONObject;

/**
 * 可序列化为 JSON 的上报条目；无法序列化时返回 null。
 */
public interface IJsonSerialize {
    JSONObject toJson();
}
