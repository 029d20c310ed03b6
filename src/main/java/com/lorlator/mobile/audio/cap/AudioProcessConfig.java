/*
 * Keeps process-wide switches for AECM, near-end processing and AGC, plus an AECM routing mode, in
 * volatile static fields, so a value set on one thread is seen by the next read on any other.
 */
package com.lorlator.mobile.audio.cap;

/**
 * 录音处理开关（AECM、近端处理、AGC）及 AECM 路由模式，进程内共享。
 */
public final class AudioProcessConfig {

    private static volatile boolean sAecmEnabled = false;
    private static volatile boolean sNearendProcessingEnabled = false;
    private static volatile boolean sAgcEnabled = false;
    private static volatile int sAecmRoutingMode = 0;

    private AudioProcessConfig() {
    }

    public static void enableAecm(boolean enable) {
        sAecmEnabled = enable;
    }

    public static void enableNearendAudioProcessing(boolean enable) {
        sNearendProcessingEnabled = enable;
    }

    public static void enableAGC(boolean enable) {
        sAgcEnabled = enable;
    }

    /**
     * The mode is stored exactly as given, with no range check.
     */
    public static void setAecmRoutingMode(int mode) {
        sAecmRoutingMode = mode;
    }
}
