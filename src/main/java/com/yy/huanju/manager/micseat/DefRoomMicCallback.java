package com.yy.huanju.manager.micseat;

import java.util.List;

/**
 * Implements every mic seat event as a no-op, so a subclass overrides only the events it handles.
 * Registering it as is receives events and does nothing.
 */
public class DefRoomMicCallback implements MicSeatManager.IMicSeatCallBack {
    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onSelfLeaveMic() {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onOwnerSpeakChange(boolean isSpeaking) {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onMicSeatOperateRes(int res, int actionType) {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onMicSeatKickNotify(int who) {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onMicSeatInvited() {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onMemSpeakChange(int seat, boolean isSpeaking) {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onOwnerMicSeatStatusChange() {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onMyMusicEnableChange(boolean enable) {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onMemMicSeatStatusChange(List<Integer> list) {
    }

    @Override // com.yy.huanju.manager.micseat.MicSeatManager.IMicSeatCallBack
    public void onMicsRefresh() {
    }
}
