package com.lorlator.mobile.audio.callback;

/**
 * Audio events the media controller acts on.
 */
public interface AudioStateCallback {

    /**
     * The media server addresses should be fetched again, e.g. after the network came back.
     */
    void reGetMsAddr();
}
