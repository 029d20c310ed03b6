/*
 * Runnable that calls the listener's giftTimerReturn when run; after release the listener is
 * dropped, so later runs do nothing.
 */
package com.yy.huanju.chatroom.presenter;

public class GiftTimer implements Runnable {

    private IGiftTimerListener mListener;

    public GiftTimer(IGiftTimerListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {
        if (mListener != null) {
            mListener.giftTimerReturn();
        }
    }

    public void release() {
        mListener = null;
    }

}
