/*
 * Gives every seat callback an empty body, so a subclass can override only the events it needs and
 * still be registered through MicSeatManager.addMicSeatCallBack.
 */
package com.yy.huanju.manager.micseat;

import java.util.List;

public class DefRoomMicCallback implements MicSeatManager.IMicSeatCallBack {
    @Override
    public void onSelfLeaveMic() {
    }

    @Override
    public void onOwnerSpeakChange(boolean isSpeaking) {
    }

    @Override
    public void onMicSeatOperateRes(int res, int actionType) {
    }

    @Override
    public void onMicSeatKickNotify(int who) {
    }

    @Override
    public void onMicSeatInvited() {
    }

    @Override
    public void onMemSpeakChange(int seat, boolean isSpeaking) {
    }

    @Override
    public void onOwnerMicSeatStatusChange() {
    }

    @Override
    public void onMyMusicEnableChange(boolean enable) {
    }

    /**
     * MicSeatManager passes the list it received with the owner seat 0 taken out, so this usually
     * holds member seat numbers only.
     */
    @Override
    public void onMemMicSeatStatusChange(List<Integer> list) {
    }

    @Override
    public void onMicsRefresh() {
    }
}
