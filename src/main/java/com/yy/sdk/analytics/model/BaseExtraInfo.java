package com.yy.sdk.analytics.model;

import java.util.Map;

import org.json.JSONObject;

/**
 * 附加上报信息，toString 时以 JSON 形式输出 {@link #toMap()} 的内容。
 */
public abstract class BaseExtraInfo {

    /**
     * Final, so every subclass prints exactly the JSON built from toMap().
     */
    @Override
    public final String toString() {
        return new JSONObject(toMap()).toString();
    }

    /**
     * 通过这个map提供需要上报的信息，key-value由子类自定义
     */
    public abstract Map<String, Object> toMap();

    public abstract void reset();
}
