/*
 * Per-task callbacks for success, fractional progress and failure, typed to the task-info
 * subclass.
 */
package com.yy.sdk.download.preload;

import com.yy.sdk.download.preload.info.DLAndUnzipItemInfo;

/**
 * 主要功能:下载解压的listener
 */
public interface IDLAndUnzipListener<T extends DLAndUnzipItemInfo> {

    void onSuccess(T taskInfo);

    void progress(T taskInfo, float progress);

    void onFail(T taskInfo);
}
