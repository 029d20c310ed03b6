/*
 * Receives speaker, mic and high-quality switch events from the Hello app and writes each value
 * straight into the bound HelloRoomStatusManager's fields, logging under that manager's tag.
 */
package com.drarario.daily.hello;

import com.drarario.daily.util.Logger;
import com.yy.huanju.outlets.HelloApp;

public final class RoomStatusCallback implements HelloApp.StatusCallback {
    final HelloRoomStatusManager statusManager;

    public RoomStatusCallback(HelloRoomStatusManager statusManager) {
        this.statusManager = statusManager;
    }

    @Override
    public final void onSpeakerSwitch(boolean enable, boolean fromUser) {
        Logger.debug("HelloRoomStatusManager", "onSpeakerSwitch: enable = " + enable + ", fromUser = " + fromUser);
        // Overwrites the snapshot unconditionally; the latest event wins.
        statusManager.speakerOn = enable;
        statusManager.speakerFromUser = fromUser;
    }

    @Override
    public final void onMicSwitch(boolean enable, boolean isMyRoom, boolean fromUser) {
        Logger.debug("HelloRoomStatusManager", "onMicSwitch: enable = " + enable + ", myRoom = " + isMyRoom + ", fromUser = " + fromUser);
        // Each mic event replaces all three mic fields together.
        statusManager.micOn = enable;
        statusManager.micInMyRoom = isMyRoom;
        statusManager.micFromUser = fromUser;
    }

    @Override
    public final void onHighQualitySwitch(boolean highQuality, boolean fromUser) {
        Logger.debug("HelloRoomStatusManager", "onHighQualitySwitch: enable = " + highQuality + ", fromUser = " + fromUser);
        // This value lasts only until the next syncRoomStatus, which resets it to false.
        statusManager.highQualityOn = highQuality;
        statusManager.highQualityFromUser = fromUser;
    }
}
