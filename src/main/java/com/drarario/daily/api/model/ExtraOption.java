/*
 * Settings for the automatic popup, read by Gson. Each field's Java name differs from its JSON
 * key; for example, maxCount comes from frequency and intervalInited from sleep.
 */
package com.drarario.daily.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 自动弹框配置参数
 */
public class ExtraOption implements Serializable {

    private static final long serialVersionUID = -4408808438403724572L;

    @SerializedName(value = "interval")
    public long intervalValid;      // 属性 interval

    @SerializedName(value = "sleep")
    public long intervalInited;     // 属性 sleep

    @SerializedName(value = "frequency")
    public int maxCount;            // 属性 frequency

    @SerializedName(value = "duration")
    public long duration;           // 属性 duration
}
