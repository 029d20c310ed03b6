/*
 * Video download lifecycle callbacks, implemented by MonitorVideo to drive the video-busy flag.
 */
package com.yy.sdk.monitor;

public interface IVideoDownLoadListener {
    void onFail();

    void onStart();

    void onSuccess();
}
