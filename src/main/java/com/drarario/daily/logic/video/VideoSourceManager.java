package com.drarario.daily.logic.video;

/**
 * 当前视频的来源：打开视频时的阅读入口和正在播放的视频地址。
 * Both values are process-wide and replaced by the next video that is opened.
 */
public final class VideoSourceManager {

    private static final String TAG = "VideoSourceManager";

    private static volatile String sReadFrom = "";
    private static volatile String sVideoUrl = "";

    private VideoSourceManager() {
    }

    public static void setReadFrom(String readFrom) {
        sReadFrom = readFrom == null ? "" : readFrom;
    }

    public static void setVideoUrl(String videoUrl) {
        sVideoUrl = videoUrl == null ? "" : videoUrl;
    }

    public static String getVideoUrl() {
        return sVideoUrl;
    }
}
