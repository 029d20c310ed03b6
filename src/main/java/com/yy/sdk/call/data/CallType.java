/*
 * Lists the two call kinds: audio only, or audio with video.
 */
package com.yy.sdk.call.data;

/**
 * 通话类型：纯语音或音视频。
 */
public enum CallType {
    AUDIO_ONLY,
    AUDIO_VIDEO
}
