/*
 * Holds string constants that name report event types (emotion, theme, game, video, svga), process
 * stages such as first room entry, download and unzip, and the keys for the type and event type
 * fields of a report. init stamps both fetch-start times with a single current-time reading.
 */
package com.yy.sdk.download.preload;

/**
 * 下载、解压过程数据上报的常量
 */
public class DLAndUnzipReporter {

    private static final String TAG = DLAndUnzipReporter.class.getSimpleName();

    public static final String EVENT_TYPE_EMOTION = "emotion";
    public static final String EVENT_TYPE_THEME = "theme";
    public static final String EVENT_TYPE_GAME = "game";
    public static final String EVENT_TYPE_VIDEO = "video";
    public static final String EVENT_TYPE_SVGA = "svga";

    public static final String TYPE_FIRST_ENTER_ROOM = "first_enter_room";
    public static final String TYPE_COMPLETE_DOWNLOAD = "complete_download";
    public static final String TYPE_DOWNLOAD = "download";
    public static final String TYPE_UNZIP = "unzip";

    public static final String TYPE_GAME_HIT_COUNT = "hit";

    private static final String KEY_TYPE = "type";
    private static final String KEY_EVENT_TYPE = "event_type";

    private long mFetchEmotionTime, mFetchThemeTime;

    public void init(){
        mFetchEmotionTime = mFetchThemeTime = System.currentTimeMillis();
    }
}
