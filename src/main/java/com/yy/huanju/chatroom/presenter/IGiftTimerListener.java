/*
 * Callback that GiftTimer invokes each time it runs, until it is released.
 */
package com.yy.huanju.chatroom.presenter;

public interface IGiftTimerListener {

    void giftTimerReturn();

}
