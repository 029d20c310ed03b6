/*
 * Playback events: start, normal end, and failure with a message.
 */
package com.yy.huanju.animation.video;

public interface VideoPlayCallback {
    void onStart();

    void onEnd();

    void onError(String errorMsg);

}
