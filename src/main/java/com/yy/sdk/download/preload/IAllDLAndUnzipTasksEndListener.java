/*
 * Callback that receives a result object once every pending download-and-unzip task has ended.
 */
package com.yy.sdk.download.preload;

/**
 * 下载全部任务结束的监听
 */
public interface IAllDLAndUnzipTasksEndListener<T> {

    void onAllTaskEnd(T validInfoObject);
}
