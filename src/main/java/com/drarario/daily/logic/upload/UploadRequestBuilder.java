/*
 * Mutable holder of upload request fields with chained setters that return this. The public string
 * setters except setOwner turn null into an empty string, and the long setters clamp values at or
 * below zero to zero. Source, target and level can only be set through private setters. Retry,
 * priority, status, tags, host and region have no setters, but every field is public.
 */
package com.drarario.daily.logic.upload;

import java.util.ArrayList;

public final class UploadRequestBuilder {

    public String title = "";
    public String description = "";
    public long startTime = 0;
    public long endTime = 0;
    public long size = 0;
    public long expireTime = 0;
    public String category = "";
    public String owner = "";
    public double latitude = 0;
    public double longitude = 0;

    /**
     * 源空间
     */
    public String source = "";

    /**
     * 目标空间
     */
    public String target = "";

    /**
     * 优先级
     */
    public int level = 0;

    /**
     * 备注信息
     */
    public String note = "";

    public int retryCount = 0;
    public int maxRetries = 0;
    public int priority = 0;
    public int status = 0;

    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<String> tags = new ArrayList<>();

    public String host = "";

    public String region = "";

    /**
     * 设置标题
     *
     */
    public UploadRequestBuilder setTitle(String title) {
        this.title = (null == title) ? "" : title;
        return this;
    }

    /**
     * 设置描述
     *
     */
    public UploadRequestBuilder setDescription(String value) {
        this.description  = (null == value) ? "" : value;
        return this;
    }

    /**
     * 开始时间
     *
     */
    public UploadRequestBuilder setStartTime(long value) {
        // Example: -5 or 0 store 0, while 1500 stores 1500.
        this.startTime = value > 0 ? value : 0;
        return this;
    }

    /**
     * 结束时间
     *
     */
    public UploadRequestBuilder setEndTime(long value) {
        this.endTime = value > 0 ? value : 0;
        return this;
    }

    /**
     * 字节数
     *
     */
    public UploadRequestBuilder setSize(long value) {
        this.size = value > 0 ? value : 0;
        return this;
    }

    /**
     * 失效时间
     */
    public UploadRequestBuilder setExpireTime(long value) {
        this.expireTime = value > 0 ? value : 0;
        return this;
    }

    /**
     * 分类
     *
     */
    public UploadRequestBuilder setCategory(String value) {
        this.category = (null == value) ? "" : value;
        return this;
    }

    /**
     * 源空间
     *
     */
    private UploadRequestBuilder setSource(String value) {
        // Private, and it has no null check, unlike the public string setters, so passing null
        // here stores null.
        this.source = value;
        return this;
    }

    /**
     * 目标空间
     *
     */
    private UploadRequestBuilder setTarget(String value) {
        this.target = value;
        return this;
    }

    /**
     * 优先级
     *
     */
    private UploadRequestBuilder setLevel(int value) {
        this.level = value;
        return this;
    }

    /**
     * 用户名
     *
     */
    public UploadRequestBuilder setOwner(String value) {
        // Stores the value as given, so owner can become null even though it starts as an empty
        // string.
        this.owner = value;
        return this;
    }

    /**
     * 纬度
     *
     */
    public UploadRequestBuilder setLatitude(double value) {
        this.latitude = value;
        return this;
    }

    /**
     * 经度
     *
     */
    public UploadRequestBuilder setLongitude(double value) {
        this.longitude = value;
        return this;
    }

}
