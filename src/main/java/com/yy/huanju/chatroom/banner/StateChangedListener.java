/*
 * Three banner display states, plus the callback that receives a state change.
 */
package com.yy.huanju.chatroom.banner;

public interface StateChangedListener {
    int STATE_IDLE = 0;
    int STATE_SHOWING = 1;
    int STATE_DISAPPEARING = 2;
    void onStateChanged(int state);
}
