/*
 * Implements the seat callback interface by fanning each event out to every registered callback
 * that is still reachable, so MicSeatManager calls one object and reaches all listeners. Each
 * method wraps its arguments in an anonymous listener and hands it to notifyCallback. That
 * listener then runs once per live weak reference, in the order the callbacks were added. Delivery
 * happens on the calling thread, and arguments are passed through as they are.
 */
package com.yy.huanju.manager.micseat;

import java.util.List;

public class MicSeatCallbackWrapper extends WRCallbackWrapper<MicSeatManager.IMicSeatCallBack> implements MicSeatManager.IMicSeatCallBack {
    /**
     * No arguments to capture, so the listener only forwards the call.
     */
    public void onSelfLeaveMic() {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onSelfLeaveMic();
            }
        });
    }

    /**
     * Parameters are final so the anonymous listener can capture them.
     */
    public void onOwnerSpeakChange(final boolean isSpeaking) {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onOwnerSpeakChange(isSpeaking);
            }
        });
    }

    /**
     * MicSeatManager.onMicSeatOperateRes fills actionType with the server's reason and drops the
     * seat number before calling here.
     */
    public void onMicSeatOperateRes(final int res, final int actionType) {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onMicSeatOperateRes(res, actionType);
            }
        });
    }

    public void onMicSeatKickNotify(final int who) {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onMicSeatKickNotify(who);
            }
        });
    }

    /**
     * Carries no inviter: MicSeatManager has already set its invite flag before this runs.
     */
    public void onMicSeatInvited() {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onMicSeatInvited();
            }
        });
    }

    /**
     * The seat value comes from MicSeatManager.onSpeakerChange and is always 1 or more here,
     * because 0 goes to onOwnerSpeakChange instead.
     */
    public void onMemSpeakChange(final int seat, final boolean isSpeaking) {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onMemSpeakChange(seat, isSpeaking);
            }
        });
    }

    public void onOwnerMicSeatStatusChange() {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onOwnerMicSeatStatusChange();
            }
        });
    }

    /**
     * Reached both after a full refresh and after a partial seat change, but only when the user
     * holds a member seat.
     */
    public void onMyMusicEnableChange(final boolean isMusicEnable) {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onMyMusicEnableChange(isMusicEnable);
            }
        });
    }

    /**
     * The same list instance reaches every callback, so a callback that modifies it changes what
     * the callbacks after it see.
     */
    public void onMemMicSeatStatusChange(final List<Integer> seatNos) {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onMemMicSeatStatusChange(seatNos);
            }
        });
    }

    /**
     * Sent after every full refresh, even when no seat changed.
     */
    public void onMicsRefresh() {
        notifyCallback(new WRCallbackWrapper.OnNotifyListener<MicSeatManager.IMicSeatCallBack>() {
            @Override
            public void onNotify(MicSeatManager.IMicSeatCallBack callback) {
                callback.onMicsRefresh();
            }
        });
    }
}
