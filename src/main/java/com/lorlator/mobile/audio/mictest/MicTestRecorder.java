package com.lorlator.mobile.audio.mictest;

import java.util.HashMap;

/**
 * 麦克风测试的统计数据。
 * recordStats is filled by the record thread (keys 0-5, 7, 8: source, sample rate, channel,
 * format, buffer size, recorder created, creation tries, read state); reportData by the play
 * thread and MicTest (keys 6, 9-17). finishReport merges the record side into the report.
 */
public final class MicTestRecorder {

    public static final HashMap<Integer, Integer> recordStats = new HashMap<>();

    public static final HashMap<Integer, Integer> reportData = new HashMap<>();

    private MicTestRecorder() {
    }

    /**
     * Copies the current record statistics into reportData; keys already in reportData that the
     * record side also holds take the record side's value.
     */
    public static void finishReport() {
        synchronized (recordStats) {
            reportData.putAll(recordStats);
        }
    }
}
